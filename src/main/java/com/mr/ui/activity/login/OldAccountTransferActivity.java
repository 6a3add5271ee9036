/*
 * Signs a user in with a phone number or email and a login password, then sends an OKCrdPkg
 * request that pairs the returned user number with the oldCrdPkgId read from the launching extras.
 * The Next button checks the account format and passes the password field to PwdVerifier along
 * with this activity, which implements PayPasswordCallback; onPasswordConfirmed stores the
 * password and sends UserLogin. onResponse routes each reply by service type. Return code MCA00000
 * on login leads to the OKCrdPkg request, MCA60016 opens an SMS-code popup whose confirm button
 * resends the login with the code, and MCA00000 on OKCrdPkg opens TransferResultActivity. The
 * shared progress dialog is shown when a request is sent and closed on each final reply or error.
 */
package com.mr.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OKCrdPkg;
import com.mr.model.SendSmsCode;
import com.mr.model.UserLogin;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.password.ResetLoginPwdActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.InputVerifySmsPop;
import com.mr.ui.view.EmojiEditText;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.text.AccountValidator;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OldAccountTransferActivity extends CommonBaseActivity implements PayPasswordCallback,IRequestListener {

    private EmojiEditText userNameEdit;
    private Button userNameClearButton;
    private DalreLiaEdit passwordEdit;
    private Button passwordClearButton;
    private Button nextButton;
    private TextView registerNewAccountView;
    private TextView forgetPwdView;

    /**
     * Keys are the two clear-button ids and values are the fields they empty, so one clear(View)
     * handler serves both buttons.
     */
    private Map<Integer,EditText> viewEditMap;

    private SpannableString titleSpan;
    private ForegroundColorSpan colorSpan;

    /**
     * Set in initListeners and read only by requestCardPackage.
     */
    private String oldCrdPkgId;

    private OKCrdPkg crdPkgModel;
    private UserLogin userLoginModel;

    /**
     * Set by onPasswordConfirmed and reused unchanged when the SMS popup resends the login.
     */
    private String logPwd;//密码
    /**
     * Only requestLoginWithSms writes and reads this; requestLogin sets the request field
     * directly.
     */
    private String logTyp;

    /**
     * Taken from the MCA00000 login reply and sent by requestCardPackage.
     */
    private String userNo;
    /**
     * Account text with all spaces removed, captured on Next; it is also sent as mobilelNo in the
     * SMS request and added to extras before TransferResultActivity starts.
     */
    private String userId;
//发送手机验证码弹出层------------------------------------------------------------------------------------
    private String verifyUserNo;
    private InputVerifySmsPop verifySmsPop;//输入验证码弹出层
    private String smsCode;
    private SendSmsCode sendSmsCodeModel;
    @Override
    protected void initData(Bundle bundle) {
        // The layout must be set before any findView call below, or the lookups find nothing.
        setContentView(R.layout.activity_old_account_transfer);
        userNameEdit = (EmojiEditText) findView(R.id.et_user_name);
        userNameClearButton = (Button) findView(R.id.btn_user_name_clear);
        passwordEdit = (DalreLiaEdit) findView(R.id.pget_login_password);
        passwordClearButton = (Button) findView(R.id.btn_login_pwd_clear);
        nextButton = (Button) findView(R.id.btn_next);
        registerNewAccountView = (TextView) findView(R.id.tv_register_new_account);
        forgetPwdView = (TextView) findView(R.id.tv_forget_login_pwd);

        DalreLiaHelper.init(passwordEdit, 16, false);
        viewEditMap = new HashMap<>(2);
        viewEditMap.put(R.id.btn_user_name_clear,userNameEdit);
        viewEditMap.put(R.id.btn_login_pwd_clear,passwordEdit);
        // The popup is built here so it already exists when onResponse dismisses or toggles it
        // after a login reply.
        initSmsVerifyPopup();
    }

    @Override
    protected void initViews() {
        setTitleText(getString(R.string.title_old_account_transfer));
        initBackButton();
    }

    @Override
    protected void initListeners() {
        titleSpan = new SpannableString(registerNewAccountView.getText().toString().trim());
        colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_word_medium));
        // Colours characters 0 to 9 of the trimmed link text.
        titleSpan.setSpan(colorSpan, 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        registerNewAccountView.setText(titleSpan);

        // Read here because extras are available by this point; a missing key gives "", and that
        // value is sent as-is in requestCardPackage.
        oldCrdPkgId = extras.getString("oldCrdPkgId","");
    }

    @Override
    protected void initExtras() {
        userNameEdit.setOnFocusChangeListener(new ButtonFocusListener(userNameClearButton));
        passwordEdit.setOnFocusChangeListener(new ButtonFocusListener(passwordClearButton));
        userNameEdit.addTextChangedListener(new ButtonStateWatcher(userNameClearButton,nextButton,userNameEdit,passwordEdit));
        passwordEdit.addTextChangedListener(new ButtonStateWatcher(passwordClearButton,nextButton,passwordEdit,userNameEdit));
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // When ResponseChecker.handleReturnCode returns true the switch is skipped and only the
        // progress dialog is closed.
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(),extras)){
            switch (serviceType){
                case "UserLogin"://用户登录API
                    // userLoginModel is always created by requestLogin before any "UserLogin"
                    // request is sent, so it is not null here.
                    userLoginModel.response.parseResponseParams(response);
                    // The progress dialog is not closed here; it stays up during the chained
                    // OKCrdPkg request and is closed by that reply.
                    if (TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())){
                        verifySmsPop.dismiss();
                        userNo = userLoginModel.response.userNo;
                        requestCardPackage();
                    }else if (TextUtils.equals("MCA60016",MR_ApplicationController.responseCommon.getReturnCode())){
                        // Keeps the user number for a later SendSmsCode request, anchors the popup
                        // to the Next button and closes the progress dialog so the code can be
                        // typed.
                        verifyUserNo = userLoginModel.response.userNo;
                        verifySmsPop.toggle(findViewById(R.id.btn_next));
                        dialog.dismiss();
                    }else {
                        ToastUtils.show(context,MR_ApplicationController.responseCommon.getMessage());
                        dialog.dismiss();
                    }
                    break;
                case "OKCrdPkg":
                    // crdPkgModel exists here because OKCrdPkg is only sent from the MCA00000
                    // login branch, which first runs requestCardPackage.
                    crdPkgModel.response.parseResponseParams(response);
                    if (TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())){
                        // The same extras bundle is changed in place, so later navigations from
                        // this screen also carry userId.
                        extras.putString("userId",userId);
                        ActivityNavigator.start(context,TransferResultActivity.class,"",extras);
                    }else {
                        ToastUtils.show(context,MR_ApplicationController.responseCommon.getMessage());
                    }
                    dialog.dismiss();
                    break;
                case "SendSmsCode"://获取短信验证码API
                    // No model is parsed for SendSmsCode; only a non-MCA00000 code produces
                    // feedback, a toast.
                    if (!TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())){
                        ToastUtils.show(context,MR_ApplicationController.responseCommon.getMessage());
                    }
                    dialog.dismiss();
                    break;
            }
        }else {
            dialog.dismiss();
        }
    }

    @Override
    public void onPasswordConfirmed(String password,String second,String third) {
        // Only the first callback value, the encrypted password, is kept and sent as logPwd; the
        // second and third values are ignored.
        logPwd = password;

        requestLogin();
    }

    /**
     * Looks up the field for the clicked button. A DalreLiaEdit is emptied with its own clear();
     * any other EditText is emptied with setText("").
     */
    public void clear(View view){
        if(viewEditMap.get(view.getId())instanceof DalreLiaEdit){
            ((DalreLiaEdit)viewEditMap.get(view.getId())).clear();
        }else {
            viewEditMap.get(view.getId()).setText("");
        }
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_next:
                // replaceAll removes every space, e.g. "12 34" becomes "1234"; the result must
                // pass the phone or email check before anything is sent.
                userId = userNameEdit.getText().toString().replaceAll(" ","");
                if (AccountValidator.isPhoneNumber(userId) || AccountValidator.isEmail(userId)){
                    // PwdVerifier receives this activity, the context, className and the progress
                    // dialog, and reads the password from passwordEdit.
                    PwdVerifier pwdVerifier = new PwdVerifier(this,context,className,dialog);
                    pwdVerifier.verify(passwordEdit);
                }else {
                    // With an invalid account the request chain never starts.
                    ToastUtils.show(context,"请输入11位手机号码或邮箱账号");
                }
                break;
            case R.id.tv_register_new_account:
                // Both links forward the current extras unchanged.
                ActivityNavigator.start(context,TransferRegisterActivity.class,"",extras);
                break;
            case R.id.tv_forget_login_pwd:
                ActivityNavigator.start(context,ResetLoginPwdActivity.class,"",extras);
                break;
        }
    }

    private void requestLogin() {
        // A new model each attempt. logTyp is MBL for a phone number and EML for an email, and
        // onClick has already ensured one of them matches.
        userLoginModel = new UserLogin();
        userLoginModel.request.userId = userId;
        userLoginModel.request.logPwd = logPwd;
        if (AccountValidator.isPhoneNumber(userId)){
            userLoginModel.request.logTyp = "MBL";
        }else if (AccountValidator.isEmail(userId)){
            userLoginModel.request.logTyp = "EML";
        }
        userLoginModel.request.gestureFlg = "1";
        // The JPush registration id is sent only on this first login; requestLoginWithSms reuses
        // the model, so the value is still set there.
        userLoginModel.request.registerId = JPushInterface.getRegistrationID(context);//极光推送设备的id
        sendRequest(ApiPaths.USER_LOGIN, userLoginModel.request.toMap(),this);
        // Closed by onResponse or onErrorResponse for UserLogin.
        dialog.show();
    }

    /**
     * Sends the OKCrdPkg bind request using the userNo returned by login.
     */
    private void requestCardPackage() {
        crdPkgModel = new OKCrdPkg();
        crdPkgModel.request.userNo = userNo;
        crdPkgModel.request.oldCrdPkgId = oldCrdPkgId;
        // No dialog.show() here; the dialog opened by the login request is still showing.
        sendRequest(ApiPaths.OK_CRD_PKG,crdPkgModel.request.toMap(),this);
    }

//动态验证码处理------------------------------------------------------------------------------------
    //初始化输入验证码弹出层及其点击事件
    private void initSmsVerifyPopup() {

        //初始化输入验证码弹出层
        verifySmsPop = new InputVerifySmsPop(this);
        //发送按钮点击事件
        verifySmsPop.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsCode =  verifySmsPop.smsCodeInput.getText().toString();
                // The length must be exactly 6, so a 5-character entry only shows a toast and
                // sends nothing.
                if (smsCode.length()!=6){
                    ToastUtils.show(context,"请输入6位验证码");
                }else {
                    // Reuses the existing userLoginModel so that any fields set in requestLogin,
                    // such as registerId, are kept.
                    requestLoginWithSms(logPwd);
                }
            }
        });

        //重新获取验证码点击事件
        verifySmsPop.retryMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击之后，进入倒计时
                verifySmsPop.startCountDown();
                //重新获取短信验证码
                requestSendSmsCode();
            }
        });
    }
    /**
     * 带短信验证码登录
     */
    private void requestLoginWithSms(String logPwd) {
        // Repeats the logTyp logic from requestLogin but stores it in the logTyp field. If userId
        // matches neither check, the value from a previous call stays.
        userLoginModel.request.userId = userId;//登录账号
        if (AccountValidator.isPhoneNumber(userId)){//手机登录
            logTyp = "MBL";
        }else if (AccountValidator.isEmail(userId)){
            logTyp = "EML";
        }
        userLoginModel.request.logPwd = logPwd;
        userLoginModel.request.logTyp = logTyp;
        userLoginModel.request.gestureFlg = "1";
        // smsCode was read from the popup field just before this call and has already passed the
        // six-character check.
        userLoginModel.request.smsCode = smsCode;
        sendRequest(ApiPaths.USER_LOGIN, userLoginModel.request.toMap(),this);
        dialog.show();
    }
    /*
     * 发送获取验证码请求
     */
    private void requestSendSmsCode(){
        sendSmsCodeModel = new SendSmsCode();
        sendSmsCodeModel.request.mobilelNo = userId;
        sendSmsCodeModel.request.codeType = "7";
        // Uses the user number kept from the MCA60016 login reply.
        sendSmsCodeModel.request.userNo = verifyUserNo;
        sendSmsCodeModel.request.imgCode = "";
        sendRequest(ApiPaths.SEND_SMS_CODE,sendSmsCodeModel.request.toMap(),this);
        dialog.show();
    }

    //--------------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 103 is handled: it is passed back to this activity's caller and the
        // screen finishes; any other result, and every requestCode, is ignored.
        switch (resultCode){
            case 103:
                setResult(resultCode);
                finish();
                break;
        }
    }
}
