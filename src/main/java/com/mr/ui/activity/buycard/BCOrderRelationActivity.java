/*
 * Links an existing member card. The user enters the card number, password and an image captcha;
 * the code sends RelateCrdCheck2 and, if that succeeds, queries the card status. If the status
 * response is OK, the card number is returned to the caller under TAG with result code 62, and the
 * screen finishes. A captcha image is requested when the listeners are set up and again each time
 * the image is tapped. Each request object is kept in a field, so its response is parsed into the
 * same object in onResponse.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.GetImageCode;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.QryCrdSts;
import com.mr.model.bcapi.RelateCrdCheck2;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.image.BitmapUtils;
import com.mr.utils.misc.ActivityNavigator;

import org.json.JSONObject;

/**
 * description: 关联已有OK会员卡
 */
public class BCOrderRelationActivity extends BCBaseActivity {
    /**
     * TAG is also the extra key under which the linked card number is returned.
     */
    public static final String TAG = BCOrderRelationActivity.class.getSimpleName();

    // Views
    private TextView  helloText;
    private EditText  cardNoEdit;         // OK会员卡号
    private EditText  cardPwdEdit;        // OK会员卡密码
    private EditText  checkCodeEdit;      // 验证码
    private ImageView checkCodeImage;     // 验证码图片
    private Button    nextButton;         // 下一步

    // Requests
    private RelateCrdCheck2 relateCheck;    // 关联会员卡
    private QryCrdSts qryCardStatus;        // 查询会员卡状态
    private GetImageCode imageCode;         // 生成验证码

    /**
     * Activity的统一启动方法
     * @param context Context
     */
    public static final void start(Context context) {
        // Starts with no extras, so nothing is read in initExtras.
        ActivityNavigator.start(context, BCOrderRelationActivity.class, "", null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.bc_order_relation);

        helloText      = findView(R.id.tvBCORHello);
        cardNoEdit     = findView(R.id.etBCORCardNo);
        cardPwdEdit    = findView(R.id.etBCORCardPwd);
        checkCodeEdit  = findView(R.id.etBCORCheckCode);
        checkCodeImage = findView(R.id.ivBCORCheckCode);
        nextButton     = findView(R.id.btnBCNext);
        ViewUtils.setOnClickListener(this, checkCodeImage, nextButton);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "关联OK会员卡", 0, "");
    }

    @Override
    protected void initListeners() {
        ViewUtils.setText(helloText, "亲爱的" + UserUtils.getUserName() + "您好，请完成关联OK会员卡操作。");
        // Loads the first captcha as soon as the screen is set up.
        requestImageCode();
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    // ======================
    //  Net Request
    // ======================
    /** 获取验证码 */
    private void requestImageCode() {
        dialog.show();

        // Each tap creates a new request object, replacing the previous captcha request.
        imageCode = new GetImageCode();
        sendRequest(ApiPaths.GET_IMAGE_CODE, imageCode.request.toMap(), this);
    }

    private void onImageCodeResponse(JSONObject response) {
        imageCode.response.parseResponseParams(response);
        try {
            // 验证码
            byte[] imageBytes = Base64.decode(imageCode.response.imData, Base64.DEFAULT);
            Bitmap bitmap = BitmapUtils.fromBytes(imageBytes);
            checkCodeImage.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 关联OK会员卡 */
    private void relateCard(String cardNo, String cardPwd, String code) {
        // Fields are the card number, password and captcha exactly as typed; the reply comes back
        // under the tag "RelateCrdCheck2".
        relateCheck = new RelateCrdCheck2();
        relateCheck.request.chkNo = cardNo;
        relateCheck.request.chkPswd = cardPwd;
        relateCheck.request.imgCode = code;

        dialog.show();
        sendRequest("RelateCrdCheck2", relateCheck.request.toMap(), this);
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String url) {
        super.onErrorResponse(tag, error, url);
    }

    @Override
    public void onResponse(String tag, JSONObject response, String url) {
        // Chains the calls: a successful RelateCrdCheck2 triggers queryCardStatus, and a QryCrdSts
        // reply goes to onCardStatusResponse. Any failure only shows the server message.
        switch (tag) {
            case "RelateCrdCheck2":
                if (isSuccess()) {
                    queryCardStatus();
                } else {
                    showResponseMessage();
                }
                break;

            case "QryCrdSts":
                if (isSuccess()) {
                    onCardStatusResponse(response);
                } else {
                    showResponseMessage();
                }
                break;

            case "GetImageCode":
                if (isSuccess()) {
                    onImageCodeResponse(response);
                } else {
                    showResponseMessage();
                }
                break;

            default:
                break;
        }
        super.onResponse(tag, response, url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBCTitleLeft:
                finish();
                break;

            case R.id.ivBCORCheckCode:
                requestImageCode();
                break;

            case R.id.btnBCNext:
                // Fields are checked in order, and the first empty one shows a tip and stops
                // before anything is sent; TextUtils.isEmpty treats null and "" as empty.
                String cardNo = ViewUtils.getText(cardNoEdit);
                if (TextUtils.isEmpty(cardNo)) {
                    showTip("请输入OK会员卡号！");
                    break;
                }

                String cardPwd = ViewUtils.getText(cardPwdEdit);
                if (TextUtils.isEmpty(cardPwd)) {
                    showTip("请输入OK会员卡密码！");
                    break;
                }

                String checkCode = ViewUtils.getText(checkCodeEdit);
                if (TextUtils.isEmpty(checkCode)) {
                    showTip("请输入验证码！");
                    break;
                }

                relateCard(cardNo, cardPwd, checkCode);
                break;
        }
    }

    /** 查询OK会员卡卡内信息 */
    private void queryCardStatus() {
        // The card number is read again from the field rather than taken from the earlier request.
        String cardNoStr = ViewUtils.getText(cardNoEdit);
        qryCardStatus = BCAPIRequest.requestQryCrdSts(this, this, cardNoStr);
    }

    /** 查询OK会员卡信息返回 */
    private void onCardStatusResponse(JSONObject response) {
        qryCardStatus.response.parseResponseParams(response);
        // Besides the isSuccess check in onResponse, the parsed status must also report isOK
        // before the card is returned.
        if (qryCardStatus.response.isOK()) {
            LogUtils.log("member card is avaliable\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");

            Intent returnIntent = new Intent();
            returnIntent.putExtra(TAG, ViewUtils.getText(cardNoEdit));

            // Result code 62 carries the card number under TAG.
            setResult(62, returnIntent);
            finish();
        } else {
            showResponseMessage();
        }
    }
}
