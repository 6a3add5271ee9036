/*
 * Rebinds a member card, identified by the "chkNo" extra, to a new mobile number verified by SMS
 * code. Get code validates the number and sends a SendMsCode request; confirm sends a
 * ResetBindCrdMbl request with the current number and code. Both replies arrive in onResponse,
 * keyed by serviceType. A successful reset opens MemeberCardBindSuccess with the same extras plus
 * a "reSetType" entry.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.ResetBindCrdMbl;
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
 *          重置绑定手机
 */
public class ReSeBindPhoneActivity extends CommonBaseActivity implements IRequestListener {

    private EditText etPhoneNumber;
    private Button btnGetSmsCode;
    private EditText etSmsCode;
    private Button btnSure;
    private ResetBindCrdMbl resetBindCrdMbl;
    private SendMsCode sendMsCode;
    private CircleProgressBarView progressBar;
    private Button btnClearPhoneNumber;
    private SmsHandlerHelper smsHandlerHelper;

    /**
     * Ordered SMS code first and phone second, the reverse of the bind screen; all three listeners
     * receive this same array.
     */
    private EditText[] phoneInputs;//电话号码和短信验证码



    @Override
    protected void initViews() {
        setContentView(R.layout.activity_reset_card_phone);

        etPhoneNumber = (EditText) findView(R.id.edt_phone_number);
        btnGetSmsCode = (Button) findView(R.id.btn_get_sms_code);
        etSmsCode = (EditText) findView(R.id.edt_sms_code);
        btnSure = (Button) findView(R.id.btn_sure);
        btnClearPhoneNumber = (Button) findView(R.id.btn_clear_phone_number);
        progressBar = (CircleProgressBarView) findView(R.id.cpb_progressbar_time);

        progressBar.setmBackgroudColor(getResources().getColor(R.color.color45a142));
        progressBar.setmColor(getResources().getColor(R.color.colorwhite));
        progressBar.setmTextColor(getResources().getColor(R.color.colorblack));
        EditTextUtils.formatPhoneInput(etPhoneNumber);
        // One helper instance is reused by every countdown started after a successful send.
        smsHandlerHelper = new SmsHandlerHelper(btnGetSmsCode,progressBar);
        phoneInputs = new EditText []{etSmsCode,etPhoneNumber};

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

        //etphonenumber与清除按钮 获取验证码 状态判断，清除按钮焦点变化 状态判断
         etPhoneNumber.addTextChangedListener(new ButtonStateWatcher(btnClearPhoneNumber,btnSure,btnGetSmsCode,phoneInputs));
         etPhoneNumber.setOnFocusChangeListener(new ButtonFocusListener(btnClearPhoneNumber,btnSure,phoneInputs));
        //短信验证码实时变化状态
         etSmsCode.addTextChangedListener(new ButtonStateWatcher(btnSure,phoneInputs));
    }

    @Override
    protected void initListeners() {

        //获取验证码
        btnGetSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation uses the raw text, while sendSmsCode strips spaces from a fresh read
                // of the field.
                if(AccountValidator.isPhoneNumber(etPhoneNumber.getText().toString())){
                    sendSmsCode();
                }else {
                    ToastUtils.show(context,"请输入正确的手机号码");
                }
                // Runs on both branches, so the keyboard closes even after an invalid number.
                AccountPwdValidator.hideKeyboard(etPhoneNumber);//隐藏系统键盘
            }
        });

        //确定点击事件
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBindPhone();
            }
        });

    }

    protected void sendSmsCode(){

        sendMsCode = new SendMsCode();
        sendMsCode.request.chkNo = extras.getString("chkNo");
        // Read again from the field rather than stored, unlike the phoneNumber field on the bind
        // screen.
        sendMsCode.request.mblNo = stripSpaces(etPhoneNumber.getText().toString());
        // This reset screen sends type "4", where the bind screen sends "1".
        sendMsCode.request.sendTyp = "4";//短信发送类型
        dialog.show();
        sendRequest(ApiPaths.SEND_MS_CODE,sendMsCode.request.toMap(),this);
    }

    public void resetBindPhone(){
        resetBindCrdMbl = new ResetBindCrdMbl();
        resetBindCrdMbl.request.chkNo = extras.getString("chkNo");
        // Uses whatever number the field holds at confirm time, which need not be the number the
        // SMS code went to.
        resetBindCrdMbl.request.newMblNo = stripSpaces(etPhoneNumber .getText().toString());
        resetBindCrdMbl.request.smsCode = etSmsCode.getText().toString();
        sendRequest(ApiPaths.RESET_BIND_CRD_MBL,resetBindCrdMbl.request.toMap(),this);
    }

    @Override
    protected void handleMessage2(Message message) {

    }

    public String stripSpaces(String s){
        // Removes only the space character, e.g. "12 34 56" becomes "123456".
        return s.replaceAll(" ", "");
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        switch (serviceType){
            case "SendMsCode":
                // The return code is taken from the static responseCommon, not from the response
                // argument.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    ToastUtils.show(context,"短信验证码下发成功");
                    // Uses startCountdown with a context, whereas the bind screen's variant also
                    // receives the phone field.
                    AccountPwdValidator.startCountdown(context,btnGetSmsCode,progressBar,smsHandlerHelper);
                }else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "ResetBindCrdMbl":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                   // Adds the entry to this screen's own extras bundle, which is then passed whole
                   // to the success screen.
                   extras.putString("reSetType","olderPhone");
                   ActivityNavigator.start(context, MemeberCardBindSuccess.class, "", extras);
                }else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Reached for every serviceType, matched or not, so the loading dialog is closed after any
        // reply.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Failures are silent apart from closing the dialog.
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a child started for result is forwarded to the caller, and this screen
        // then closes.
        setResult(resultCode);
        finish();
    }
}
