/*
 * Shows a payee QR code for the user number passed in the extras. requestPayeeCode posts that user
 * number to the payee-code endpoint while the shared progress dialog is showing. On the success
 * return code, onResponse stores the returned QR text in qrNo and signals the handler, which calls
 * showQrCode. showQrCode encodes qrNo into a density-scaled square bitmap, draws an avatar picture
 * at its center and displays the result. The avatar is chosen from a preference saved under the
 * same user number.
 */
package com.mr.ui.activity.receipt;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.syrilix.okpayment.android.R;
import com.google.zxing.WriterException;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.PayeeCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.QrCodeUtils;
import com.mr.utils.DisplayUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * @Description: 收款
 */
public class ReceiptActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {

    private ImageView qrCodeView;
    /**
     * Starts empty and is replaced only from a successful PayeeCode response; showQrCode reads it.
     */
    private String qrNo = "";
    private Bitmap bitmap = null;
    /**
     * Kept as a field so the response is parsed into the same model that built the request.
     */
    private PayeeCode payeeCode;
    private String userNo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receipt);
        qrCodeView = findView(R.id.iv_qrCode);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
        setTitleRes(R.string.receipt_title);
        initBackButton();
    }

    @Override
    protected void initListeners() {
        requestPayeeCode();
    }

    private void requestPayeeCode() {
        // The dialog is dismissed in both onResponse and onErrorResponse, so every request closes
        // it.
        dialog.show();
        payeeCode = new PayeeCode();
        payeeCode.request.userNo = extras.getString("userNo");
        sendRequest(ApiPaths.PAYEE_CODE, payeeCode.request.toMap(), this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        dialog.dismiss();
        // When the shared return-code check reports that it handled the code, nothing below runs,
        // not even the toast.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }
        switch (serviceType) {
            // Only a serviceType equal to "PayeeCode" is acted on; any other value falls to
            // default and is ignored.
            case "PayeeCode":
                if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) {
                    payeeCode.response.parseResponseParams(response);
                    qrNo = payeeCode.response.qrNoInfo;
                    // Rendering is handed to the handler instead of being done here; what value 0
                    // is the case that calls showQrCode.
                    handler.sendEmptyMessage(0);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Any message whose what is not 0 is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showQrCode();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    private void showQrCode() {

        try {
            // The side is 250 density-independent pixels converted to pixels, so at density 3.0
            // both width and height are 750. A WriterException from the encoder is caught below
            // and leaves the image view unchanged.
            bitmap = QrCodeUtils.createQrCode(qrNo, (int) (250 * DisplayUtils.getDensity(context)), (int) (250 * DisplayUtils.getDensity(context)));
            Bitmap logo = BitmapFactory.decodeResource(this.getResources(), avatarResId());
            qrCodeView.setImageBitmap(overlayLogo(bitmap, logo));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * Returns null when the QR bitmap is null or has a zero dimension, and returns the QR bitmap
     * itself when the logo is null or empty. Otherwise it returns a new ARGB_8888 bitmap with the
     * logo drawn on top, or null if drawing throws.
     */
    private static Bitmap overlayLogo(Bitmap qrcode_bitmap, Bitmap logo_bitmap) {
        Bitmap result = null;
        if (qrcode_bitmap == null) {
            return result;
        }
        if (logo_bitmap == null) {
            return qrcode_bitmap;
        }
        int qrcode_bitmap_w = qrcode_bitmap.getWidth();
        int qrcode_bitmap_h = qrcode_bitmap.getHeight();
        int logo_bitmap_w = logo_bitmap.getWidth();
        int logo_bitmap_h = logo_bitmap.getHeight();
        if (qrcode_bitmap_w == 0 || qrcode_bitmap_h == 0) {
            return result;
        }
        if (logo_bitmap_w == 0 || logo_bitmap_h == 0) {
            return qrcode_bitmap;
        }
        // Scales the logo to one fifth of the QR width: a 750-px QR and a 300-px logo give 750 / 5
        // / 300 = 0.5, so the logo ends up 150 px wide. The 1.0f factor keeps the division in
        // floating point.
        float scaleRate = 1.0f * qrcode_bitmap_w / 5 / logo_bitmap_w;
        result = Bitmap.createBitmap(qrcode_bitmap_w, qrcode_bitmap_h, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(qrcode_bitmap, 0, 0, null);
            // The scale pivots on the canvas center, and the logo is placed so its own center sits
            // there, so it stays centered after scaling. With the numbers above on a square QR,
            // the logo spans 225..525 before scaling and 300..450 after.
            canvas.scale(scaleRate, scaleRate, qrcode_bitmap_w / 2, qrcode_bitmap_h / 2);
            canvas.drawBitmap(logo_bitmap, (qrcode_bitmap_w - logo_bitmap_w) / 2,
                    (qrcode_bitmap_h - logo_bitmap_h) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

        } catch (Exception e) {
            result = null;
            e.getStackTrace();
        }
        return result;
    }

    private int avatarResId() {
        // Also stores the user number in the userNo field as a side effect.
        userNo = extras.getString("userNo");
        String picId = (String) SharedPrefs.get(this, userNo, "");
        // A stored picture id of "1" selects the female picture; an empty id or any other value
        // selects the male picture.
        return TextUtils.isEmpty(picId) ? R.mipmap.img_profilepic_male_color : TextUtils.equals(picId, "1") ? R.mipmap.img_profilepic_female_color : R.mipmap.img_profilepic_male_color;
    }

}
