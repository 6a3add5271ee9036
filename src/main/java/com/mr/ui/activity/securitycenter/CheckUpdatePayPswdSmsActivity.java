/*
 * Verifies an SMS code before the user may change the payment password. initListeners creates the
 * countdown timer and at once requests a code for the stored mobile number; the timer starts only
 * when that send succeeds. Confirm stays disabled until the trimmed input has six characters. A
 * successful check marks extras with updatepwdway "knowpwd", opens PayPwdUpdateActivity with them
 * and finishes.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.SendSmsCode;
import com.mr.model.UpdatePayPswdChkSmsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.UserUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 修改支付密码短信验证页
 */
public class CheckUpdatePayPswdSmsActivity extends CommonBaseActivity implements IRequestListener {
    private TextView getSmsCodeView;
    private EditText smsCodeEdit;
    private Button sureButton;
    private TextView mobileNumView;
    private TextView infoView;

    private UpdatePayPswdChkSmsCode checkSmsTrans;
    private SendSmsCode sendSmsTrans;
    private SmsCountDownTimer countDownTimer;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_update_paypwd);

        mobileNumView = findView(R.id.tv_mobile_num);
        smsCodeEdit = findView(R.id.et_verification_code);
        getSmsCodeView = findView(R.id.tv_get_sms_code);
        infoView = findView(R.id.tv_info);
        sureButton = findView(R.id.btn_sure);
    }

    @Override
    protected void initViews() {
        initBackButton();
        setTitleText("修改支付密码");
        infoView.setText("验证码将发送到您的手机");
        mobileNumView.setText(StringUtils.maskMobile(UserUtils.getMobileNo()));
    }

    @Override
    protected void initListeners() {
        // The timer runs 60 seconds with one-second ticks on the get-code view. It must exist
        // before requestSmsCode, because a successful send reply calls countDownTimer.start().
        countDownTimer = new SmsCountDownTimer(getSmsCodeView, 60 * 1000, 1 * 1000);
        requestSmsCode();
    }

    @Override
    protected void initExtras() {
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Surrounding spaces do not count, so " 123456 " enables the button, and
                // requestSmsCheck sends the same trimmed text.
                if (smsCodeEdit.getText().toString().trim().length() == 6) {
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCheck();
            }
        });
        //获取验证码
        getSmsCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * 发送短信验证码
     */
    private void requestSmsCode() {
        sendSmsTrans = new SendSmsCode();
        // The user is identified by both user number and mobile number. The image code is empty,
        // and codeType "8" is passed as is.
        sendSmsTrans.request.userNo = UserUtils.getUserNo();
        sendSmsTrans.request.mobilelNo = UserUtils.getMobileNo();
        sendSmsTrans.request.imgCode = "";
        sendSmsTrans.request.codeType = "8";
        dialog.show();
        sendRequest(ApiPaths.SEND_SMS_CODE, sendSmsTrans.request.toMap(), this);
    }

    /**
     * 校验短信验证码
     */
    private void requestSmsCheck() {
        checkSmsTrans = new UpdatePayPswdChkSmsCode();
        // This check identifies the user by putting the mobile number into userId.
        checkSmsTrans.request.userId = UserUtils.getMobileNo();
        checkSmsTrans.request.smsCode = smsCodeEdit.getText().toString().trim();
        dialog.show();
        sendRequest(ApiPaths.UPDATE_PAY_PSWD_CHK_SMS_CODE, checkSmsTrans.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {//获取回调数据
        // When ResponseChecker handles the shared return code, only the loading dialog is
        // dismissed and neither case below runs.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        switch (serviceType) {
            case "SendSmsCode":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // Because the timer starts only here, a failed send shows the server message
                    // and leaves the get-code view as it was.
                    countDownTimer.start();
                    ToastUtils.show(context, "验证码发送成功");
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "UpdatePayPswdChkSmsCode":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // PayPwdUpdateActivity receives this screen's extras plus this marker, and
                    // finish takes the SMS screen off the back stack.
                    extras.putString("updatepwdway", "knowpwd");
                    ActivityNavigator.start(
                            context, PayPwdUpdateActivity.class, "", extras);
                    finish();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Errors only dismiss the loading dialog; a failed send never starts the timer.
        dialog.dismiss();
    }

}
