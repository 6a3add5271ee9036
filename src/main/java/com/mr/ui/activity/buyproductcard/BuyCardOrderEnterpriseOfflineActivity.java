/*
 * Shows the payment and identity-upload page for an enterprise card order. It reads the order keys
 * passed by start, queries the order's pre-details to show the amount due and a PIN value, and
 * offers three upload modes. Email and fax modes only show instructions, while online mode reveals
 * pickers for the ID front, the ID back and the business license photos. Each picker records
 * pictureType before the chooser opens, and onActivityResult uses that field to route the returned
 * image. Server replies all arrive in onResponse, keyed by tag: online mode uploads images first,
 * then sends the info message, and success on that opens the final purchase page.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.enums.IdPhotoType;
import com.mr.app.enums.UploadMethod;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.buyproductcard.QryPreDetails;
import com.mr.model.buyproductcard.SendUpLoadIdInfoSuccMsg;
import com.mr.model.buyproductcard.UpLoadIdImage;
import com.mr.model.keys.BuyCardOrderKEYS;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.UriPathUtil;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.nukuil.j4a.JFMath;

/**
 * 标题：企业线下信息上传<br>
 */
public class BuyCardOrderEnterpriseOfflineActivity extends CommonBaseActivity implements IRequestListener {

    /**
     * Bundle key under which start stores the order keys.
     */
    public static final String TAG = BuyCardOrderEnterpriseOfflineActivity.class.getSimpleName();

    // View
    private TextView resultText;
    private TextView orderNoText;
    private TextView pinText;
    private TextView pinNoText;
    private TextView uploadText;
    private Button emailUploadButton;
    private Button foxUploadButton;
    private Button onlineUploadButton;
    private TextView uploadSummaryText;
    private View onlineUploadLayout;
    /**
     * Photo slots whose view tag becomes Boolean true once a picked image has been saved; the
     * is...Selected checks read that tag.
     */
    ImageView idFrontView;
    ImageView idBackView;
    ImageView enterpriseView;
    ImageView idFrontCloseView;
    ImageView idBackCloseView;
    ImageView enterpriseCloseView;
    private Button nextButton;
    // Model
    private QryPreDetails preDetailsModel;
    private UpLoadIdImage uploadIdImageModel;
    private SendUpLoadIdInfoSuccMsg sendIdInfoModel;
    // Data
    public BuyCardOrderKEYS orderKeys;
    /**
     * Scaled copies of the picked images, used only for display; the saved files come from the
     * unscaled bitmaps.
     */
    Bitmap frontBitmap;
    Bitmap backBitmap;
    Bitmap licenseBitmap;
    /**
     * Locations of the saved JPEGs, null until a save succeeds; uploadIdImages builds its file
     * list from these three.
     */
    String frontPath;
    String backPath;
    String licensePath;
    int frontDrawableRes = R.drawable.upload_id_positive;
    int backDrawableRes = R.drawable.upload_id_nagitive;
    int licenseDrawableRes = R.drawable.upload_license;
    /**
     * Set by the pick methods just before the chooser opens and read when the result returns;
     * while it is still UNKOWN, handlePickedImage changes nothing.
     */
    protected IdPhotoType pictureType = IdPhotoType.UNKOWN;
    /**
     * Decides what submitByMode sends, and its code becomes the idType of the info message; email
     * is the starting mode.
     */
    protected UploadMethod uploadMode = UploadMethod.EMAIL;

    /**
     * 启动界面
     */
    public final static void start(Context context, BuyCardOrderKEYS model) {
        // Packs the order keys under TAG so initData can read them back through
        // getSerializableData.
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, model);
        ActivityNavigator.start(context, BuyCardOrderEnterpriseOfflineActivity.class, "", bundle);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        //获取手机权限
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above, runtime permissions are requested with code 200 before the
            // layout is set.
            PermissionHelper permissionHelper = new PermissionHelper(this);
            permissionHelper.request(200);
        }

        setContentView(R.layout.activity_buy_card_order_enterprise_offline);
        resultText = (TextView) findView(R.id.tvBCOEOResult);
        orderNoText = (TextView) findView(R.id.tvBCOEONo);
        pinText = (TextView) findView(R.id.tvBCOEOPIN);
        pinNoText = (TextView) findView(R.id.tvBCOEOPNO);
        uploadText = (TextView) findView(R.id.tvBCOEOUpload);
        emailUploadButton = (Button) findView(R.id.btnBCOEOEmailUpload);
        foxUploadButton = (Button) findView(R.id.btnBCOEOFoxUpload);
        onlineUploadButton = (Button) findView(R.id.btnBCOEOOnlineUpload);
        uploadSummaryText = (TextView) findView(R.id.tvBCOEOUploadSummary);
        onlineUploadLayout = findView(R.id.llBCOEOOnlineUpload);
        idFrontView = (ImageView) findView(R.id.ivIDFont);
        idBackView = (ImageView) findView(R.id.ivIDBack);
        enterpriseView = (ImageView) findView(R.id.ivIDEnterprise);
        idFrontCloseView = (ImageView) findView(R.id.ivIDFontClose);
        idBackCloseView = (ImageView) findView(R.id.ivIDBackClose);
        enterpriseCloseView = (ImageView) findView(R.id.ivIDEnterpriseClose);
        nextButton = (Button) findView(R.id.btnNext);
        // Must come after every findView call, because it attaches a listener to each of these
        // views.
        setClickListeners();
    }

    @Override
    protected void initTitle() {
        initTitleBar();
        setTitleText("购卡");
    }

    private void setClickListeners() {
        emailUploadButton.setOnClickListener(new EmailButtonListener(this));
        foxUploadButton.setOnClickListener(new FoxButtonListener(this));
        onlineUploadButton.setOnClickListener(new OnlineButtonListener(this));
        idFrontView.setOnClickListener(new FrontImageListener(this));
        idBackView.setOnClickListener(new BackImageListener(this));
        enterpriseView.setOnClickListener(new EnterpriseImageListener(this));
        idFrontCloseView.setOnClickListener(new FrontCloseListener(this));
        idBackCloseView.setOnClickListener(new BackCloseListener(this));
        enterpriseCloseView.setOnClickListener(new EnterpriseCloseListener(this));
        nextButton.setOnClickListener(new NextStepListener(this));
    }

    /**
     * Tells the server the ID material is ready, sending the order number and the current mode's
     * code; email and fax call this directly, online only after the image upload succeeds.
     */
    protected void submitIdInfo() {
        sendIdInfoModel = new SendUpLoadIdInfoSuccMsg();
        sendIdInfoModel.request.orderNo = orderKeys.orderNo;
        sendIdInfoModel.request.idType = uploadMode.getCode();
        loadingDialog.show();
        sendRequest("SendUpLoadIdInfoSuccMsg", sendIdInfoModel.request.toMap(), this);
    }

    @Override
    protected void initData() {
        // The order keys must be loaded first, since the text fields and both requests read
        // orderNo; the PIN field stays blank until QryPreDetails returns its value.
        orderKeys = (BuyCardOrderKEYS) getSerializableData();
        ViewUtils.setText(orderNoText, orderKeys.orderNo);
        ViewUtils.setText(pinText, "");
        ViewUtils.setText(pinNoText, UserUtils.getMobileNo());
        requestPreDetails();
        // Email mode is applied as the default on every fresh start of the screen.
        selectEmailMode();
        Spanned uploadSpan = Html.fromHtml(getString(R.string.bcoeo_upload));
        uploadText.setText(uploadSpan);
        ViewUtils.setText(nextButton, "提交");
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void handleMessage(Message msg) {
    }

    /**
     * Fetches the order pre-details; the reply fills the amount sentence and the PIN field.
     */
    private void requestPreDetails() {
        preDetailsModel = new QryPreDetails();
        preDetailsModel.request.orderNo = orderKeys.orderNo;
        loadingDialog.show();
        sendRequest("QryPreDetails", preDetailsModel.request.toMap(), this);
    }

    /**
     * Sends the three saved images in a fixed order (front, back, license) with the user number,
     * order number and customer-type flag; the flag goes both into the form map and as a separate
     * argument.
     */
    protected void uploadIdImages() {
        loadingDialog.show();
        uploadIdImageModel = new UpLoadIdImage();
        uploadIdImageModel.request.userNo = UserUtils.getUserNo();
        uploadIdImageModel.request.orderId = orderKeys.orderNo;
        uploadIdImageModel.request.userFlg = orderKeys.customerType.getCode();
        List<File> files = new ArrayList<File>();
        files.add(new File(frontPath));
        files.add(new File(backPath));
        files.add(new File(licensePath));
        uploadFiles("UpLoadIdImage", orderKeys.orderNo, uploadIdImageModel.request.userFlg, uploadIdImageModel.request.toMap(), files, this);
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String userData) {
        // A failed request only closes the loading dialog: no message is shown and no later step
        // of the chain runs.
        loadingDialog.dismiss();
    }

    @Override
    public void onResponse(String tag, JSONObject data, String userData) {
        // Dismissed first so that every reply, whether success or not, clears the dialog shown by
        // the request that caused it.
        loadingDialog.dismiss();
        switch (tag) {
            case "QryPreDetails":
                // Each branch parses the body only when the shared common return code matches the
                // expected code; otherwise the message held in that same shared object is shown as
                // a toast.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    preDetailsModel.response.parseResponseParams(data);
                    QryPreDetails.Response response = preDetailsModel.response;
                    // The amount comes from formatPayAmount, which reads the response just parsed
                    // above.
                    ViewUtils.setText(resultText, "请您尽快完成支付，应付金额" + formatPayAmount() + "元！");
                    ViewUtils.setText(pinText, response.yard);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "UpLoadIdImage":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    uploadIdImageModel.response.parseResponseParams(data);
                    // Cached user data is cleared, then submitIdInfo continues the chain and shows
                    // a new loading dialog.
                    UserUtils.clearCache();
                    submitIdInfo();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "SendUpLoadIdInfoSuccMsg":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    sendIdInfoModel.response.parseResponseParams(data);
                    // Reaching the last page requires this third reply to succeed, whatever mode
                    // was used.
                    BuyCardLastPageActivity.start(context);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
    }

    /**
     * Passes the response orderSum through JFMath.fen2yuan; valid only after a QryPreDetails reply
     * has been parsed.
     */
    private String formatPayAmount() {
        return JFMath.fen2yuan(preDetailsModel.response.orderSum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("resultCode=" + resultCode);
        // Switches on the result code, not the request code: 61 is the value expected from the
        // picture chooser, and any other result is ignored.
        switch (resultCode) {
            // 选择图片后的返回码
            case 61:
                if (data != null) {
                    Uri uri = data.getData();
                    // The data URI is preferred; when it is absent, a URI carried in the extras is
                    // used instead, and a result with neither is dropped.
                    if (uri != null) {
                        handlePickedImage(UserUtils.decodeBitmap((Context) this, uri), UriPathUtil.getPath(BuyCardOrderEnterpriseOfflineActivity.this, uri));
                    } else {
                        if (null != data.getExtras()) {
                            Uri imgUri = UserUtils.getExtraUri(data);
                            handlePickedImage(UserUtils.decodeBitmap((Context) this, imgUri), UriPathUtil.getPath(BuyCardOrderEnterpriseOfflineActivity.this, imgUri));
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Routes by pictureType: the scaled copy is displayed, while the original bitmap is saved at
     * quality 50 under a fixed file name per slot. The path and the tag are set only when the save
     * succeeds, but the close icon is shown either way.
     */
    private void handlePickedImage(Bitmap bitmap, String path) {
        String filePath = "";
        switch (pictureType) {
            case ID_FRONT:
                frontBitmap = UserUtils.scaleBitmap(bitmap);
                filePath = "BCFront.jpg";
                if (UserUtils.saveBitmap(bitmap, 50, filePath)) {
                    frontPath = (UserUtils.getFilePath(filePath));
                    idFrontView.setImageBitmap(frontBitmap);
                    idFrontView.setTag(true);
                }
                ViewUtils.showViews(new View[]{idFrontCloseView});
                break;
            case ID_BACK:
                backBitmap = UserUtils.scaleBitmap(bitmap);
                filePath = "BCBack.jpg";
                if (UserUtils.saveBitmap(bitmap, 50, filePath)) {
                    backPath = (UserUtils.getFilePath(filePath));
                    idBackView.setImageBitmap(backBitmap);
                    idBackView.setTag(true);
                }
                ViewUtils.showViews(new View[]{idBackCloseView});
                break;
            case BUSINESS_LICENSE:
                licenseBitmap = UserUtils.scaleBitmap(bitmap);
                filePath = "BCCorporate.jpg";
                if (UserUtils.saveBitmap(bitmap, 50, filePath)) {
                    licensePath = (UserUtils.getFilePath(filePath));
                    enterpriseView.setImageBitmap(licenseBitmap);
                    enterpriseView.setTag(true);
                }
                ViewUtils.showViews(new View[]{enterpriseCloseView});
                break;
            default:
        }
    }

    final boolean isIdFrontSelected() {
        // A slot counts as selected only if its tag is Boolean true; a null tag, as on a fresh
        // screen, reads as false.
        return idFrontView.getTag() == null ? false : (Boolean)idFrontView.getTag();
    }

    final boolean isIdBackSelected() {
        return idBackView.getTag() == null ? false : (Boolean) idBackView.getTag();
    }

    final boolean isEnterpriseSelected() {
        return enterpriseView.getTag() == null ? false : (Boolean)enterpriseView.getTag();
    }

    protected void pickIdFrontPhoto() {
        // pictureType must be set before the chooser starts, because the picked image only comes
        // back later through onActivityResult.
        pictureType = IdPhotoType.ID_FRONT;
        PubChoosePictureActivity.start(context);
    }

    protected void pickIdBackPhoto() {
        pictureType = IdPhotoType.ID_BACK;
        PubChoosePictureActivity.start(context);
    }

    protected void pickLicensePhoto() {
        pictureType = IdPhotoType.BUSINESS_LICENSE;
        PubChoosePictureActivity.start(context);
    }

    /**
     * Leaves exactly one mode button selected, fills the shared two-argument HTML template with an
     * instruction and a contact, and hides the online photo area.
     */
    final void selectEmailMode() {
        uploadMode = UploadMethod.EMAIL;
        emailUploadButton.setSelected(true);
        foxUploadButton.setSelected(false);
        onlineUploadButton.setSelected(false);
        Spanned emailSpan = Html.fromHtml(String.format(getString(R.string.bcoeo_black_tv_red_tv),
                "请将影印件上传至", "service@company.example"));
        uploadSummaryText.setText(emailSpan);
        uploadSummaryText.setVisibility(View.VISIBLE);
        onlineUploadLayout.setVisibility(View.GONE);
    }

    /**
     * Same steps as selectEmailMode, with the fax instruction and number.
     */
    final void selectFoxMode() {
        uploadMode = UploadMethod.FOX;
        emailUploadButton.setSelected(false);
        foxUploadButton.setSelected(true);
        onlineUploadButton.setSelected(false);
        Spanned foxSpan = Html.fromHtml(String.format(getString(R.string.bcoeo_black_tv_red_tv),
                "请将影印件传真至", "000-00000000"));
        uploadSummaryText.setText(foxSpan);
        uploadSummaryText.setVisibility(View.VISIBLE);
        onlineUploadLayout.setVisibility(View.GONE);
    }

    /**
     * Online mode hides the instruction text and shows the photo pickers instead.
     */
    final void selectOnlineMode() {
        uploadMode = UploadMethod.ONLINE;
        emailUploadButton.setSelected(false);
        foxUploadButton.setSelected(false);
        onlineUploadButton.setSelected(true);
        uploadSummaryText.setVisibility(View.GONE);
        onlineUploadLayout.setVisibility(View.VISIBLE);
    }

    final void submitByMode() {
        // Email and fax send only the info message; online first uploads the images and lets
        // onResponse send the message after that succeeds. UNKOWN sends nothing.
        switch (uploadMode) {
            case EMAIL:
            case FOX:
                submitIdInfo();
                break;
            case ONLINE:
                uploadIdImages();
                break;
            case UNKOWN:
                break;
        }
    }
}
