/*
 * Second step of binding a phone to a member card: the user enters a mobile number, requests an
 * SMS code, then submits the number, the code and the card's "chkNo" to the bind endpoint. Both
 * network calls go through sendRequest with this activity as the IRequestListener, and onResponse
 * tells them apart by serviceType. When a code is requested, the number is validated and stored
 * without spaces in phoneNumber, and the bind request later reuses that stored value. On a
 * successful bind the received extras are handed to MemeberCardBindSuccess, and results from
 * screens started for result are passed back to the caller before this screen finishes.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OkCrdBindMblNo;
import com.mr.model.SendMsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.CircleProgressBarView;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.SmsHandlerHelper;
import com.mr.utils.EditTextUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.text.StringUtils;

import org.json.JSONObject;
import com.mr.utils.text.AccountValidator;

/**
 *          绑定手机输入短信验证码
 *          确定键
 */
public class MemberCardBindPhoneSmsActivity extends CommonBaseActivity implements IRequestListener {
    private Button btnGetSmsCode;
    private CircleProgressBarView progressBar;
    EditText etPhoneNumber;
    private Button btnSure;
    private TextView tvMemberNumber;
    EditText etSmsCode;
    private Button btnClearPhoneNumber;
    private SendMsCode sendMsCode;
    /**
     * Set only when Get code passes validation and null until then; the bind request sends this
     * value rather than the field's current text.
     */
    String phoneNumber;
    private SmsHandlerHelper smsHandlerHelper;
    OkCrdBindMblNo bindMblNo;
    /**
     * Shared by all three listeners, so each receives both fields together with btnSure.
     */
    private EditText[] phoneInputs;//电话号码和短信验证码

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_member_card_bindphone_sms);

        btnGetSmsCode = (Button) findView(R.id.btn_get_sms_code);
        progressBar = (CircleProgressBarView) findView(R.id.cpb_progressbar_time);
        etPhoneNumber = (EditText) findView(R.id.edt_phone_number);
        etSmsCode = (EditText) findView(R.id.edt_sms_code);
        btnSure = (Button) findView(R.id.btn_sure);
        tvMemberNumber = (TextView) findView(R.id.tv_member_number);
        btnClearPhoneNumber = (Button) findView(R.id.btn_clear_phone_number);
        progressBar.setmBackgroudColor(getResources().getColor(R.color.color45a142));
        progressBar.setmColor(getResources().getColor(R.color.colorwhite));
        progressBar.setmTextColor(getResources().getColor(R.color.colorblack));
        EditTextUtils.formatPhoneInput(etPhoneNumber);
        // Created once with the button and progress bar; the same instance is handed to the
        // countdown after each successful send.
        smsHandlerHelper = new SmsHandlerHelper(btnGetSmsCode,progressBar);
        phoneInputs = new EditText[]{etPhoneNumber, etSmsCode};
    }

    protected void initTitle() {
        initBackButton();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        tvMemberNumber.setText(extras.getString("chkNo"));

        //etphonenumber与清除按钮 获取验证码 状态判断，清除按钮焦点变化 状态判断
        etPhoneNumber.addTextChangedListener(new ButtonStateWatcher(btnClearPhoneNumber,btnSure,btnGetSmsCode,phoneInputs));
        etPhoneNumber.setOnFocusChangeListener(new ButtonFocusListener(btnClearPhoneNumber,btnSure,phoneInputs));
        //短信验证码实时变化状态
        etSmsCode.addTextChangedListener(new ButtonStateWatcher(btnSure,phoneInputs));
    }

    @Override
    protected void initListeners() {

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindMblNo = new OkCrdBindMblNo();
                bindMblNo.request.chkNo = extras.getString("chkNo");
                bindMblNo.request.mblNo = phoneNumber;
                // The SMS code is sent as typed; only the phone number has its spaces stripped.
                bindMblNo.request.smsCode = etSmsCode.getText().toString();
                // The base class's loading dialog stays up until onResponse or onErrorResponse
                // dismisses it.
                dialog.show();
                sendRequest(ApiPaths.OK_CRD_BIND_MBL_NO,bindMblNo.request.toMap(),MemberCardBindPhoneSmsActivity.this);
            }
        });
        //获取验证码
        btnGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs on the raw text, spaces included, before stripSpaces is applied.
                if (AccountValidator.isPhoneNumber(etPhoneNumber.getText().toString())) {
                    phoneNumber = stripSpaces(etPhoneNumber.getText().toString());
                    sendSmsCode();
                } else {
                    ToastUtils.show(context, "请输入正确的手机号码");
                }
                // The keyboard is hidden whether or not the number was valid.
                AccountPwdValidator.hideKeyboard(etPhoneNumber);
            }
        });

        btnClearPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhoneNumber.setText("");
            }
        });
    }

    @Override
    protected void handleMessage2(Message message) {

    }

    //发送短信验证码
    final void sendSmsCode(){

        sendMsCode = new SendMsCode();
        sendMsCode.request.chkNo = extras.getString("chkNo");
        sendMsCode.request.mblNo = phoneNumber;
        // This bind screen uses send type "1", while ReSeBindPhoneActivity sends "4".
        sendMsCode.request.sendTyp = "1";
        dialog.show();
        sendRequest(ApiPaths.SEND_MS_CODE,sendMsCode.request.toMap(),this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The serviceType argument is matched against these interface names, so a renamed
        // endpoint falls through silently and only closes the dialog.
        switch (serviceType){
            case "SendMsCode":   //发送短信验证码接口
                // The return code comes from the static MR_ApplicationController.responseCommon,
                // not from the response argument.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    ToastUtils.show(context, "短信验证码下发成功");
                    // The countdown starts only after a successful send, so a failed request
                    // starts no countdown.
                    AccountPwdValidator.startCountdownWithPhone(MemberCardBindPhoneSmsActivity.this,etPhoneNumber, btnGetSmsCode, progressBar,smsHandlerHelper);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "OkCrdBindMblNo":  // 绑定验证码
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {

                    // Passes this screen's own extras on, so the success screen picks its wording
                    // from any "bindFlg" they contain.
                    ActivityNavigator.start(context, MemeberCardBindSuccess.class,"",extras);

                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Runs after every handled or unhandled serviceType, so the loading dialog never stays
        // open after a response.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Network failures show no message; they only close the loading dialog.
        dialog.dismiss();
    }


    private String stripSpaces(CharSequence numberString) {
        // Removes every space character, e.g. "12 34 56" becomes "123456"; other whitespace is
        // kept.
        return numberString.toString().replaceAll(" ", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the child's result code to this screen's caller and closes, so a finished chain
        // also unwinds back through the password step, which forwards the same way.
        setResult(resultCode);
        finish();
    }
}
