/*
 * Drives a two-tab account screen. The left tab registers a new account from a phone number,
 * password, image code and SMS code, then logs in with it. The right tab logs in to an existing
 * account and then sends an OKCrdPkg request. Both tabs route the Next press through PwdVerifier,
 * whose onPasswordConfirmed callback picks register or login by currentTab. Every request goes
 * through sendRequest with this activity as listener, and onResponse dispatches on the service
 * type, reading fields (userId, logPwd, userNo, the request objects) that the sending method set.
 * A login answered with MCA60016 opens a popup that repeats the login with an SMS code.
 */
package com.mr.ui.activity.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.GetImageCode;
import com.mr.model.NewRegister;
import com.mr.model.OKCrdPkg;
import com.mr.model.SendSmsCode;
import com.mr.model.UserLogin;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.InputVerifySmsPop;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.codec.Base64Utils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SetAccountActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {

    /**
     * Holds TAB_LEFT or TAB_RIGHT and starts at TAB_LEFT. It is read on Next, in
     * onPasswordConfirmed and in the UserLogin success branch, so it decides both
     * register-versus-login and which screen a successful login opens.
     */
    private int currentTab = 1;
    private final int TAB_LEFT = 1;
    private final int TAB_RIGHT = 2;
    /**
     * handleMessage2 handles this message. onResponse posts it only after a normal SMS send
     * succeeds, not after a popup resend.
     */
    private final int MSG_COUNT_DOWN = 0x11111;
    /**
     * 60 * 1000 ms at 1000 ms ticks gives the SMS button a 60-step countdown.
     */
    private final int COUNT_DOWN_MILLIS = 60 * 1000;
    private final int COUNT_DOWN_INTERVAL = 1000;

    private LinearLayout llOkPayLinearLeft, llOkPayLinearRight;
    private TextView tvNoOkAccountLeft, tvHasOkAccountRight, tvGetSmsCode;
    private EditText etLoginAccountLeft, etOkPayAccountRight, edtSmsCode;
    private DalreLiaEdit pgetLoginPwdLeft, pgetLoginPwdRight;
    private Button btnNext, btnLoginAccountClearLeft, btnLoginPwdClearLeft,
            btnOkPayAccountClearRight, btnOkPayLoginPwdClearRight;
    /**
     * Keyed by clear-button id. clear(View) handles only the four ids put into the map in
     * initListeners.
     */
    private Map<Integer, EditText> clearViewMap;
    /**
     * userId is the account with all spaces removed and is reused by every later request and by
     * the popup login. logPwd is the password value sent to the server.
     */
    private String userId, logPwd, userNo, codeType, oldCrdPkgId, smsCode;
    private String logTyp, gestureFlg;
    private SmsCountDownTimer smsTimer;
    /**
     * Kept in a field because onResponse parses the SendSmsCode reply into this same object. Each
     * send, normal or popup resend, replaces it.
     */
    private SendSmsCode sendSmsCodeRequest;
    //  获取验证码
    private View vLeft;
    private EditText etImgCode;
    private ImageView ivImgCode;
    private String imgCode;
    private GetImageCode getImageCodeRequest;
    //  两表示三步走的第二步
    private TextView tvSecondStep;
    private ImageView ivSecondDot;

    // 输入短信验证的pop
    private InputVerifySmsPop inputVerifySmsPop;
    /**
     * Set in onPasswordConfirmed so the popup's confirm button can repeat the login with the same
     * password value.
     */
    private String pendingLogPwd;
    private String verifyCode;
    /**
     * Taken from the UserLogin reply that returned MCA60016 and sent as userNo when the popup asks
     * for a new SMS code.
     */
    private String verifyUserNo;
    // 标记验证登录失败后重新发送的是否是短信验证
    private boolean smsResendAfterVerify = false;
    /**
     * Each response branch parses into the request object of the same type, so these must be the
     * objects whose requests produced the replies.
     */
    private NewRegister newRegisterRequest;
    private UserLogin userLoginRequest;
    private OKCrdPkg okCrdPkgRequest;

    @Override
    protected void initData(Bundle arg0) {
        // Binds every view the other init methods and handlers dereference.
        setContentView(R.layout.activity_set_account);
        tvSecondStep = (TextView) findView(R.id.tv_second_step);
        ivSecondDot = (ImageView) findView(R.id.iv_second_dot);
        btnLoginAccountClearLeft = (Button) findView(R.id.btn_login_account_clear_left);
        btnLoginPwdClearLeft = (Button) findView(R.id.btn_login_pwd_clear_left);
        btnOkPayAccountClearRight = (Button) findView(R.id.btn_ok_pay_account_clear_right);
        btnOkPayLoginPwdClearRight = (Button) findView(R.id.btn_ok_pay_login_pwd_clear_right);
        btnNext = (Button) findView(R.id.btn_next);
        llOkPayLinearLeft = (LinearLayout) findView(R.id.ll_ok_pay_linear_left);
        llOkPayLinearRight = (LinearLayout) findView(R.id.ll_ok_pay_linear_right);
        tvNoOkAccountLeft = (TextView) findView(R.id.tv_no_ok_account_left);
        tvHasOkAccountRight = (TextView) findView(R.id.tv_has_ok_account_right);
        etLoginAccountLeft = (EditText) findView(R.id.et_login_account_left);
        etOkPayAccountRight = (EditText) findView(R.id.et_ok_pay_account_right);
        pgetLoginPwdLeft = (DalreLiaEdit) findView(R.id.pget_login_pwd_left);
        pgetLoginPwdRight = (DalreLiaEdit) findView(R.id.pget_login_pwd_right);
        edtSmsCode = (EditText) findView(R.id.edt_smsCode);
        tvGetSmsCode = (TextView) findView(R.id.tv_get_sms_code);
        vLeft = findView(R.id.v_left);
        etImgCode = (EditText) findView(R.id.et_imgcode);
        ivImgCode = (ImageView) findView(R.id.iv_imgcode);
    }

    @Override
    protected void initViews() {
        //标题
        setTitleRes(R.string.account_update);
        //跳转
        if (findViewById(R.id.action_bar_back) != null) {
            // Pending requests tagged with className are cancelled before finishing, so no reply
            // is dispatched to this closing screen's onResponse.
            findView(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MR_ApplicationController.cancelPendingRequests(className);
                    finish();
                }
            });
        }
    }

    @Override
    protected void initListeners() {

        // Highlights the second step of the step indicator as the current one.
        ivSecondDot.setImageResource(R.drawable.account_transfer_blue_dot);
        tvSecondStep.setTextColor(getResources().getColor(R.color.btn_txt_color));

        // Both password fields are capped at 16 characters, the upper bound the validators below
        // enforce.
        DalreLiaHelper.init(pgetLoginPwdLeft, 16, true);
        DalreLiaHelper.init(pgetLoginPwdRight, 16, true);

        // 清除按钮与一一对应的适配器
        clearViewMap = new HashMap<Integer, EditText>(4);
        // Each clear button maps to the field it empties; the two password entries are
        // DalreLiaEdit, which clear() treats separately.
        clearViewMap.put(R.id.btn_login_account_clear_left, etLoginAccountLeft);
        clearViewMap.put(R.id.btn_login_pwd_clear_left, pgetLoginPwdLeft);
        clearViewMap.put(R.id.btn_ok_pay_account_clear_right, etOkPayAccountRight);
        clearViewMap.put(R.id.btn_ok_pay_login_pwd_clear_right, pgetLoginPwdRight);
        // 输入短信验证的pop
        initVerifyPop();
        //  请求图形验证码
        requestImageCode();

    }

    @Override
    protected void initExtras() {

        //	登录名
        etLoginAccountLeft.addTextChangedListener(new ButtonStateWatcher(btnLoginAccountClearLeft, btnNext,
                etLoginAccountLeft, pgetLoginPwdLeft, etImgCode, edtSmsCode));
        // Each watcher gets its clear button (if any), Next, and only its own tab's fields: four
        // on the left, two on the right. Focus listeners show or hide the same clear buttons.
        etLoginAccountLeft.setOnFocusChangeListener(new FocusListener(btnLoginAccountClearLeft));
        //	密码
        pgetLoginPwdLeft.addTextChangedListener(new ButtonStateWatcher(btnLoginPwdClearLeft, btnNext,
                etLoginAccountLeft, pgetLoginPwdLeft, etImgCode, edtSmsCode));
        pgetLoginPwdLeft.setOnFocusChangeListener(new FocusListener(btnLoginPwdClearLeft));
        //	图形验证码
        etImgCode.addTextChangedListener(new ButtonStateWatcher(btnNext, etLoginAccountLeft, pgetLoginPwdLeft,
                etImgCode, edtSmsCode));
        //	短信验证码
        edtSmsCode.addTextChangedListener(new ButtonStateWatcher(btnNext, etLoginAccountLeft, pgetLoginPwdLeft,
                etImgCode, edtSmsCode));

        //	OK账户
        etOkPayAccountRight.addTextChangedListener(new ButtonStateWatcher(btnOkPayAccountClearRight, btnNext,
                pgetLoginPwdRight, etOkPayAccountRight));
        etOkPayAccountRight.setOnFocusChangeListener(new FocusListener(btnOkPayAccountClearRight));
        //	密码
        pgetLoginPwdRight.addTextChangedListener(new ButtonStateWatcher(btnOkPayLoginPwdClearRight, btnNext,
                pgetLoginPwdRight, etOkPayAccountRight));
        pgetLoginPwdRight.setOnFocusChangeListener(new FocusListener(btnOkPayLoginPwdClearRight));

        //	手机号输入，分割
        etLoginAccountLeft.addTextChangedListener(new TextWatcher() {

            // Formats the phone number as 3-4-4 while typing. A single typed character that brings
            // the length to 3 or 8 gets a trailing space, so typing 13812345678 shows "138 1234
            // 5678".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Deletions (count 0) and pastes (count over 1) are left unformatted. setText
                // re-enters this watcher with count equal to the whole new length, so it does not
                // format again.
                if (count == 1) {
                    int length = s.toString().length();

                    if (length == 3 || length == 8) {
                        etLoginAccountLeft.setText(s + " ");
                        // setText moves the cursor to the start, so it is put back at the end to
                        // keep typing in order.
                        etLoginAccountLeft.setSelection(etLoginAccountLeft.getText().toString().length());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void handleMessage2(Message msg) {
        switch (msg.what) {
            // Starts a fresh 60-second countdown on the get-SMS-code text view.
            case MSG_COUNT_DOWN:
                //	倒计时
                smsTimer = new SmsCountDownTimer(tvGetSmsCode, COUNT_DOWN_MILLIS, COUNT_DOWN_INTERVAL);
                smsTimer.start();
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches clicks by view id; only the five ids below do anything.
     */
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.tv_get_sms_code:
                //	获取手机验证码
                userId = etLoginAccountLeft.getText().toString().replaceAll(" ", "");
                codeType = "1";
                userNo = "";
                imgCode = etImgCode.getText().toString();

                // The SMS request needs an 11-character phone and exactly 4 non-space image-code
                // characters. For example, "ab1" shows the image-code toast and sends nothing.
                if (userId.length() != 11) {
                    ToastUtils.show(context, "请输入11位手机号码");
                } else if (imgCode.replaceAll(" ", "").length() != 4) {
                    ToastUtils.show(context, "请输入4位图形验证码");
                } else {
                    requestSmsCode();
                }

                break;

            case R.id.iv_imgcode:
                //  图片验证码
                requestImageCode();
                break;

            case R.id.ll_ok_account_left:
                //  切换到左边的页面
                switchTab(TAB_LEFT);
                break;

            case R.id.ll_ok_account_right:
                //  切换到右边的页面
                switchTab(TAB_RIGHT);
                break;

            case R.id.btn_next:

                //  根据左右的标记判定是OK账号密码登录还是新建OKPay账户的验证短信登录

                if (currentTab == TAB_LEFT) {

                    // userId, smsCode and logPwd are captured before the inputs are cleared below.
                    // registerNewAccount later reads userId and smsCode from these fields.
                    if (validateLeftForm()) {
                        userId = etLoginAccountLeft.getText().toString().replaceAll(" ", "");
                        smsCode = edtSmsCode.getText().toString();
                        // logPwd is overwritten again in onPasswordConfirmed with the value PwdVerifier
                        // returns, so this MD5 is used only if no result arrives.
                        logPwd = pgetLoginPwdLeft.getMD5();

                        // extras carries the account forward to the activities that
                        // ActivityNavigator starts after success.
                        extras.putString("userId", userId);
                        extras.putString("logPwd", logPwd);

                        // The account, SMS and image fields are emptied, but the password field is
                        // kept because pwdVerifier.verify reads it next.
                        etLoginAccountLeft.setText("");
                        edtSmsCode.setText("");
                        etImgCode.setText("");

                        PwdVerifier pwdVerifier = new PwdVerifier(this, context, className, dialog);
                        // PwdVerifier calls back into onPasswordConfirmed through PayPasswordCallback. That
                        // callback registers a new account on the left tab or logs in on the right
                        // tab.
                        pwdVerifier.verify(pgetLoginPwdLeft);

                        // The dialog stays up until onErrorResponse or the matching onResponse
                        // branch dismisses it.
                        dialog.show();
                    }

                } else {

                    if (validateRightForm()) {
                        userId = etOkPayAccountRight.getText().toString().replaceAll(" ", "");
                        // The right tab puts only userId into extras. Its logPwd is later replaced
                        // by the value passed to onPasswordConfirmed.
                        extras.putString("userId", userId);

                        logPwd = pgetLoginPwdRight.getMD5();

                        // Only the account field is cleared; PwdVerifier still needs the password
                        // field.
                        etOkPayAccountRight.setText("");

                        PwdVerifier pwdVerifier = new PwdVerifier(this, context, className, dialog);
                        pwdVerifier.verify(pgetLoginPwdRight);

                        dialog.show();
                    }
                }

        }
    }

    /**
     * The account length is checked after trim() only, so inner spaces count. For example, "138
     * 1234 5678" is 13 characters and is rejected. The result then rests on checkMatch alone; the
     * empty-password toast does not return by itself.
     */
    private boolean validateRightForm() {
        //  验证输入的合理性
        if (etOkPayAccountRight.getText().toString().trim().length() != 11) {
            ToastUtils.show(context, "请输入11位手机号码");
            return false;
        } else {
            if (pgetLoginPwdRight.getLength() == 0) {
                ToastUtils.show(context, "登录密码不能为空");
            }

            if (pgetLoginPwdRight.checkMatch() == false) {
                ToastUtils.show(context, "登录密码必须为8到16位数字与字母组合");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * All rules are tested together first. Each failing rule then shows its own toast, so an empty
     * password shows both the empty toast and the 8-to-16 toast, and returns false.
     */
    private boolean validateLeftForm() {

        //  验证输入的合理性
        if (etLoginAccountLeft.getText().toString().replaceAll(" ", "").length() != 11
                || pgetLoginPwdLeft.getLength() == 0
                || pgetLoginPwdLeft.getLength() <= 7 || pgetLoginPwdLeft.getLength() >= 17
                || edtSmsCode.length() != 6) {

            if (etLoginAccountLeft.getText().toString().replaceAll(" ", "").length() != 11) {
                ToastUtils.show(context, "请输入11位手机号码");
            }

            // Length 0 also fails the 8-to-16 rule below, so two toasts follow.
            if (pgetLoginPwdLeft.getLength() == 0) {
                ToastUtils.show(context, "登录密码不能为空");
            }

            // The password length must be 8 to 16, which matches the 16-character limit given to
            // DalreLiaHelper.init. The image code is not checked here; it only gates the SMS
            // request.
            if (pgetLoginPwdLeft.getLength() <= 7 || pgetLoginPwdLeft.getLength() >= 17) {
                ToastUtils.show(context, "登录密码必须为8到16位数字与字母组合");
            }

            // edtSmsCode.length() is the text length, so exactly 6 characters are required. Digits
            // are not checked here.
            if (edtSmsCode.length() != 6) {
                ToastUtils.show(context, "请输入6位验证码");
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {
        pendingLogPwd = password;
        logPwd = password;
        if (currentTab == TAB_LEFT) {
            registerNewAccount();
        } else {
            loginWithPwd();
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Any failed request just closes the dialog, with no toast. Flags such as
        // smsResendAfterVerify are left as they were.
        dialog.dismiss();
    }

    /**
     * oldCrdPkgId is read from extras, which nothing in this class writes. userNo was just copied
     * from the login reply.
     */
    private void requestOKCrdPkg() {
        //  步骤2
        oldCrdPkgId = extras.getString("oldCrdPkgId");

        okCrdPkgRequest = new OKCrdPkg();
        okCrdPkgRequest.request.userNo = userNo;
        okCrdPkgRequest.request.oldCrdPkgId = oldCrdPkgId;

        sendRequest(ApiPaths.OK_CRD_PKG, okCrdPkgRequest.request.toMap(), this);
    }

    private void loginWithPwd() {
        //	登录
        if (isMobileNumber(userId)) {
            logTyp = "MBL";
        } else {
            logTyp = "EML";
        }

        gestureFlg = "1";

        userLoginRequest = new UserLogin();
        userLoginRequest.request.userId = userId;
        userLoginRequest.request.logPwd = logPwd;
        userLoginRequest.request.logTyp = logTyp;
        //传空串
        userLoginRequest.request.smsCode = "";
        userLoginRequest.request.gestureFlg = gestureFlg;
        // Attaches this device's JPush registration id to the login.
        userLoginRequest.request.registerId = JPushInterface.getRegistrationID
                (context);
        sendRequest(ApiPaths.USER_LOGIN, userLoginRequest.request.toMap(), this);
    }

    /**
     * Uses userId and smsCode captured on Next, and the logPwd delivered by onPasswordConfirmed.
     */
    private void registerNewAccount() {
        newRegisterRequest = new NewRegister();
        newRegisterRequest.request.userId = userId;
        newRegisterRequest.request.smsCode = smsCode;
        newRegisterRequest.request.logPwd = logPwd;
        sendRequest(ApiPaths.NEW_REGISTER, newRegisterRequest.request.toMap(), this);
    }

    /**
     * Reads userId, codeType, userNo and imgCode, which the tv_get_sms_code click sets just before
     * calling this.
     */
    private void requestSmsCode() {
        //请求手机验证码
        sendSmsCodeRequest = new SendSmsCode();
        sendSmsCodeRequest.request.mobilelNo = userId;
        sendSmsCodeRequest.request.codeType = codeType;
        sendSmsCodeRequest.request.userNo = userNo;
        sendSmsCodeRequest.request.imgCode = imgCode;
        sendRequest(ApiPaths.SEND_SMS_CODE, sendSmsCodeRequest.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // Common return codes are handled first. When the checker handles one, the per-request
        // parsing below is skipped and only the dialog is closed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon
                .getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        } else {
            // Each case parses into the field object that sent the request, so that object must
            // still exist. A service type with no case just leaves the dialog up.
            switch (serviceType) {
                case "UserLogin":
                    //	步骤1 用户登录
                    userLoginRequest.response.parseResponseParams(response);
                    // MCA00000 is the code every branch treats as success; any other code here
                    // shows the server message.
                    if (TextUtils.equals("MCA00000", MR_ApplicationController
                            .responseCommon.getReturnCode())) {

                        // On the left tab this login follows a new registration, so the user
                        // continues to ComplementInfoActivity with the returned userNo. On the
                        // right tab the userNo feeds requestOKCrdPkg.
                        if (currentTab == TAB_LEFT) {
                            //	新建OK账户
                            extras.putString("userNo", userLoginRequest.response.userNo);
                            ActivityNavigator.start(context, ComplementInfoActivity.class, "", extras);
                        } else {
                            userNo = userLoginRequest.response.userNo;
                            requestOKCrdPkg();
                        }

                    } else if (TextUtils.equals("MCA60016",
                            MR_ApplicationController.responseCommon.getReturnCode())) {
                        // This reply keeps the dialog up only until the dismiss below. The popup
                        // then asks for a 6-character code and resends through submitVerifyLogin.
                        verifyUserNo = userLoginRequest.response.userNo;
                        // 弹出输入验证码的PopupWindow
                        inputVerifySmsPop.toggle(findViewById(R.id.llASARoot));
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon
                                .getMessage());
                    }
                    dialog.dismiss();
                    break;
                case "NewRegister":
                    //	新建账户
                    newRegisterRequest.response.parseResponseParams(response);
                    if (TextUtils.equals("MCA00000", MR_ApplicationController
                            .responseCommon.getReturnCode())) {
                        // fromFlg goes into extras before logging in, so it reaches
                        // ComplementInfoActivity along with userNo.
                        extras.putString("fromFlg", "FromSetAccount");
                        // Registration success chains straight into a password login with the same
                        // userId and logPwd, with logTyp worked out again.
                        loginWithPwd();
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon
                                .getMessage());
                    }
                    dialog.dismiss();
                    break;
                case "OKCrdPkg":
                    //	步骤2
                    okCrdPkgRequest.response.parseResponseParams(response);
                    if (TextUtils.equals("MCA00000", MR_ApplicationController
                            .responseCommon.getReturnCode())) {

                        // The right-tab flow ends here; extras still holds userId and userNo is
                        // not added.
                        ActivityNavigator.start(context, UpdateFinishedActivity.class, "", extras);

                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon
                                .getMessage());
                    }
                    dialog.dismiss();
                    break;
                case "SendSmsCode":
                    //请求手机验证码
                    sendSmsCodeRequest.response.parseResponseParams(response);
                    if (TextUtils.equals("MCA00000", MR_ApplicationController
                            .responseCommon.getReturnCode())) {
                        ToastUtils.show(context, "短信验证码发送成功");
                        // 验证后 需要重新发送短信验证码 这里不开启倒计时
                        if (smsResendAfterVerify) {
                            smsResendAfterVerify = false;
                        } else {
                            mainHandler.sendEmptyMessage(MSG_COUNT_DOWN);
                        }
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon
                                .getMessage());
                    }
                    dialog.dismiss();
                    break;

                case "GetImageCode":
                    //   获取图片验证码
                    getImageCodeRequest.response.parseResponseParams(response);
                    if (TextUtils.equals("MCA00000", MR_ApplicationController
                            .responseCommon.getReturnCode())) {
                        try {
                            // imData is Base64 text. decodeByteArray returns null for bytes it
                            // cannot read, which clears the image; any exception is printed and
                            // the old image stays.
                            byte[] icon = Base64Utils.decode(getImageCodeRequest
                                    .response.imData);

                            Bitmap bm = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                            ivImgCode.setImageBitmap(bm);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon
                                .getMessage());
                    }
                    dialog.dismiss();
                    break;
            }
        }
    }

    /**
     * Unlike requestSmsCode, this shows the dialog itself. It runs at startup and on each tap of
     * the image, and each call replaces getImageCodeRequest so the reply parses into the newest
     * object.
     */
    private void requestImageCode() {
        //	显示对话框
        dialog.show();
        //  请求图片验证码
        getImageCodeRequest = new GetImageCode();
        sendRequest(ApiPaths.GET_IMAGE_CODE, getImageCodeRequest.request.toMap(), this);
    }

    /**
     * 切换tab
     *
     * @param type switch item, 1->left, 2->right
     */
    private void switchTab(int type) {
        // Tapping the current tab does nothing, so its inputs are not cleared.
        if (currentTab == type) {
            return;
        }

        // The password of the tab being opened is cleared. Other fields keep their text.
        if (type == TAB_LEFT) {
            pgetLoginPwdLeft.clear();
        } else {
            pgetLoginPwdRight.clear();
        }

        // Next starts disabled after a switch until a watcher or focus change on the new tab
        // enables it again.
        btnNext.setEnabled(false);
        AccountPwdValidator.switchTab(this, llOkPayLinearLeft, llOkPayLinearRight, tvNoOkAccountLeft,
                tvHasOkAccountRight, vLeft, type);

        // Updated last, so onClick, onPasswordConfirmed and onResponse read the new tab only after
        // the layout has switched.
        currentTab = type;
    }

    /**
     * 点击叉号清除文本
     */
    public void clear(View v) {
        // DalreLiaEdit is emptied through its own clear() instead of setText("").
        if (clearViewMap.get(v.getId()) instanceof DalreLiaEdit) {
            //	密码输入框特殊处理
            ((DalreLiaEdit) clearViewMap.get(v.getId())).clear();
        } else {
            clearViewMap.get(v.getId()).setText("");
        }
    }

    /**
     * The regex needs 1, then 3 to 9, then nine more digits. 13812345678 matches; 12812345678 and
     * 1381234567 do not.
     */
    public boolean isMobileNumber(String mobiles) {
        // Matches 11 digits starting 13 to 19, the rule AccountValidator.isPhoneNumber uses.
        // For example 17712345678 and 18112345678 match; anything else falls back to EML.
        String regex = "^1[3-9]\\d{9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 初始化输入短信验证码登陆对话框
     */
    private void initVerifyPop() {
        // Built once in initListeners, so the confirm and retry listeners below are attached a
        // single time.
        inputVerifySmsPop = new InputVerifySmsPop(this);
        // 确定按钮
        inputVerifySmsPop.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 短信验证码
                verifyCode = inputVerifySmsPop.smsCodeInput.getText().toString();
                // Any 6-character entry is accepted. The login uses pendingLogPwd, not the cleared
                // input fields.
                if (verifyCode.length() != 6) {
                    ToastUtils.show(context, "请输入6位验证码");
                } else {
                    // 验证登陆
                    submitVerifyLogin(pendingLogPwd);
                }
            }
        });
        // 验证码重新发送按钮
        inputVerifySmsPop.retryMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startCountDown runs before the send, whatever the result of the SMS request.
                inputVerifySmsPop.startCountDown();
                // 重新发送短信
                resendSmsAfterVerify();
            }
        });
    }

    /**
     * Reuses the userLoginRequest from the login that returned MCA60016. It overwrites its fields
     * and keeps its earlier registerId, and the reply returns to the UserLogin case of onResponse.
     */
    private void submitVerifyLogin(String encryptedLoginPwd) {
        userLoginRequest.request.userId = userId;
        userLoginRequest.request.logPwd = encryptedLoginPwd;
        userLoginRequest.request.logTyp = logTyp;
        userLoginRequest.request.gestureFlg = "1";
        userLoginRequest.request.smsCode = verifyCode;
        dialog.show();
        sendRequest(ApiPaths.USER_LOGIN, userLoginRequest.request.toMap(), this);
    }

    /**
     * 验证登陆失败重新发送短信
     */
    private void resendSmsAfterVerify() {
        // Sends codeType "7" with the userNo from the MCA60016 reply and an empty image code. The
        // flag is set before sending so the success branch skips the button countdown.
        sendSmsCodeRequest = new SendSmsCode();
        sendSmsCodeRequest.request.mobilelNo = userId;
        sendSmsCodeRequest.request.codeType = "7";
        sendSmsCodeRequest.request.userNo = verifyUserNo;
        sendSmsCodeRequest.request.imgCode = "";
        // 标记短信验证重新发送
        smsResendAfterVerify = true;
        sendRequest(ApiPaths.SEND_SMS_CODE, sendSmsCodeRequest.request.toMap(), this);
    }

    /**
     * 焦点改变监听
     */
    class FocusListener implements View.OnFocusChangeListener {
        /**
         * Shows a field's clear button only while that field has focus and holds text.
         */
        private Button button;

        public FocusListener(Button b) {
            this.button = b;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 获得焦点时展示按钮
            if (TextUtils.isEmpty(v instanceof DalreLiaEdit ? ((DalreLiaEdit) v).getMD5() : ((EditText) v)
                    .getText().toString()) || !hasFocus) {
                // 不显示清除按钮
                button.setVisibility(View.GONE);
            } else {
                // 显示清除按钮
                button.setVisibility(View.VISIBLE);

                // Only the two password fields check Next again on focus, through
                // AccountPwdValidator.isValid. The account fields rely on their text watchers.
                switch (v.getId()) {
                    case R.id.pget_login_pwd_left:
                        btnNext.setEnabled(AccountPwdValidator.isValid(etLoginAccountLeft, pgetLoginPwdLeft));
                        break;
                    case R.id.pget_login_pwd_right:
                        btnNext.setEnabled(AccountPwdValidator.isValid(etOkPayAccountRight,
                                pgetLoginPwdRight));
                        break;
                }

            }
        }

    }
}
