/*
 * Runs the login screen. It reads an account and password, passes the password through
 * PwdVerifier, and sends a login request; the server's return code then decides whether to save
 * the session and finish, ask for an SMS code, offer the old-account login, or warn about a lock.
 * A comma-separated list of recent accounts is kept in shared preferences and shown as a dropdown
 * of masked names, backed by a parallel list of raw ids. Every exit (title back button, back key,
 * successful login, results from child screens) branches on the loginFrom extra. State such as
 * userId, encryptedPwd, smsCode, fromMblNoResult and userLoginRequest is shared between the click
 * handlers and the network callbacks.
 */
package com.mr.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.SendSmsCode;
import com.mr.model.UserLogin;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.html5.ShiroActivity;
import com.mr.ui.activity.password.ResetLoginPwdActivity;
import com.mr.ui.activity.register.RegisterActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.InputVerifySmsPop;
import com.mr.ui.dialog.LockDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.popup.ChooseLoginAccountPop;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;
import com.mr.utils.text.AccountValidator;
import com.mr.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * PwdVerifier hands the processed password back through onPasswordConfirmed (PayPasswordCallback),
 * and each sendRequest(..., this) call returns through onResponse or onErrorResponse
 * (IRequestListener), keyed by serviceType.
 */
public class LoginActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {

    private EditText edtUserName;
    private DalreLiaEdit edtLoginPwd;
    private Button clearUserNameButton;
    private Button clearLoginPwdButton;
    private Button loginButton;
    private TextView registerButton;

    /**
     * The account sent in the login request. It is set from the user name field on the login
     * click, or to the mobile number in requestLoginByMblNo, and is written to preferences and to
     * the login history after a successful login.
     */
    private String userId;
    /**
     * Filled from the login response when the server answers MCA60016, then sent with the SMS code
     * request in sendLoginSmsCode.
     */
    private String userNo;
    /**
     * Holds "MBL" for a phone number or "EML" for an email address. If userId matches neither, it
     * keeps the value from the previous attempt, which is null on the first attempt.
     */
    private String logTyp;
    /**
     * The password string returned by onPasswordConfirmed. It is kept so that confirming an SMS
     * code can resend it through requestLoginWithSms.
     */
    private String encryptedPwd;
    /**
     * Shared by the request builders and onResponse, which reads its response fields. requestLogin
     * and requestLoginByMblNo create a new instance, but requestLoginWithSms reuses the existing
     * one, so it needs one of those calls to have run first.
     */
    private UserLogin userLoginRequest;

    /**
     * Maps each clear-button id to the field it empties, so clear(View) can find the field from
     * the clicked view.
     */
    private Map<Integer, EditText> editViewMap;
    /**
     * Where the screen was opened from. It defaults to "main" and selects the navigation on back,
     * on success and on child results.
     */
    private String loginFrom;
    private LockDialog lockDialog;
    private SendSmsCode sendSmsRequest;

    private InputVerifySmsPop verifySmsPop;
    private String smsCode;
    private ListView historyListView;
    private LinearLayout historyLayout;
    private Button moreButton;
    /**
     * Parallel to loginHistory: the same index holds the masked text shown in the list and the raw
     * account used to log in.
     */
    private ArrayList<String> displayNames;
    private ArrayList<String> loginHistory;
    private CommonBaseAdapter<String> historyAdapter;
    private View lineView;
    private View shortLineView;
    /**
     * The raw account behind the history row picked last. The login click uses it when the user
     * name field holds masked text.
     */
    private String historyUserId;
    private RelativeLayout moreLayout;
    private TextView ecOkButton;
    /**
     * Optional fully qualified class name of an activity to open after a successful login; it may
     * be null.
     */
    private String toActivity;
    private ConfirmDialog oldAccountDialog;
    private TextView oldAccountUpgradeText;
    private ChooseLoginAccountPop chooseAccountPop;
    // 是否使用返回的手机号登录
    private boolean fromMblNoResult;
    /**
     * The mobile number delivered with result code 113. It is reused when the SMS code is
     * confirmed while fromMblNoResult is true.
     */
    private String mblNo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);

        edtUserName = (EditText) findView(R.id.edt_userName);
        edtLoginPwd = (DalreLiaEdit) findView(R.id.pgedt_loginPwd);
        moreLayout = (RelativeLayout) findView(R.id.rly_more);
        clearUserNameButton = (Button) findView(R.id.btn_userNameClear);
        clearLoginPwdButton = (Button) findView(R.id.btn_login_pwd_clear);
        loginButton = (Button) findView(R.id.btn_login);
        registerButton = (TextView) findView(R.id.title_right);
        oldAccountUpgradeText = (TextView) findView(R.id.tv_accountUpgrade);
        historyLayout = (LinearLayout) findView(R.id.ll_login_history);
        historyListView = (ListView) findView(R.id.lv_login_history);
        ecOkButton = (TextView) findView(R.id.btn_login_ec_ok);
        moreButton = (Button) findView(R.id.btn_more);

        lineView = findView(R.id.v_line);
        shortLineView = findView(R.id.v_line_short);

        // Sets up the rules that edtLoginPwd.checkMatch() tests on the login click, so it has to
        // run before any click can happen.
        DalreLiaHelper.init(edtLoginPwd, 16, false);

        // The keys are button ids rather than field ids, because clear(View) receives the clicked
        // button.
        editViewMap = new HashMap<Integer, EditText>(2);
        editViewMap.put(R.id.btn_userNameClear, edtUserName);
        editViewMap.put(R.id.btn_login_pwd_clear, edtLoginPwd);

        lockDialog = new LockDialog(this, R.style.toast_dialog);
        // Builds loginHistory and displayNames; initExtras reads loginHistory.size(), so this must
        // run first.
        initLoginHistory();
        // Creates verifySmsPop here so onResponse can show it once the server asks for an SMS
        // code.
        initVerifyPop();
        oldAccountDialog = new ConfirmDialog(context, R.style.toast_dialog);
        chooseAccountPop = new ChooseLoginAccountPop(this, extras);


    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.login);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setText("注册");

    }

    @Override
    protected void initListeners() {
        // Entry extras are read here. A missing loginFrom becomes "main", and a missing toactivity
        // leaves toActivity null, which saveLoginStateAndFinish skips.
        loginFrom = extras.getString("loginFrom", "main");
        toActivity = extras.getString("toactivity");

        // 返回
        findView(R.id.action_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();

                // Any loginFrom value not listed here does nothing, so the screen stays open.
                switch (loginFrom) {
                    case "exit":
                    case "changePhone":
                    case "logoff":
                        // These callers get MainActivity started afresh with the current extras
                        // instead of a result.
                        ActivityNavigator.start(context, MainActivity.class, "", extras);
                        finish();
                        break;
                    case "main":
                        intent.putExtras(extras);
                        // "main" returns result 24 with the extras merged into the launching
                        // intent, and "mainLife" does the same with 66.
                        setResult(24, intent);
                        finish();
                        break;
                    case "mainLife":
                        intent.putExtras(extras);
                        setResult(66, intent);
                        finish();
                        break;
                }

            }

        });
        //单点入口登录
        if (TextUtils.equals("updatapwd", extras.getString("singlelogin"))) {
            extras.putString("codeFlag", "resetLoginPwd");
            ActivityNavigator.start(context, ResetLoginPwdActivity.class, "", extras);
        }
    }

    @Override
    protected void initExtras() {
        //内容change监视
        Map<EditText, String> watchers = new HashMap<EditText, String>();
        watchers.put(edtUserName, "1");
        watchers.put(edtLoginPwd, "8");

        // Both watchers share one map of both fields and the same login button, so either field's
        // changes can update that button as well as its own clear button.
        edtUserName.addTextChangedListener(new AmountTextWatcher(clearUserNameButton, loginButton, watchers));
        edtLoginPwd.addTextChangedListener(new AmountTextWatcher(clearLoginPwdButton, loginButton, watchers));

        //焦点change监视
        edtUserName.setOnFocusChangeListener(new ClearButtonFocusListener(clearUserNameButton));
        edtLoginPwd.setOnFocusChangeListener(new ClearButtonFocusListener(clearLoginPwdButton));

        // Tapping the name field while the history list is open collapses it:
        // setHistoryVisible(true) hides the list.
        edtUserName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (historyLayout.getVisibility() == View.VISIBLE) {
                    setHistoryVisible(true);
                }

            }
        });
        moreLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the dropdown.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtUserName.getWindowToken(), 0);
                // Toggles the list: if it is open, true closes it; if it is closed, false opens
                // it. With no saved accounts the tap does nothing.
                if (loginHistory.size() > 0) {
                    moreLayout.setVisibility(View.VISIBLE);
                    if (historyLayout.getVisibility() == View.VISIBLE) {
                        setHistoryVisible(true);
                    } else {
                        setHistoryVisible(false);
                    }
                }
            }
        });

        // The "more" area is switched on here only when at least one saved account was loaded.
        if (loginHistory.size() > 0) {
            moreLayout.setVisibility(View.VISIBLE);
        }
        //老版本升级
        oldAccountUpgradeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityNavigator.start(context, OldVersionLoginActivity.class, "", extras);

            }
        });

        // 注册
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context, RegisterActivity.class, "", extras);

            }
        });

        // 长按注册按钮不做处理，仅消费事件
        registerButton.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {

                // Returning true consumes the long press, so no long-click behaviour reaches the
                // register button.
                return true;
            }
        });


        // 忘记密码
        findView(R.id.login_forget_password_text)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        extras.putString("codeFlag", "resetLoginPwd");
                        ActivityNavigator.start(context, ResetLoginPwdActivity.class, "", extras);

                    }
                });

        //登陆
        loginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // checkMatch enforces the 8 to 16 character letter-and-digit rule set up by
                // DalreLiaHelper.init.
                if (!edtLoginPwd.checkMatch()) {
                    ToastUtils.show(context, "登录密码必须为8到16位数字与字母组合");
                } else {
                    // All spaces are removed, e.g. "138 0013 8000" becomes "13800138000".
                    userId = edtUserName.getText().toString().replaceAll(" ", "");

                    // Masked history text contains "*" (maskAccount inserts "****"), so a "*"
                    // means a history row was picked and the raw account is taken from
                    // historyUserId instead.
                    if (userId.contains("*")) {
                        userId = historyUserId;
                    }
                    // The progress dialog is shown before verification and passed to PwdVerifier.
                    // The result comes back through onPasswordConfirmed on this activity.
                    dialog.show();
                    if (edtLoginPwd.getLength() != 0) {
                        new PwdVerifier(LoginActivity.this, context, className, dialog)
                                .verify(edtLoginPwd);
                    } else {
                        ToastUtils.show(context, "登录密码不能为空");
                    }
                }


            }
        });

        ecOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ShiroActivity with "shiro" set to "login" in the shared extras.
                extras.putString("shiro", "login");
                ActivityNavigator.start(context, ShiroActivity.class, "", extras);
            }
        });

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {

        // The password is stored for a later SMS retry. Clearing fromMblNoResult makes a later SMS
        // confirmation resend the password login instead of the mobile-number login.
        encryptedPwd = password;
        fromMblNoResult = false;
        requestLogin(password);

    }

    private void setHistoryVisible(boolean flag) {

        // true collapses the list: it hides the list, shows the full divider and sets the bot
        // arrow. false does the opposite with the upbot arrow.
        historyLayout.setVisibility(flag ? View.GONE : View.VISIBLE);
        moreButton.setBackgroundResource(flag ? R.mipmap.bot : R.mipmap.upbot);
        lineView.setVisibility(flag ? View.VISIBLE : View.GONE);
        shortLineView.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    /**
     * 密码验证成功
     *
     * @param sign
     */
    private void requestLogin(String sign) {

        // A fresh request object per password attempt, so nothing from an earlier attempt's
        // request is carried over.
        userLoginRequest = new UserLogin();
        userLoginRequest.request.userId = userId;

        if (AccountValidator.isPhoneNumber(userId)) {
            logTyp = "MBL";
        } else if (AccountValidator.isEmail(userId)) {
            logTyp = "EML";
        }

        // 设置账号信息
        userLoginRequest.request.logPwd = sign;
        userLoginRequest.request.logTyp = logTyp;
        // The first step sends an empty SMS code. If the server answers MCA60016, onResponse opens
        // the SMS popup and the code goes out through requestLoginWithSms.
        userLoginRequest.request.smsCode = "";
        // Sends this device's JPush registration id with every login variant.
        userLoginRequest.request.registerId = JPushInterface.getRegistrationID(context);

        // Shown again here; onResponse and onErrorResponse both dismiss it.
        dialog.show();
        sendRequest(ApiPaths.USER_LOGIN, userLoginRequest.request.toMap(), this);

    }

    /**
     * 发送验证码后登录
     *
     * @param signature
     */
    private void requestLoginWithSms(String signature) {
        // 设置账号信息
        userLoginRequest.request.userId = userId;
        // Builds the request on the existing userLoginRequest, adding the typed smsCode and
        // gestureFlg "1" to the stored password. Because the object is reused, onResponse clears
        // the response fields before parsing.
        if (AccountValidator.isPhoneNumber(userId)) {
            logTyp = "MBL";
        } else if (AccountValidator.isEmail(userId)) {
            logTyp = "EML";
        }

        userLoginRequest.request.logPwd = signature;
        userLoginRequest.request.logTyp = logTyp;
        userLoginRequest.request.gestureFlg = "1";
        userLoginRequest.request.smsCode = smsCode;
        userLoginRequest.request.registerId = JPushInterface.getRegistrationID(context);

        dialog.show();
        sendRequest(ApiPaths.USER_LOGIN, userLoginRequest.request.toMap(), this);
    }

    private void requestLoginByMblNo(String mblNo, String smsCode) {
        // A password-free login for a number returned by a child screen (result 113). It sends an
        // empty logPwd, logTyp "MBL" and gestureFlg "3". userId is also set so preferences and
        // history record this number. Unlike the other two builders, it does not show the progress
        // dialog.
        userLoginRequest = new UserLogin();
        userLoginRequest.request.userId = mblNo;
        this.userId = mblNo;
        userLoginRequest.request.logPwd = "";
        userLoginRequest.request.logTyp = "MBL";
        userLoginRequest.request.gestureFlg = "3";
        userLoginRequest.request.smsCode = smsCode;
        userLoginRequest.request.registerId = JPushInterface.getRegistrationID(context);
        sendRequest(ApiPaths.USER_LOGIN, userLoginRequest.request.toMap(), this);
    }

    private void sendLoginSmsCode() {
        // Requests an SMS code with codeType "7", sending userId as the mobile number and the
        // userNo taken from the MCA60016 response. The reply is handled in the "SendSmsCode" case
        // of onResponse.
        sendSmsRequest = new SendSmsCode();
        sendSmsRequest.request.mobilelNo = userId;
        sendSmsRequest.request.codeType = "7";
        sendSmsRequest.request.userNo = userNo;
        sendSmsRequest.request.imgCode = "";
        sendRequest(ApiPaths.SEND_SMS_CODE, sendSmsRequest.request.toMap(), this);
    }

    /**
     * the request is OK.
     *
     * @param serviceType
     * @param response
     * @param url
     */
    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {

        // Dismissed first, for every response, whatever it holds.
        dialog.dismiss();

        // The switch runs only when handleReturnCode returns false for the shared responseCommon
        // return code.
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {

            switch (serviceType) {

                case "UserLogin":
                    // Clearing first means a field missing from this response cannot keep a value
                    // from an earlier response on the reused request object.
                    clearResponseFields(userLoginRequest.response);
                    userLoginRequest.response.parseResponseParams(response);

                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {

                        // Resetting the flag sends the next SMS confirmation down the password
                        // path.
                        if (fromMblNoResult)
                            fromMblNoResult = false;
                        // 登陆成功
                        if (verifySmsPop != null)
                            verifySmsPop.dismiss();
                        // 保存登录记录
                        saveLoginHistory();
                        // 跳转到主页
                        saveLoginStateAndFinish();
                    } else if (TextUtils.equals("MCA60016", MR_ApplicationController.responseCommon.getReturnCode())) {
                        // MCA60016: the server wants an SMS code. userNo is kept for
                        // sendLoginSmsCode, and the popup is shown anchored to rl_ok_logo; its
                        // confirm button then resends the login.
                        userNo = userLoginRequest.response.userNo;
                        if (verifySmsPop != null)
                            verifySmsPop.dismiss();
                        verifySmsPop.toggle(findViewById(R.id.rl_ok_logo));
                    } else if (TextUtils.equals("URM20230", MR_ApplicationController.responseCommon.getReturnCode())) {
                        // URM20230 opens the dialog offering the old-version login screen.
                        showOldAccountDialog(getString(R.string.old_account_login_hint));
                    } else if (TextUtils.equals(userLoginRequest.response.returnCode, "URM20048")) {
                        // e.g. a leftTryTime of "2" shows "您还有2次机会".
                        showLockDialog("您还有" + userLoginRequest.response.leftTryTime + "次机会");
                    } else
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    break;

                case "SendSmsCode":
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        // The popup countdown starts only when the code was actually sent.
                        verifySmsPop.startCountDown();
                        ToastUtils.show(context, "验证码下发成功");
                    } else
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());

                    break;
            }

        }

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A failed request only removes the progress dialog; no message is shown here.
        dialog.dismiss();
    }

    /**
     * 保存登录信息并跳转
     */
    private void saveLoginStateAndFinish() {


        // 登陆成功信息保存到SP
        SharedPrefs.put(this, "isLogined", true);
        // The login flag, the account and the user fields from the response are stored for use
        // after this screen closes.
        SharedPrefs.put(this, "userId", userId);
        UserUtils.setUserNo(userLoginRequest.response.userNo);
        UserUtils.setUserName(userLoginRequest.response.userName);
        UserUtils.setMobileNo(userLoginRequest.response.mobileNo);
        UserUtils.setAccLevel(userLoginRequest.response.accLevel);
        UserUtils.setPaySetFlg(userLoginRequest.response.paySetFlg);


        // 跳转到交易主页面,保存登陆信息到extras

        extras.putString("userNo", userLoginRequest.response.userNo);
        // The same profile values are also put into extras, which are passed on to MainActivity,
        // the caller's result or toActivity below.
        extras.putString("userName", userLoginRequest.response.userName);
        extras.putString("mobileNo", userLoginRequest.response.mobileNo);
        extras.putString("idNo", userLoginRequest.response.idNo);
        extras.putString("accLevel", userLoginRequest.response.accLevel);
        extras.putString("payAccBal", userLoginRequest.response.payAccBal);
        extras.putString("crdNum", userLoginRequest.response.crdNum);
        extras.putString("imgUrl", userLoginRequest.response.imgUrl);
        extras.putString("regDt", userLoginRequest.response.regDt);
        extras.putString("email", userLoginRequest.response.email);
        extras.putString("countCrdNo", userLoginRequest.response.countCrdNo);
        extras.putString("connectMobileNo", userLoginRequest.response.connectMobileNo);
        extras.putString("vipLevel", userLoginRequest.response.vipLevel);
        // 根据证件号倒数第二位判断性别
        String idNo = userLoginRequest.response.idNo;
        // The sex is derived from the second-to-last character: an idNo ending "…1234" gives "3",
        // which is odd, so "M"; one ending "…1248" gives "4", which is even, so "F". An empty idNo
        // adds no "sex" key.
        if (!StringUtils.isEmpty(idNo)) {
            String gen = idNo.substring(idNo.length() - 2, idNo.length() - 1);
            if (Integer.parseInt(gen) % 2 == 0)
                extras.putString("sex", "F");
            else
                extras.putString("sex", "M");
        }

        Intent intent = getIntent();

        // Same branches as the back handling, but finish() is called once at the end. Other
        // loginFrom values set no result.
        switch (loginFrom) {
            case "exit":
            case "changePhone":
            case "logoff":
                ActivityNavigator.start(context, MainActivity.class, "", extras);
                break;
            case "main":
                intent.putExtras(extras);
                setResult(24, intent);
                break;
            case "mainLife":
                intent.putExtras(extras);
                setResult(66, intent);
                break;
        }

        // The class is loaded by name and started with the same extras, and then the "toactivity"
        // value is blanked in extras. A ClassNotFoundException is printed and the activity still
        // finishes.
        if (!TextUtils.isEmpty(toActivity)) {
            try {
                ActivityNavigator.start(context, Class.forName(toActivity), "", extras);
                extras.putString("toactivity", "");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        finish();
    }

    /**
     * 输入框清空按钮点击响应
     *
     * @param view
     */
    public void clear(View view) {
        // The clear button id selects its field; DalreLiaEdit is cleared through its own clear(),
        // not setText.
        if (editViewMap.get(view.getId()) instanceof DalreLiaEdit) {
            ((DalreLiaEdit) editViewMap.get(view.getId())).clear();
        } else {
            // A plain EditText is emptied with setText(""), which also fires its text watchers.
            editViewMap.get(view.getId()).setText("");
        }
    }

    /**
     * 显示账户锁定提示对话框
     *
     * @param msg
     */
    private void showLockDialog(String msg) {
        // The hint text is fixed and the message comes from the caller. Both listeners are set
        // again on every call, replacing the earlier ones.
        lockDialog.hintText.setText("输错5次将锁定24h");
        lockDialog.messageText.setText(msg);
        lockDialog.show();
        lockDialog.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockDialog.dismiss();
            }
        });

        lockDialog.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming leads to the reset-password screen with the same codeFlag as the
                // forget-password link.
                extras.putString("codeFlag", "resetLoginPwd");
                ActivityNavigator.start(context, ResetLoginPwdActivity.class, "", extras);
                lockDialog.dismiss();
            }
        });
    }

    /**
     * 保存登陆记录
     */
    private void saveLoginHistory() {
        // Stored as account names each followed by ",", newest first, e.g. "a,b,c,". String.split
        // drops the trailing empty piece, so this splits into three names.
        String mbNos = (String) SharedPrefs.get(context, "loginName", "");
        String loginNames = mbNos;
        if (mbNos.contains(userId)) {
            // A known account moves to the front: with "a,b,c," and userId "b", loginNames starts
            // as "b," and the other names are appended, giving "b,a,c,".
            String[] names = mbNos.split(",");
            int index = 0;
            for (int i = 0; i < names.length; i++) {
                if (TextUtils.equals(userId, names[i])) {
                    index = i;
                    loginNames = names[i] + ",";
                }
            }
            for (int i = 0; i < names.length; i++) {
                if (i != index) {
                    loginNames = loginNames + names[i] + ",";
                }
            }

        } else {
            if (TextUtils.isEmpty(mbNos)) {
                // The first ever entry becomes "x,".
                loginNames = userId + ",";
            } else {
                String[] names = mbNos.split(",");
                // A new account is put in front. Below three entries the whole list is kept
                // ("a,b," becomes "x,a,b,"); otherwise the last name is dropped ("a,b,c," becomes
                // "x,a,b,"), so a list of three stays at three.
                if (names.length < 3) {
                    loginNames = userId + "," + mbNos;
                } else {
                    loginNames = userId + ",";
                    for (int i = 0; i < names.length - 1; i++) {
                        loginNames = loginNames + names[i] + ",";

                    }
                }
            }
        }
        SharedPrefs.put(context, "loginName", loginNames);
    }

    private void clearResponseFields(UserLogin.Response response) {
        // The listed response fields are reset to "" before parsing.
        response.mobileNo = "";
        response.userName = "";
        response.authenFlg = "";
        response.accLevel = "";
        response.payAccBal = "";
        response.userNo = "";
        response.idNo = "";
        response.connectMobileNo = "";
        response.imgUrl = "";
        response.crdNum = "";
        response.regDt = "";
        response.email = "";
        response.countCrdNo = "";

        // Stored user info is wiped on every login response, so it is filled again only by
        // saveLoginStateAndFinish after a successful login.
        UserUtils.clearUserInfo();
    }

    /**
     * 按返回键时
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed (true) on its first press. Repeats and all other keys go to the
        // superclass.
        boolean ret = true;

        Intent intent = getIntent();

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // For a loginFrom value not listed here, the first back press is consumed but the
            // screen stays open.
            switch (loginFrom) {
                case "exit":
                case "changePhone":
                case "logoff":
                    ActivityNavigator.start(context, MainActivity.class, "", extras);
                    finish();
                    break;
                case "main":
                    intent.putExtras(extras);
                    setResult(24, intent);
                    finish();
                    break;
                case "mainLife":
                    intent.putExtras(extras);
                    setResult(66, intent);
                    finish();
                    break;
            }

        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        // A child returning 24 is passed up as 24 without data, and this screen closes.
        if (resultCode == 24) {

            setResult(24);
            finish();

        } else if (resultCode == 26) {

            // For 26 (and 73 below), the child's extras replace this screen's extras before
            // navigating.
            extras = data.getExtras();

            // loginFrom is mapped to 0–4. Any other value leaves -1, which the next switch
            // ignores.
            int flag = -1;
            switch (loginFrom) {
                case "exit":
                    flag = 0;
                    break;
                case "changePhone":
                    flag = 1;
                    break;
                case "logoff":
                    flag = 2;
                    break;
                case "main":
                    flag = 3;
                    break;
                case "mainLife":
                    flag = 4;
                    break;
            }

            switch (flag) {
                case 0:
                case 1:
                case 2:
                    ActivityNavigator.start(context, MainActivity.class, "", extras);
                    finish();
                    break;
                case 3:
                    // The child's own data intent is passed on as the result, not this screen's
                    // intent.
                    setResult(24, data);
                    finish();
                    break;
                case 4:
                    setResult(66, data);
                    finish();
                    break;
            }

        } else if (resultCode == 72) {
            //  注册后完善信息
            extras = data.getExtras();
            // For 72, ComplementInfoActivity opens with fromFlg "FromRegister", and this screen
            // stays open.
            extras.putString("fromFlg", "FromRegister");

            ActivityNavigator.start(context, ComplementInfoActivity.class, "", extras);

        } else if (resultCode == 73) {
            extras = data.getExtras();

            int flag = -1;
            switch (loginFrom) {
                case "exit":
                    flag = 0;
                    break;
                case "changePhone":
                    flag = 1;
                    break;
                case "logoff":
                    flag = 2;
                    break;
                case "main":
                    flag = 3;
                    break;
                case "mainLife":
                    flag = 4;
                    break;
            }

            switch (flag) {
                case 0:
                case 1:
                case 2:
                    ActivityNavigator.start(context, MainActivity.class, "", extras);
                    finish();
                    break;
                case 3:
                    setResult(24, data);
                    finish();
                    break;
                case 4:
                    setResult(66, data);
                    finish();
                    break;
            }


        } else if (resultCode == 113) {
            LogUtils.log("resultCode");
            if (data != null) {
                // The flag is set before the request, so if the server then asks for an SMS code,
                // confirming it calls requestLoginByMblNo with the same mblNo.
                fromMblNoResult = true;
                mblNo = data.getStringExtra("mbl_no");
                requestLoginByMblNo(mblNo, "");
            }
        }
    }

    private void initVerifyPop() {
        verifySmsPop = new InputVerifySmsPop(this);
        verifySmsPop.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                smsCode = verifySmsPop.smsCodeInput.getText().toString();
                // The code must be exactly 6 characters: "12345" only shows a toast. Otherwise the
                // branch follows fromMblNoResult.
                if (smsCode.length() != 6) {
                    ToastUtils.show(context, "请输入6位验证码");
                } else {
                    if (fromMblNoResult) {
                        requestLoginByMblNo(mblNo, smsCode);
                    } else {
                        requestLoginWithSms(encryptedPwd);
                    }
                }
            }
        });
        verifySmsPop.retryMsgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending asks for a new code; the reply starts the countdown in onResponse.
                sendLoginSmsCode();
            }
        });
    }

    //初始化登录记录
    private void initLoginHistory() {

        // The stored history string is read here. An empty value leaves both lists empty.
        String loginNames = (String) SharedPrefs.get(context, "loginName", "");
        displayNames = new ArrayList<String>();
        loginHistory = new ArrayList<String>();
        if (!TextUtils.isEmpty(loginNames)) {
            String[] names = loginNames.split(",");
            for (int i = 0; i < names.length; i++) {
                String value = names[i];
                // Only phone numbers and email addresses are kept. Other entries hit continue
                // before loginHistory.add, so the two lists stay the same length and aligned by
                // index.
                if (AccountValidator.isPhoneNumber(value)) {
                    displayNames.add(StringUtils.maskMobile(value.substring(0, value.length())));
                } else if (AccountValidator.isEmail(value)) {
                    displayNames.add(maskAccount(value.substring(0, value.length())));
                } else {
                    continue;
                }
                loginHistory.add(value.substring(0, value.length()));
            }
        }

        // The adapter shows the masked displayNames, never the raw accounts.
        historyAdapter = new CommonBaseAdapter<String>(displayNames, R.layout.item_login_name) {

            @Override
            public void bindView(ViewHolder holder, String obj) {
                holder.setText(R.id.tv_loginName, obj);
            }
        };
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The field shows the masked text, and the raw account goes to historyUserId. The
                // login click switches back to it because the text contains "*".
                edtUserName.setText(displayNames.get(position));

                historyUserId = loginHistory.get(position);

                String mbNo = edtUserName.getText().toString();

                // The list collapses the same way as setHistoryVisible(true), with the cursor
                // placed at the end of the chosen name.
                edtLoginPwd.clearFocus();
                edtUserName.setFocusable(true);
                edtUserName.setSelection(mbNo.length());
                moreButton.setBackgroundResource(R.mipmap.bot);
                historyLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
                shortLineView.setVisibility(View.GONE);

            }
        });

    }

    private String maskAccount(String account) {

        if (!TextUtils.isEmpty(account)) {

            String[] accountArray = account.split("@");

            String head = accountArray[0].length() < 4 ?
                    accountArray[0] :
                    accountArray[0].substring(0, 3);

            return head + "****" + "@" + accountArray[1];

        } else
            return account;

    }

    private void showOldAccountDialog(String msg) {
        // The texts and both listeners are set on every call. Confirming opens
        // OldVersionLoginActivity with the current extras.
        oldAccountDialog.messageView.setText(msg);
        oldAccountDialog.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        oldAccountDialog.cancelButton.setText(getString(R.string.cancel));
        oldAccountDialog.confirmButton.setText(getString(R.string.old_account_login));
        oldAccountDialog.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                oldAccountDialog.dismiss();
            }
        });
        oldAccountDialog.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context, OldVersionLoginActivity.class, "", extras);
                oldAccountDialog.dismiss();
            }
        });
        oldAccountDialog.show();
    }

    //EditText焦点改变，监听是否显示清除按钮
    class ClearButtonFocusListener implements OnFocusChangeListener {

        /**
         * The clear button that matches the field this listener is attached to.
         */
        private Button clearButton;

        public ClearButtonFocusListener(Button button) {
            this.clearButton = button;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // For DalreLiaEdit the length comes from getLength(), for other fields from the text.
            // Either way the button shows only while the field is focused and not empty.
            if (v instanceof DalreLiaEdit) {
                if (((DalreLiaEdit) v).getLength() > 0 && hasFocus) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(((EditText) v).getText().toString()) || !hasFocus) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
            // Any focus change on either field also collapses an open history list.
            if (historyLayout.getVisibility() == View.VISIBLE) {
                setHistoryVisible(true);
            }
        }
    }
}
