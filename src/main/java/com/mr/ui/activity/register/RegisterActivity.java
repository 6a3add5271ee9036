/*
 * Runs a phone-number sign-up screen. It loads an image captcha, sends an SMS code once the number
 * and captcha pass local checks, then registers the user and can log the new user in. Clicks
 * arrive through onClick, and every server call goes through sendRequest with this activity as
 * listener. onResponse dispatches on the service type string to the matching step. Entered values
 * are copied into fields before each request, because the request builders read fields and the
 * input boxes are emptied once registration is submitted.
 */
package com.mr.ui.activity.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.GetImageCode;
import com.mr.model.NewRegister;
import com.mr.model.SendSmsCode;
import com.mr.model.UserLogin;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.html5.ProtocolActivity;
import com.mr.ui.activity.html5.ShiroActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.UserUtils;
import com.mr.utils.text.AccountValidator;
import com.mr.utils.text.StringUtils;
import com.mr.utils.image.BitmapUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.mr.utils.EditTextUtils;

/*************************************************
 ** 注册模块
 ** 1、输入手机号码
 ** 2、获取验证码
 ** 3、输入登录密码
 ** 4、注册
 ** 5、注册成功
 **      1.点击开通钱包 自动登录  用户登录 flag =open
 **    	2.点击登录     自动登录  用户登录 flag =finish
 **************************************************
 */
@SuppressLint("ResourceAsColor")
public class RegisterActivity extends CommonBaseActivity implements PayPasswordCallback,IRequestListener {

    private EditText accountEdit,smsCodeEdit,imgCodeEdit;
    private Button accountClearBtn,pwdClearBtn,openWalletBtn,myAnFuBaoBtn,bailiantongBtn;
    private DalreLiaEdit pwdEdit;
    private TextView getSmsCodeTv,protocolHintTv,registerAccountTv;
    private Button registerBtn;
    private LinearLayout registerStartLayout,registerEndLayout;



    private ForegroundColorSpan colorSpan;
    private SpannableString protocolSpan;

    /**
     * userId and smsCode are captured when register is clicked and reused later by login(). logPwd
     * first holds the MD5 from the password box, then the value passed to onPasswordConfirmed.
     */
    private String userId, smsCode, logPwd,userNoTemp,imgCode;
    /**
     * Holds "open", "finish" or "shiro". It is set just before login() and read in saveLoginInfo
     * to pick the result and the next screen.
     */
    private String jumpTarget;//登录成功后的去向

    //消息类型
    private final int registerSuccessWhat = 0x11112;

    /**
     * Keys are the ids of the two clear buttons, so clear(View) can map the pressed button to the
     * field it empties.
     */
    private Map<Integer, EditText> clearTargets; //需要清除内容的文本框

    /**
     * 短信验证码倒计时控制器
     */
    private SmsCountDownTimer smsTimer;

    /**
     * The request holders are kept in fields because onResponse parses each reply into the same
     * object that sent the request. Each one must therefore be assigned before its request is
     * sent.
     */
    private SendSmsCode sendSmsCode;
    private NewRegister newRegister;
    private UserLogin userLogin;
    private View lineOne,lineTwo,lineThree,lineFour;

    private GetImageCode getImageCode;
    private ImageView imgCodeView;
    private String mobileNo;//手机号码
    /**
     * Only ever set to "1", in onClick, right before requestSmsCode.
     */
    private String codeType;//短信验证码类型


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be inflated before any findView lookup below, or the lookups find
        // nothing.
        setContentView(R.layout.activity_register);

        accountEdit = (EditText) findView(R.id.et_user_account);
        smsCodeEdit = (EditText) findView(R.id.et_sms_code);
        accountClearBtn = (Button) findView(R.id.btn_user_account_clear);
        pwdClearBtn = (Button) findView(R.id.btn_login_pwd_clear);
        pwdEdit = (DalreLiaEdit) findView(R.id.pget_login_pwd);
        getSmsCodeTv = (TextView) findView(R.id.tv_get_sms_code);
        protocolHintTv = (TextView) findView(R.id.tv_procotol_hint);
        registerBtn = (Button) findView(R.id.btn_register);

        registerAccountTv = (TextView) findView(R.id.tv_register_account);
        registerStartLayout = (LinearLayout) findView(R.id.ll_register_start);
        registerEndLayout = (LinearLayout) findView(R.id.ll_register_end);
        openWalletBtn = (Button) findView(R.id.btn_open_wallet);
        myAnFuBaoBtn = (Button) findView(R.id.btn_my_anFuBao);
        bailiantongBtn = (Button) findView(R.id.btn_bailiantong);

        lineOne = findView(R.id.line_one);
        lineTwo = findView(R.id.line_two);
        lineThree = findView(R.id.line_three);
        lineFour = findView(R.id.line_four);
		imgCodeEdit = (EditText) findView(R.id.et_imgcode);
		imgCodeView = (ImageView) findView(R.id.iv_imgcode);
    }

    @Override
    protected void initViews() {
        initBackButton();
        setTitleRes(R.string.register);

    }

    @Override
    protected void initListeners() {
        // Sized for the two clear buttons registered just below.
        clearTargets = new HashMap<Integer, EditText>(2);
        clearTargets.put(R.id.btn_user_account_clear, accountEdit);
        clearTargets.put(R.id.btn_login_pwd_clear, pwdEdit);

        //协议文本设置
        protocolSpan = new SpannableString(protocolHintTv.getText().toString());
        colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.tv_gray));
        EditTextUtils.formatPhoneInput(accountEdit);
        // Colors only the first two characters gray. With INCLUSIVE_EXCLUSIVE, text inserted at
        // the start of the span takes the color, but text added at its end does not.
        protocolSpan.setSpan(colorSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolHintTv.setText(protocolSpan);

        // The 16 passed here matches the upper bound named in the password message in
        // validateInput.
        DalreLiaHelper.init(pwdEdit, 16, Boolean.valueOf(true));

        // 60 * 1000 = 60000 ms in total with a 1000 ms tick, which gives 60 ticks. The timer is
        // started only when an SMS send succeeds.
        smsTimer = new SmsCountDownTimer(getSmsCodeTv, 60 * 1000, 1000);
        // The captcha is fetched during setup so its image is already shown before the user asks
        // for an SMS code.
        requestImageCode();

    }

    /**
     * Each call builds a new GetImageCode so the GetImageCode branch of onResponse parses into the
     * latest one. The dialog is dismissed there or in onErrorResponse.
     */
    private void requestImageCode() {
        // 图形验证码
        getImageCode = new GetImageCode();
        dialog.show();
        sendRequest(ApiPaths.GET_IMAGE_CODE,getImageCode.request.toMap(), this);
    }

    @Override
    protected void initExtras() {
        protocolHintTv.setOnClickListener(new View.OnClickListener() {//点击进入用户协议
            @Override
            public void onClick(View v) {
                // The shared extras bundle carries "protocol" = "user" to ProtocolActivity.
                extras.putString("protocol", "user");
                ActivityNavigator.start(context, ProtocolActivity.class, null, extras);
            }});

        // The account and password watchers also get their clear button, while the captcha and SMS
        // watchers only get the register button. All four watchers get the same four fields.
        accountEdit.addTextChangedListener(new ButtonStateWatcher(accountClearBtn, registerBtn,accountEdit,pwdEdit,imgCodeEdit,smsCodeEdit));
        accountEdit.setOnFocusChangeListener(new FocusListener(accountClearBtn,lineOne));

        pwdEdit.addTextChangedListener(new ButtonStateWatcher(pwdClearBtn, registerBtn,accountEdit,pwdEdit,imgCodeEdit,smsCodeEdit));
        pwdEdit.setOnFocusChangeListener(new FocusListener( pwdClearBtn,lineTwo));

        imgCodeEdit.addTextChangedListener(new ButtonStateWatcher(registerBtn,accountEdit,pwdEdit,imgCodeEdit,smsCodeEdit));
        smsCodeEdit.addTextChangedListener(new ButtonStateWatcher(registerBtn,accountEdit,pwdEdit,imgCodeEdit,smsCodeEdit));

		imgCodeEdit.setOnFocusChangeListener(new FocusListener(lineThree));
		smsCodeEdit.setOnFocusChangeListener(new FocusListener(lineFour));
    }

    /**
     * Uses mobileNo, codeType and imgCode, which onClick sets first. userNo is always sent empty.
     */
    protected void requestSmsCode() {
    	    sendSmsCode = new SendSmsCode();
            dialog.show();
            sendSmsCode.request.mobilelNo = mobileNo;
            sendSmsCode.request.codeType = codeType;
            sendSmsCode.request.userNo = "";
            sendSmsCode.request.imgCode = imgCode;
            sendRequest(ApiPaths.SEND_SMS_CODE, sendSmsCode.request.toMap(), this);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears. For example,
     * "138 0000 000" becomes 10 digits once spaces are stripped and fails the first check. The
     * 8-to-16 letter-and-digit rule (checkMatch) is checked only after emptiness and SMS length
     * pass.
     */
    private boolean validateInput() {
        boolean isInfoOk=false;
        if (accountEdit.getText().toString().replaceAll(" ", "").trim().length() != 11) {
            ToastUtils.show(context, "请输入11位手机号码");
        } else if (pwdEdit.getLength() == 0) {
            ToastUtils.show(context, "登录密码不能为空");
        } else if (smsCodeEdit.length() != 6) {
            ToastUtils.show(context, "请输入6位短信验证码");
        } else if (!pwdEdit.checkMatch()){
            ToastUtils.show(context, "登录密码必须为8到16位数字与字母组合");
        }
        else
            isInfoOk=true;
        return isInfoOk;
    }

    /**
     * 注册成功后显示结果页
     */
    @Override
    protected void handleMessage2(Message msg) {
        // Only registerSuccessWhat is handled. Other message codes fall through with no effect.
        switch (msg.what) {
            case registerSuccessWhat:
                registerStartLayout.setVisibility(View.GONE);
                registerEndLayout.setVisibility(View.VISIBLE);

                // userId here is the number captured when register was clicked, because the
                // account box has already been emptied.
                registerAccountTv.setText("注册账号："+userId);
                smsCodeEdit.setText("");
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_sms_code: // 获取短信验证码
            	    // The number is stored in a field because requestSmsCode() reads mobileNo,
            	    // codeType and imgCode from fields rather than from parameters.
            	    mobileNo = accountEdit.getText().toString().replaceAll(" ", "").trim(); // 手机号码
                // Length is checked before AccountValidator, so a wrong-length number gets the
                // length message rather than the format message.
                if (mobileNo.length() != 11)
                    ToastUtils.show(context, "请输入11位手机号码");
                else if (!AccountValidator.isPhoneNumber(mobileNo))
                    ToastUtils.show(context, "请输入正确的手机号码");
				else {
					// Spaces are removed anywhere in the captcha, and what remains must be exactly
					// 4 characters.
					imgCode = imgCodeEdit.getText().toString().replaceAll(" ", "");
					if (imgCode.length() != 4) {
						ToastUtils.show(context, "请输入四位验证码");
					} else {
						codeType = "1";
						userNoTemp = "";
                		requestSmsCode();
					}
				}
                break;
		case R.id.iv_imgcode:
			requestImageCode();
			break;
        case R.id.btn_register: // 注册
            if (validateInput()) {
                // All values are read before the boxes are emptied a few lines below. Reading them
                // afterwards would give empty strings.
                userId = accountEdit.getText().toString().replaceAll(" ", "").trim();
                smsCode = smsCodeEdit.getText().toString().trim();
                logPwd = pwdEdit.getMD5();

                smsCodeEdit.setText("");
                accountEdit.setText("");
                imgCodeEdit.setText("");

                // The password is sent through PwdVerifier, and register() only runs once
                // onPasswordConfirmed comes back. That callback replaces the MD5 stored in logPwd with
                // the value it returns.
                new PwdVerifier(this, context, className, dialog).verify(pwdEdit);
                // This dialog stays up through the password check and the NewRegister request. It
                // is closed in the NewRegister branch or in onErrorResponse.
                dialog.show();
            }
            break;
        case R.id.btn_open_wallet: // 开通钱包自动登录
            // The three result-panel buttons differ only in jumpTarget. All of them log in with
            // the userId captured at registration.
            jumpTarget = "open";
            login();
            break;
        case R.id.btn_my_anFuBao: // 登录后返回
            jumpTarget = "finish";
            login();
            break;
        case R.id.btn_bailiantong: // 账户关联
            jumpTarget = "shiro";
            login();
            break;

        }
    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {
        // register() then sends this value together with the userId and smsCode captured in
        // onClick.
        logPwd = password;
                register();
    }

    /**
     * Builds a new NewRegister on each call. The reply is handled in the "NewRegister" branch of
     * onResponse.
     */
    private void register() {
        newRegister = new NewRegister();
        newRegister.request.userId = userId;
        newRegister.request.smsCode = smsCode;
        newRegister.request.logPwd = logPwd;
        sendRequest(ApiPaths.NEW_REGISTER, newRegister.request.toMap(), this);
    }

    /**
     * Highlights the underline of the focused field and shows its clear button while a field with
     * content has focus. With the one-argument constructor clearBtn stays null, so only the line
     * color changes.
     */
    class FocusListener implements android.view.View.OnFocusChangeListener {
        private  View lineView;
        private  Button clearBtn;

        public FocusListener(View lView) {
            this.lineView=lView;
        }

        public FocusListener(Button btn, View lView) {
            this.clearBtn = btn;
            this.lineView=lView;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (clearBtn != null) {
                boolean isEmpty;
                // For the password box, emptiness is judged by getMD5. For the other fields it is
                // judged by their text.
                if ( v instanceof DalreLiaEdit)
                     isEmpty= TextUtils.isEmpty(((DalreLiaEdit) v).getMD5())  ;
                else
                     isEmpty=TextUtils.isEmpty(((EditText) v).getText().toString());

                if (!isEmpty && hasFocus) {
                    clearBtn.setVisibility(View.VISIBLE);
                    // When the clear button appears, the register button is re-enabled or disabled
                    // based only on the account and password boxes.
                    registerBtn.setEnabled(AccountPwdValidator.isValid(accountEdit, pwdEdit));
                }
                else
                    clearBtn.setVisibility(View.GONE);
                    }
            // The line color switch runs for every listener, including those with no clear button.
            if(hasFocus)
                {
                    this.lineView.setBackgroundResource(R.color.btn_txt_color);
                } else {
                    this.lineView.setBackgroundResource(R.color.colore5e5e5);
                }
            }
        }

        @Override
        public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
            // Any failed request only closes the dialog. No message is shown and no state is
            // reset.
            dialog.dismiss();
        }

        @Override
        public void onResponse(String serviceType, JSONObject response, String url) {
            // The return code is read from the shared MR_ApplicationController.responseCommon
            // rather than from response. If handleReturnCode returns true, nothing is parsed and
            // no branch runs.
            if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
                dialog.dismiss();
                return;
            }

            switch (serviceType) {
                case "SendSmsCode":
                    sendSmsCode.response.parseResponseParams(response);

                    // Every branch treats "MCA00000" as success and shows the server message for
                    // any other code.
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {//获取验证码成功
                        ToastUtils.show(context, "短信验证码发送成功");
                        smsTimer.start();
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    dialog.dismiss();
                    break;

                case "NewRegister": //注册
                    newRegister.response.parseResponseParams(response);

                    //注册成功
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        // The screen switch is posted through mainHandler and carried out in
                        // handleMessage2.
                        mainHandler.sendEmptyMessage(registerSuccessWhat);
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    dialog.dismiss();
                    break;

                case "UserLogin":// 登录
                    // This branch parses the reply only on success, unlike the SendSmsCode and
                    // NewRegister branches, which parse first.
                    if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                        userLogin.response.parseResponseParams(response);
                        saveLoginInfo();
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    dialog.dismiss();
                    break;
                case "GetImageCode":
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        getImageCode.response.parseResponseParams(response);
                        Bitmap bmp;
                        byte[] bitmapArray;
                        // imData holds a Base64 image. Its decoded bytes are turned into a Bitmap
                        // and shown, replacing the previous captcha.
                        bitmapArray = Base64.decode(getImageCode.response.imData, Base64.DEFAULT);
                        bmp = BitmapUtils.fromBytes(bitmapArray);
                        imgCodeView.setImageBitmap(bmp);
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    dialog.dismiss();
                    break;
            }
        }


    /**
     * The view id picks the target field from clearTargets, which holds the two clear buttons.
     */
    public void clear(View view) {
        // DalreLiaEdit is cleared through its own clear() instead of setText("").
        if(clearTargets.get(view.getId()) instanceof DalreLiaEdit)
            ((DalreLiaEdit) clearTargets.get(view.getId())).clear();
        else
            clearTargets.get(view.getId()).setText("");
    }



    /**
     * Logs in with the userId captured at registration, an empty password and an empty SMS code.
     * The registerId is filled with the push registration id.
     */
    private void login() {
        dialog.show();
        userLogin = new UserLogin();
        userLogin.request.userId = userId;
        userLogin.request.logPwd = "";
        userLogin.request.logTyp = "MBL";
        userLogin.request.gestureFlg = "0";
        userLogin.request.smsCode = "";
        userLogin.request.registerId = "";
        userLogin.request.registerId = JPushInterface.getRegistrationID(context);
        sendRequest(ApiPaths.USER_LOGIN, userLogin.request.toMap(), this);
    }

    private void saveLoginInfo() {
        // The login flag and userId are written to shared preferences before the profile is copied
        // into UserUtils and extras.
        SharedPrefs.put(this, "isLogined", Boolean.valueOf(true));
        SharedPrefs.put(this, "userId", userId);
        // 更新用户登录信息
        UserUtils.setUserNo(userLogin.response.userNo); // 存储用户信息
        UserUtils.setUserName(userLogin.response.userName);
        UserUtils.setMobileNo(userLogin.response.mobileNo);
        UserUtils.setAccLevel(userLogin.response.accLevel);
        UserUtils.setPaySetFlg(userLogin.response.paySetFlg);

        extras.putString("userNo", userLogin.response.userNo);
        extras.putString("userName", userLogin.response.userName);
        extras.putString("mobileNo", userLogin.response.mobileNo);
        extras.putString("idNo", userLogin.response.idNo);
        extras.putString("accLevel", userLogin.response.accLevel);
        extras.putString("payAccBal", userLogin.response.payAccBal);
        extras.putString("crdNum", userLogin.response.crdNum);
        extras.putString("imgUrl", userLogin.response.imgUrl);
        extras.putString("regDt", userLogin.response.regDt);
        extras.putString("email", userLogin.response.email);
        extras.putString("countCrdNo", userLogin.response.countCrdNo);
        extras.putString("connectMobileNo", userLogin.response.connectMobileNo);
        extras.putString("vipLevel", userLogin.response.vipLevel);
        // The second-to-last character of idNo picks the sex. For an id ending "...1234",
        // substring(len-2, len-1) is "3", which is odd, so "M" is stored. An empty idNo leaves
        // "sex" unset.
        String idNo = userLogin.response.idNo;
        // 证件号倒数第二位判断性别
        if (!StringUtils.isEmpty(idNo)) {
            if ((Integer.parseInt(idNo.substring(idNo.length() - 2, idNo.length() - 1))) % 2 == 0) {
                extras.putString("sex", "F");
            } else {
                extras.putString("sex", "M");
            }
        }
        // 按去向返回登录结果
        final Intent intent = getIntent();
        // The activity's own start intent is reused as the result intent. The "shiro" key is added
        // to extras only after putExtras, so it reaches ShiroActivity but not the returned intent.
        intent.putExtras(extras);


        // "finish" and "shiro" both return code 26, and "open" returns 72. If jumpTarget matches
        // none of these, the activity stays open with no result set.
        if (TextUtils.equals("finish",jumpTarget)){
            setResult(26, intent);
            finish();
        }else if (TextUtils.equals("open", jumpTarget)) {
            setResult(72, intent);
            finish();
        }else if (TextUtils.equals("shiro", jumpTarget)) {
            extras.putString("shiro","relevance");
            setResult(26, intent);
            ActivityNavigator.start(context, ShiroActivity.class, "", extras);
            finish();
        }

    }

}
