/*
 * Lets an old-wallet user log in on one of two tabs: account plus login password (left, account
 * type "02") or phone number plus SMS code (right, type "03"). Pressing login copies the
 * credentials into the shared extras bundle and starts a chain of two requests. QryV3UsrId
 * resolves a crdUsrNo, and JdgOpenPkgV3 then returns a procCode that decides what happens next:
 * open SecureVerifyActivity, offer registration, or report that no card exists. The progress
 * dialog `dialog` stays up across the whole chain and is closed at its end or on error. The
 * crdTransferFrom extra changes how procCode "0" and "32152" are handled.
 */
package com.mr.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.JdgOpenPkgV3;
import com.mr.model.OKQuickSendSmsCode;
import com.mr.model.QryV3UsrId;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.register.RegisterActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.HintDialog;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.EmojiEditText;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.input.KeyboardUtils;
import com.mr.utils.text.AccountValidator;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 旧版登录：老钱包用户通过账号和登录密码，或手机号和短信验证码登录
 */
public class OldVersionLoginActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {
    private EmojiEditText accountEdit;
    private Button accountClearButton;
    private EditText pwdEdit;
    private Button pwdClearButton;
    private EditText rightAccountEdit;
    private Button rightAccountClearButton;
    private EditText smsCodeEdit;
    private TextView getSmsCodeView;
    private Button loginButton;
    private TextView ecLoginView;
    private TextView forgetPwdView;
    private LinearLayout leftLoginLayout;
    private LinearLayout rightLoginLayout;
    private TextView leftTitleText;
    private TextView rightTitleText;

    /**
     * Credentials captured in onClick. On the SMS tab, logPwd holds the SMS code rather than a
     * password. requestV3UserId reads these fields, so they must be set before it runs.
     */
    private String accountName;
    private String accountType;
    private String logPwd;
    /**
     * Current tab, starting at LEFT_TAB. onClick and onResponse check it to decide which tab's
     * fields to read and clear.
     */
    private int loginTab = 1;
    private final int LEFT_TAB = 1;
    private final int RIGHT_TAB = 2;
    /**
     * 60000 ms with 1000 ms ticks gives the get-code view a 60-step countdown.
     */
    private final int COUNTDOWN_MILLIS = 60000;
    private final int COUNTDOWN_INTERVAL = 1000;
    /**
     * Maps each clear button's id to the field it empties. It is filled in initListeners and
     * looked up in clear(View).
     */
    private Map<Integer, EditText> clearTargets;

    /**
     * Each request model is created fresh per request and kept in a field so that onResponse can
     * parse the reply into its response part.
     */
    private QryV3UsrId usrIdQuery;
    private JdgOpenPkgV3 openPkgQuery;
    private OKQuickSendSmsCode smsCodeTask;

    /**
     * Comes from the QryV3UsrId reply and is the only input requestOpenPkg sends.
     */
    private String crdUsrNo;
    /**
     * When this equals "CrdPkgList", JdgOpenPkgV3 handling takes the shorter branch with no
     * confirmation dialog.
     */
    private String crdTransferFrom;

    private HintDialog messageDialog;
    private ConfirmDialog confirmDialog;
    private MessageDialog registerHintDialog;
    private MessageDialog noCardDialog;
    private SmsCountDownTimer smsCountDownTimer;

    private View leftIndicator;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_old_version_login);
        accountEdit = findView(R.id.edt_user_name_left);
        accountClearButton = findView(R.id.btn_name_clear_left);
        pwdEdit = findView(R.id.pgedt_left);
        pwdClearButton = findView(R.id.btn_pwd_clear_left);
        rightAccountEdit = findView(R.id.edt_user_name_right);
        rightAccountClearButton = findView(R.id.btn_name_clear_right);
        smsCodeEdit = findView(R.id.edt_sms_code);
        getSmsCodeView = findView(R.id.tv_get_sms_code);
        loginButton = findView(R.id.btn_login);
        ecLoginView = findView(R.id.tv_ec_login);
        forgetPwdView = findView(R.id.tv_forget_pwd);
        // Capacity 3 matches the three clear buttons registered in initListeners.
        clearTargets = new HashMap<>(3);
        leftLoginLayout = findView(R.id.ll_login_left);
        rightLoginLayout = findView(R.id.ll_login_right);
        leftTitleText = findView(R.id.title_login_left_text);
        rightTitleText = findView(R.id.title_login_right_text);
        leftIndicator = findView(R.id.v_left);
        messageDialog = new HintDialog(this, R.style.toast_dialog);
        confirmDialog = new ConfirmDialog(this, R.style.toast_dialog);
        registerHintDialog = new MessageDialog(this, R.style.toast_dialog);
        noCardDialog = new MessageDialog(this, R.style.toast_dialog);
        // The timer is bound to the get-code view and is started in onClick before the SMS request
        // is sent.
        smsCountDownTimer = new SmsCountDownTimer(getSmsCodeView, COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL);
    }

    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBarColor(this, R.color.title_btn_color);
        setTitleText(getString(R.string.login));
        initBackButton();
    }

    @Override
    protected void initListeners() {
        clearTargets.put(R.id.btn_name_clear_left, accountEdit);
        clearTargets.put(R.id.btn_pwd_clear_left, pwdEdit);
        clearTargets.put(R.id.btn_name_clear_right, rightAccountEdit);
        // Reads the entry marker from the shared extras bundle, which is also passed unchanged to
        // every screen this activity opens.
        crdTransferFrom = extras.getString("crdTransferFrom");
    }

    @Override
    protected void initExtras() {
        accountEdit.setOnFocusChangeListener(new ButtonFocusListener(accountClearButton));
        pwdEdit.setOnFocusChangeListener(new ButtonFocusListener(pwdClearButton));
        rightAccountEdit.setOnFocusChangeListener(new ButtonFocusListener(rightAccountClearButton));
        // Each tab's two fields are paired in their watchers with the shared login button. The SMS
        // code field has no clear button, so its watcher takes only the button and the two fields.
        accountEdit.addTextChangedListener(new ButtonStateWatcher(accountClearButton, loginButton, accountEdit, pwdEdit));
        pwdEdit.addTextChangedListener(new ButtonStateWatcher(pwdClearButton, loginButton, pwdEdit, accountEdit));
        rightAccountEdit.addTextChangedListener(new ButtonStateWatcher(rightAccountClearButton, loginButton, rightAccountEdit, smsCodeEdit));
        smsCodeEdit.addTextChangedListener(new ButtonStateWatcher(loginButton, smsCodeEdit, rightAccountEdit));
    }

    @Override
    protected void handleMessage2(Message message) {

    }

    /**
     * 安全键入密码回调函数
     */
    @Override
    public void onPasswordConfirmed(String password, String second, String third) {

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A network error only closes the spinner, with no message, and any request chain stops at
        // this point.
        dialog.dismiss();
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // ResponseChecker sees the common return code first. If it handles the code, the spinner
        // is closed and no per-service branch runs.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }

        // serviceType selects which stored request model parses the JSON, so each branch relies on
        // its request having been sent by this instance.
        switch (serviceType) {
            case "OKQuickSendSmsCode":
                smsCodeTask.response.parseResponseParams(response);
                // With return code MCA00000 a fixed string resource is shown; any other code shows
                // the server's message.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    ToastUtils.show(context, getString(R.string.receive_sms_success));
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                dialog.dismiss();
                break;
            case "QryV3UsrId":
                usrIdQuery.response.parseResponseParams(response);
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // On MCA00000 the account field of the active tab is emptied before the
                    // follow-up request is sent.
                    if (loginTab == LEFT_TAB) {
                        accountEdit.setText("");
                    } else {
                        rightAccountEdit.setText("");
                    }
                    crdUsrNo = usrIdQuery.response.crdUsrNo;
                    // No dialog.dismiss() here on purpose: the spinner shown in requestV3UserId
                    // keeps covering the follow-up request.
                    requestOpenPkg();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    dialog.dismiss();
                }
                break;
            case "JdgOpenPkgV3":
                openPkgQuery.response.parseResponseParams(response);
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // From "CrdPkgList": procCode "0" opens SecureVerifyActivity directly, "32152"
                    // shows the no-card dialog, and any other procCode only closes the spinner.
                    if (TextUtils.equals(crdTransferFrom, "CrdPkgList")) {
                        if (TextUtils.equals(openPkgQuery.response.procCode, "0")) {
                            ActivityNavigator.start(context, SecureVerifyActivity.class, "", extras);
                            dialog.dismiss();
                        } else if (TextUtils.equals(openPkgQuery.response.procCode, "32152")) {
                            showNoCardDialog();
                        }
                        dialog.dismiss();
                        break;
                    } else {
                        // From any other entry: procCode "0" asks for confirmation first, and
                        // "32152" offers registration instead.
                        if (TextUtils.equals(openPkgQuery.response.procCode, "0")) {
                            showTransferWarnDialog(getString(R.string.transfer_warn_info), getString(R.string.transfer_instantly), getString(R.string.cancel));
                        } else if (TextUtils.equals(openPkgQuery.response.procCode, "32152")) {
                            showRegisterHintDialog(getString(R.string.register_account_hint), getString(R.string.register_instantly));
                        }
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                // Ends the spinner that has stayed up since requestV3UserId, on both the MCA00000
                // and the error-message paths.
                dialog.dismiss();
                break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                KeyboardUtils.hideSoftInput(context, loginButton);
                // Spaces are stripped from both inputs, so "138 0000 1111" becomes "13800001111".
                // The same three extras keys are written on either tab, and SecureVerifyActivity
                // reads them back.
                if (loginTab == LEFT_TAB) {
                    accountName = accountEdit.getText().toString().replaceAll(" ", "");
                    accountType = "02";
                    logPwd = pwdEdit.getText().toString().replaceAll(" ", "");
                    extras.putString("account", accountName);
                    extras.putString("logPwd", logPwd);
                    extras.putString("accountType", accountType);
                    // The secret field is cleared right after capture, so a retry means typing it
                    // again.
                    pwdEdit.setText("");
                } else {
                    accountName = rightAccountEdit.getText().toString().replaceAll(" ", "");
                    accountType = "03";
                    logPwd = smsCodeEdit.getText().toString().replaceAll(" ", "");
                    extras.putString("account", accountName);
                    extras.putString("logPwd", logPwd);
                    extras.putString("accountType", accountType);
                    smsCodeEdit.setText("");
                }
                requestV3UserId();
                break;
            case R.id.tv_get_sms_code:
                // The phone check runs before anything else; if it fails, neither the countdown
                // nor the request starts.
                if (!AccountValidator.isPhoneNumber(rightAccountEdit.getText().toString().replaceAll(" ", ""))) {
                    ToastUtils.show(context, "请输入11位手机号码");
                    break;
                }
                // The countdown starts before the request is sent.
                smsCountDownTimer.start();
                requestSendSmsCode();
                break;
            case R.id.tv_ec_login:
                // The same extras bundle is forwarded, including crdTransferFrom.
                ActivityNavigator.start(context, OldEcLoginActivity.class, "", extras);
                break;
            case R.id.tv_forget_pwd:
                showForgetPwdDialog(getString(R.string.retrieve_login_pwd));
                break;
            // Both title areas route through switchLoginTab, which ignores a tap on the tab that
            // is already active.
            case R.id.login_title_left_linear:
                switchLoginTab(LEFT_TAB);
                break;
            case R.id.login_title_right_linear:
                switchLoginTab(RIGHT_TAB);
                break;
        }
    }

    /**
     * 清除按钮点击监听器
     *
     * @param view 源控件
     */
    public void clear(View view) {
        // The password field may be a DalreLiaEdit whose content is cleared through its own
        // clear() rather than setText.
        if (clearTargets.get(view.getId()) instanceof DalreLiaEdit) {
            ((DalreLiaEdit) clearTargets.get(view.getId())).clear();
        } else {
            // Any field that is not a DalreLiaEdit is emptied with setText.
            clearTargets.get(view.getId()).setText("");
        }
    }

    /**
     * 标题切换
     *
     * @param index 目标切换位置
     */
    private void switchLoginTab(int index) {
        // Returning early keeps the active tab's input from being wiped when its own title is
        // tapped.
        if (index == loginTab) {
            return;
        }
        // Only the tab being entered is cleared. The forget-password link is shown only on the
        // password tab.
        if (index == RIGHT_TAB) {
            rightAccountEdit.setText("");
            smsCodeEdit.setText("");
            forgetPwdView.setVisibility(View.GONE);
        } else {
            accountEdit.setText("");
            pwdEdit.setText("");
            forgetPwdView.setVisibility(View.VISIBLE);
        }
        // Disabled because the fields just cleared leave the new tab with empty input.
        loginButton.setEnabled(false);
        switchTab(this, leftLoginLayout, rightLoginLayout, leftTitleText, rightTitleText, leftIndicator, index);
        // loginTab changes only after the views have switched, so it always names the visible tab.
        loginTab = index;
    }

    /**
     * 显示忘记密码弹窗
     */
    private void showForgetPwdDialog(String hintWord) {
        // A text-only notice whose single button just closes the dialog.
        messageDialog.messageView.setText(hintWord);
        messageDialog.messageView.setTextColor(getResources().getColor(R.color.main_word_highly));
        messageDialog.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        messageDialog.confirmButton.setText(getString(R.string.ok));
        messageDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        messageDialog.show();
    }

    /**
     * 显示立即转移弹窗
     */
    private void showTransferWarnDialog(String hintWord, String btn1, String btn2) {
        confirmDialog.messageView.setGravity(Gravity.LEFT);
        confirmDialog.messageView.setText(hintWord);
        confirmDialog.messageView.setTextColor(getResources().getColor(R.color.main_word_highly));
        confirmDialog.confirmButton.setText(btn1);
        confirmDialog.cancelButton.setText(btn2);
        confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens SecureVerifyActivity with the extras stored at the login click.
                ActivityNavigator.start(context, SecureVerifyActivity.class, "", extras);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 显示注册提示弹窗
     */
    private void showRegisterHintDialog(String hintWord, String btnWord) {
        // Confirming opens RegisterActivity with the current extras, so registration receives the
        // same bundle as the other screens.
        registerHintDialog.messageView.setText(hintWord);
        confirmDialog.messageView.setTextColor(getResources().getColor(R.color.main_word_highly));
        registerHintDialog.confirmButton.setText(btnWord);
        registerHintDialog.messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        SpannableString spannableString = new SpannableString(hintWord);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_word_medium));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(getResources().getDimension(R.dimen.dimen20sp));
        spannableString.setSpan(colorSpan, 0, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(sizeSpan, 0, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        registerHintDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context, RegisterActivity.class, "", extras);
                registerHintDialog.dismiss();
            }
        });
        registerHintDialog.show();
    }

    private void requestSendSmsCode() {
        smsCodeTask = new OKQuickSendSmsCode();
        // Reads the phone number again at send time, with spaces removed as in the validation
        // step.
        smsCodeTask.request.mobNo = rightAccountEdit.getText().toString().replace(" ", "");
        sendRequest(ApiPaths.OK_QUICK_SEND_SMS_CODE, smsCodeTask.request.toMap(), this);
        // This spinner is closed by the OKQuickSendSmsCode branch of onResponse or by
        // onErrorResponse.
        dialog.show();
    }

    private void showNoCardDialog() {
        // Reached only from the "CrdPkgList" branch when procCode is "32152"; its button just
        // closes the dialog.
        noCardDialog.messageView.setText(getString(R.string.no_transfer_exsit_card));
        noCardDialog.confirmButton.setText(getString(R.string.ok));
        noCardDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noCardDialog.dismiss();
            }
        });
        noCardDialog.show();
    }


    private void requestV3UserId() {
        usrIdQuery = new QryV3UsrId();
        // accountTyp "02" or "03" tells the server whether logPswd holds a password or an SMS
        // code.
        usrIdQuery.request.accountNo = accountName;
        usrIdQuery.request.accountTyp = accountType;
        usrIdQuery.request.logPswd = logPwd;
        sendRequest(ApiPaths.QRY_V3_USR_ID, usrIdQuery.request.toMap(), this);
        // This spinner is shared with the JdgOpenPkgV3 step and is closed only when that step ends
        // or a response fails.
        dialog.show();
    }

    /**
     * No dialog.show() here, because it runs only from the QryV3UsrId success branch while the
     * spinner is still showing.
     */
    private void requestOpenPkg() {
        openPkgQuery = new JdgOpenPkgV3();
        openPkgQuery.request.crdUsrNo = crdUsrNo;
        sendRequest(ApiPaths.JDG_OPEN_PKG_V3, openPkgQuery.request.toMap(), this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 26 is passed back to this screen's caller along with its data before finishing.
        // Results 102 and 103 finish without setting a result, and any other code leaves this
        // screen open.
        switch (resultCode) {
            case 26:
                setResult(resultCode, data);
                finish();
                break;
            case 102:
                finish();
                break;
            case 103:
                finish();
                break;
        }
    }

    /**
     * 切换登录标签
     *
     * @param act        目标activity
     * @param left       左边标签
     * @param right      右边标签
     * @param titleTvOne 左边标签的标题
     * @param titleTvTwo 右边标签的标题
     * @param indicator  左右切换的指示条
     * @param index      切换的标签位置
     */
    public void switchTab(Activity act, View left, View right, TextView titleTvOne, TextView titleTvTwo, View indicator, int index) {
        // Index 1 shows the left layout and highlights its title, and index 2 does the reverse.
        // Any other value changes nothing.
        if (index == 1) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);
            titleTvOne.setTextColor(act.getResources().getColor(R.color.title_btn_color));
            titleTvTwo.setTextColor(act.getResources().getColor(R.color.color3c3c3c));
            animateTabSlide(act, indicator, index);
        } else if (index == 2) {
            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);
            titleTvOne.setTextColor(act.getResources().getColor(R.color.color3c3c3c));
            titleTvTwo.setTextColor(act.getResources().getColor(R.color.title_btn_color));
            animateTabSlide(act, indicator, index);
        }
    }

    private static void animateTabSlide(Activity act, View speedTab, int index) {
        // The indicator slides by half the display width, so on a 1080-px-wide display index 2
        // moves it from 0 to 540 px and index 1 moves it from 540 px back to 0.
        int dieWidth = act.getWindowManager().getDefaultDisplay().getWidth();

        TranslateAnimation slideAnim = null;
        if (index == 1) {
            slideAnim = new TranslateAnimation(dieWidth / 2, 0, 0, 0);
        } else if (index == 2) {
            slideAnim = new TranslateAnimation(0, dieWidth / 2, 0, 0);
        }
        // setFillAfter keeps the indicator at its end position after the 300 ms slide instead of
        // snapping back.
        slideAnim.setFillAfter(true);
        slideAnim.setDuration(300);
        speedTab.startAnimation(slideAnim);
    }
}
