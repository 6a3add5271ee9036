/*
 * Runs the screen that sets, changes or recovers the six-digit payment password, in one of three
 * modes chosen by the "updatepwdway" extra: "bindbankcard", "knowpwd" or "matchquestion". The
 * String pwdStep drives the entry flow: "0" means old password, "1" new password, "2" confirm, and
 * "3" submitted. Each step swaps which PayPasswordSixView is visible. The sure button compares MD5
 * digests and hands the fields to PwdVerifier, which receives this activity; its
 * onPasswordConfirmed then sends an update or reset request. Every request reports back to
 * onResponse or onErrorResponse, which branch on the service type string.
 */
package com.mr.ui.activity.securitycenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CheckQes;
import com.mr.model.QryQes;
import com.mr.model.ResetPayPwd;
import com.mr.model.SendSmsCode;
import com.mr.model.UpdatePayPwd;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.register.PayPwdSuccessActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PayPasswordSixView;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 安全中心 修改支付密码
 */
public class PayPwdUpdateActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {
    /**
     * Maps each clear button id to the answer field that button empties; filled in initData and
     * read by clear(View).
     */
    private Map<Integer, EditText> clearViewMap;
    /**
     * Only one of these is meant to be visible at a time, in the order old, new, confirm, as
     * pwdStep advances.
     */
    private PayPasswordSixView oldPwdView, newPwdView, surePwdView;
    private Button sureBtn, queOneClearBtn, queTwoClearBtn, queThreeClearBtn, resetNextBtn;
    private LinearLayout setPwdLayout,
            forgetQueLayout;
    private EditText queOneEdit, queTwoEdit, queThreeEdit, smsCodeEdit;
    private TextView forgetQueView, queOneView, queTwoView, queThreeView, pwdTypeView, smsCodeView;
    private ConfirmDialog serviceDialog;
    private UpdatePayPwd updatePwd;
    private QryQes qryQes;
    private CheckQes checkQes;
    private ResetPayPwd resetPwd;
    /**
     * Created in initListeners for every mode and reused by showSuccessDialog.
     */
    private MessageDialog tipDialog;
    /**
     * 用以判断「输入原密码」「输入新密码」「确认密码」状态
     */
    private String pwdStep = null;

    /* Short Message Service */
    private SendSmsCode sendSmsCode;
    /**
     * mobileNo and codeType are assigned in onClick immediately before requestSmsCode reads them.
     */
    private String mobileNo, smsUserNo, codeType;
    /**
     * Posted to mainHandler after an SMS send succeeds; handleMessage2 reacts to it by starting
     * the countdown.
     */
    private final int MSG_SMS_SENT = 0x11111;
    /**
     * Together with COUNTDOWN_INTERVAL this gives a 60000 ms countdown in 1000 ms ticks, so 60
     * ticks on smsCodeView.
     */
    private final int COUNTDOWN_MILLIS = 60000;
    private final int COUNTDOWN_INTERVAL = 1000;

    /**
     * A new timer is built on every successful send; the previous reference is simply replaced.
     */
    private SmsCountDownTimer countDownTimer;
    /**
     * oldPayPwd and newPayPwd are filled by onPasswordConfirmed and read by requestPayPwdUpdate
     * and resetPayPwd.
     */
    private String oldPayPwd;

    private String newPayPwd;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Binds every view that the listeners and request handlers below depend on.
        setContentView(R.layout.activity_security_pay_pwd_update);
        oldPwdView = (PayPasswordSixView) findView(R.id.et_old_pay_pwd);
        newPwdView = (PayPasswordSixView) findView(R.id.et_new_pay_pwd);
        surePwdView = (PayPasswordSixView) findView(R.id.et_sure_pay_pwd);
        sureBtn = (Button) findView(R.id.btn_pwd_sure);
        pwdTypeView = (TextView) findView(R.id.tv_pwd_type);
        setPwdLayout = (LinearLayout) findView(R.id.lly_set_pwd);
        forgetQueLayout = (LinearLayout) findView(R.id.unwrap_linear_right);
        forgetQueView = (TextView) findView(R.id.tv_forgetQue);
        queOneView = (TextView) findView(R.id.tv_queOne);
        queOneEdit = (EditText) findView(R.id.edt_queOne);
        queOneClearBtn = (Button) findView(R.id.btn_queOneClear);
        queTwoView = (TextView) findView(R.id.tv_queTwo);
        queTwoEdit = (EditText) findView(R.id.edt_queTwo);
        queTwoClearBtn = (Button) findView(R.id.btn_queTwoClear);
        queThreeView = (TextView) findView(R.id.tv_queThree);
        queThreeEdit = (EditText) findView(R.id.edt_queThree);
        queThreeClearBtn = (Button) findView(R.id.btn_queThreeClear);
        resetNextBtn = (Button) findView(R.id.btn_reset_next);
        // Capacity 3 matches the three answer rows; a button id outside this map would make
        // clear(View) dereference null.
        clearViewMap = new HashMap<>(3);
        clearViewMap.put(R.id.btn_queOneClear, queOneEdit);
        clearViewMap.put(R.id.btn_queTwoClear, queTwoEdit);
        clearViewMap.put(R.id.btn_queThreeClear, queThreeEdit);
        smsCodeEdit = (EditText) findView(R.id.et_sms_code);
        smsCodeView = (TextView) findView(R.id.tv_get_sms_code);
    }

    @Override
    protected void initViews() {
        initBackButton();
        setTitleRes(R.string.reset_pay_pwd);
    }

    @Override
    protected void initListeners() {

        tipDialog = new MessageDialog(this, R.style.toast_dialog);

        // A String switch throws NullPointerException if the extra is missing; an unknown value
        // leaves every layout as inflated.
        switch (extras.getString("updatepwdway")) {
            // Binding a card has no old password, so entry starts directly at step "1" with the
            // new-password view.
            case "bindbankcard":
                pwdStep = "1";
                pwdTypeView.setText("请设置支付密码");
                setPwdLayout.setVisibility(View.VISIBLE);
                newPwdView.setVisibility(View.VISIBLE);
                break;
            case "knowpwd":
                setPwdLayout.setVisibility(View.VISIBLE);
                // The guard only sets step "0" while pwdStep is still empty. Because the field
                // starts null, the first pass always lands on the old-password view.
                if (TextUtils.isEmpty(pwdStep)) {
                    pwdStep = "0";
                    pwdTypeView.setText("请输入原支付密码");
                    oldPwdView.setVisibility(View.VISIBLE);
                }
                break;
            // Shows the security questions and fetches them. serviceDialog is created only here,
            // so callCustomerService depends on this mode having run.
            case "matchquestion":
                setTitleText("找回支付密码");
                forgetQueLayout.setVisibility(View.VISIBLE);
                forgetQueView.setVisibility(View.VISIBLE);
                serviceDialog = new ConfirmDialog(context, R.style.toast_dialog);
                requestQuestions();
                break;
        }

    }

    /**
     * This is a layout onClick target for the three clear buttons. The map is keyed by button id.
     * A DalreLiaEdit has to be cleared through its own clear(); a plain EditText gets empty text.
     */
    public void clear(View v) {
        // The same map lookup is repeated in both branches; the id must be one of the three
        // registered clear buttons.
        if (clearViewMap.get(v.getId()) instanceof DalreLiaEdit) {
            ((DalreLiaEdit) clearViewMap.get(v.getId())).clear();
        } else {
            clearViewMap.get(v.getId()).setText("");
        }
    }

    @Override
    protected void initExtras() {
        // Each watcher and focus listener gets its own clear button, the shared next button and
        // all three answer fields.
        queOneEdit.addTextChangedListener(
                new ButtonStateWatcher(queOneClearBtn, resetNextBtn, queOneEdit, queTwoEdit, queThreeEdit));
        queTwoEdit.addTextChangedListener(
                new ButtonStateWatcher(queTwoClearBtn, resetNextBtn, queOneEdit, queTwoEdit, queThreeEdit));
        queThreeEdit.addTextChangedListener(
                new ButtonStateWatcher(queThreeClearBtn, resetNextBtn, queOneEdit, queTwoEdit, queThreeEdit));
        queOneEdit.setOnFocusChangeListener(
                new ButtonFocusListener(queOneClearBtn, resetNextBtn, queOneEdit, queTwoEdit, queThreeEdit));
        queTwoEdit.setOnFocusChangeListener(
                new ButtonFocusListener(queTwoClearBtn, resetNextBtn, queOneEdit, queTwoEdit, queThreeEdit));
        queThreeEdit.setOnFocusChangeListener(
                new ButtonFocusListener(queThreeClearBtn, resetNextBtn, queOneEdit, queTwoEdit, queThreeEdit));

        oldPwdView.setOnPasswordChangedListener(new PasswordChangedListener() {

            @Override
            public void onPasswordChanged(String password) {
                // Advances only from step "0". A six-digit entry in any other step leaves the flow
                // where it is.
                if (password.length() == 6 && TextUtils.equals(pwdStep, "0")) {
                    pwdStep = "1";
                    pwdTypeView.setText("请设置支付密码");
                    oldPwdView.setVisibility(View.GONE);
                    newPwdView.setVisibility(View.VISIBLE);
                    newPwdView.setFocusable(true);

                    // The old view was just set to GONE, so isShown returns false here and the
                    // keyboard opens on the new-password view.
                    if (!oldPwdView.isShown()) {
                        newPwdView.startKeyboard();
                    }
                }
            }
        });
        newPwdView.setOnPasswordChangedListener(new PasswordChangedListener() {

            @Override
            public void onPasswordChanged(String password) {
                // A six-digit password that DalreLiaHelper rates as simple leaves the step
                // unchanged. The user has to edit the same field until it passes.
                if (password.length() == 6) {
                    if (DalreLiaHelper.isWeakPassword(newPwdView.getDalreLiaEdit())) {
                        ToastUtils.show(context, "支付密码过于简单，请重新设置");
                    } else {
                        // Only step "1" moves on to confirmation, so re-entering six digits while
                        // already on step "2" changes nothing.
                        if (TextUtils.equals(pwdStep, "1")) {
                            pwdStep = "2";
                            pwdTypeView.setText("请确认支付密码");
                            newPwdView.setVisibility(View.GONE);
                            surePwdView.setVisibility(View.VISIBLE);
                            sureBtn.setVisibility(View.VISIBLE);
                            surePwdView.setFocusable(true);

                            // newPwdView was just hidden, so isShown is false; its keyboard is
                            // closed and the confirm view's keyboard is opened.
                            if (!newPwdView.isShown()) {
                                newPwdView.stopKeyboard();
                                surePwdView.startKeyboard();
                            }
                        }
                    }
                }
            }
        });

        surePwdView.setOnPasswordChangedListener(new PasswordChangedListener() {

            @Override
            public void onPasswordChanged(String password) {
                // The sure button is enabled only for six digits that are not weak. A weak
                // six-digit entry shows the toast and leaves the button disabled, as the preceding
                // five-digit state set it.
                if (password.length() == 6) {
                    if (DalreLiaHelper.isWeakPassword(surePwdView.getDalreLiaEdit())) {
                        ToastUtils.show(context, "支付密码过于简单，请重新设置");
                    } else {
                        sureBtn.setEnabled(true);
                    }
                } else {
                    sureBtn.setEnabled(false);
                }
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Digests are compared instead of raw digits. In the two reset modes the old view
                // is never filled, so oldPwdMd5 takes part only in "knowpwd".
                String oldPwdMd5 = oldPwdView.passwordEdit.getMD5();
                String newPwdMd5 = newPwdView.passwordEdit.getMD5();
                String sureNewPwdMd5 = surePwdView.passwordEdit.getMD5();
                switch (extras.getString("updatepwdway")) {
                    case "bindbankcard":
                    case "matchquestion":
                        // A mismatch rolls back to step "1", hides the confirm view and button,
                        // and clears both fields so the user re-enters both.
                        if (!TextUtils.equals(sureNewPwdMd5, newPwdMd5)) {
                            ToastUtils.show(context, "新密码与确认密码不相同，请重新设置支付密码");
                            pwdStep = "1";
                            pwdTypeView.setText("请设置支付密码");
                            newPwdView.setVisibility(View.VISIBLE);
                            surePwdView.setVisibility(View.GONE);
                            sureBtn.setVisibility(View.GONE);
                            newPwdView.passwordEdit.clear();
                            surePwdView.passwordEdit.clear();
                            surePwdView.clearFocus();
                            newPwdView.setFocusable(true);
                        } else {
                            // Only the confirm field is verified here; onPasswordConfirmed then
                            // treats its first argument as the new password.
                            new PwdVerifier(PayPwdUpdateActivity.this, context, className, dialog).verify(
                                    surePwdView.passwordEdit);
                        }
                        break;
                    case "knowpwd":
                        // Step "3" is set before the checks, so a mismatch or a reused old
                        // password ends the activity instead of returning to entry.
                        if (TextUtils.equals(pwdStep, "2")) {
                            pwdStep = "3";
                            if (!TextUtils.equals(sureNewPwdMd5, newPwdMd5)) {
                                Toast.makeText(context, "新密码与确认密码不相同，请重新设置支付密码", Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (TextUtils.equals(oldPwdMd5, newPwdMd5) || TextUtils.equals(oldPwdMd5, sureNewPwdMd5)) {
                                Toast.makeText(context, "新密码不能与旧密码相同，请重新设置支付密码", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // Passes the old and confirm fields; onPasswordConfirmed sends the
                                // update only because pwdStep is now "3".
                                new PwdVerifier(PayPwdUpdateActivity.this, context, className, dialog).verify(oldPwdView.passwordEdit,
                                        surePwdView.passwordEdit);
                            }
                        }
                        break;
                }
            }
        });

        // The link is visible only in "matchquestion" mode, the only mode that creates
        // serviceDialog.
        forgetQueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callCustomerService();
            }
        });

        resetNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkQuestions();
            }
        });

    }

    /**
     * Loads the user's three security questions; the reply is handled under "QryQes" in
     * onResponse.
     */
    private void requestQuestions() {
        qryQes = new QryQes();
        qryQes.request.userNo = UserUtils.getUserNo();
        dialog.show();
        sendRequest(ApiPaths.QRY_QES, qryQes.request.toMap(),
                this);
    }

    /**
     * Sends the trimmed answers plus the SMS code; a matching reply under "CheckQes" opens
     * new-password entry.
     */
    private void checkQuestions() {
        checkQes = new CheckQes();
        checkQes.request.userNo = UserUtils.getUserNo();
        checkQes.request.ans1 = queOneEdit.getText().toString().trim();
        checkQes.request.ans2 = queTwoEdit.getText().toString().trim();
        checkQes.request.ans3 = queThreeEdit.getText().toString().trim();
        checkQes.request.smsCode = smsCodeEdit.getText().toString().trim();
        dialog.show();
        sendRequest(ApiPaths.CHECK_QES, checkQes.request.toMap(),
                this);
    }

    /**
     * Sends newPayPwd, which onPasswordConfirmed has just set; the reply is handled under
     * "ResetPayPwd".
     */
    private void resetPayPwd() {
        dialog.show();
        resetPwd = new ResetPayPwd();
        resetPwd.request.userNo = UserUtils.getUserNo();
        resetPwd.request.newPayPwd = newPayPwd;
        sendRequest(ApiPaths.RESET_PAY_PWD, resetPwd.request.toMap(),
                this);
    }

    /**
     * Confirming the dialog always finishes the screen. Result 84 is set only when pwdStep is "3",
     * which onPasswordConfirmed sets in the reset modes.
     */
    private void showSuccessDialog() {
        tipDialog.messageView.setText("提交成功！");
        tipDialog.show();
        tipDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.equals(pwdStep, "3")) {
                    setResult(84);
                }
                tipDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * The confirm button dials the number from R.string.service_phone, not the number written in
     * the message text.
     */
    private void callCustomerService() {
        serviceDialog.messageView.setPadding(30, 0, 30, 0);
        serviceDialog.messageView.setText("忘记密保问题，请联系客服人员找回 !\r\n000-00000");
        serviceDialog.cancelButton.setText("取消");
        serviceDialog.confirmButton.setText("拨打");
        serviceDialog.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                serviceDialog.dismiss();
            }
        });
        serviceDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Uri uri = Uri.parse("tel:" + getString(R.string.service_phone));
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                serviceDialog.dismiss();
            }
        });
        serviceDialog.show();
    }

    /**
     * Only the loading dialog is closed, and pwdStep and the views stay as they were, so the user
     * can try again.
     */
    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
    }

    @Override
    public void onResponse(String serviceType, JSONObject response,
                           String url) {
        // The return code is read from the shared MR_ApplicationController.responseCommon, not
        // from the response argument. If ResponseChecker handles it, no service-specific branch
        // runs.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        switch (serviceType) {
            case "QryQes":/** 查询问题 */
                dialog.dismiss();
                // Each branch below compares that shared code with "MCA00000" and shows the server
                // message otherwise.
                if (TextUtils.equals("MCA00000",
                        MR_ApplicationController.responseCommon.getReturnCode())) {
                    qryQes.response.parseResponseParams(response);
                    // Each question gets a "Q1" to "Q3" prefix and a single "?" appended after
                    // stripQuestionMark.
                    queOneView.setText("Q1 " + UserUtils.stripQuestionMark(qryQes.response.ques1) + "?");
                    queTwoView.setText("Q2 " + UserUtils.stripQuestionMark(qryQes.response.ques2) + "?");
                    queThreeView.setText("Q3 " + UserUtils.stripQuestionMark(qryQes.response.ques3) + "?");
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "CheckQes":
                dialog.dismiss();
                if (TextUtils.equals("MCA00000",
                        MR_ApplicationController.responseCommon.getReturnCode())) {
                    // Mirrors the step "0" to "1" transition of the old-password listener, with
                    // the question layout swapped for the password layout.
                    pwdStep = "1";
                    pwdTypeView.setText("请设置支付密码");
                    forgetQueLayout.setVisibility(View.GONE);
                    setPwdLayout.setVisibility(View.VISIBLE);
                    newPwdView.setVisibility(View.VISIBLE);
                    newPwdView.setFocusable(true);

                    // The keyboard opens on the new-password view only when oldPwdView is not
                    // currently shown.
                    if (!oldPwdView.isShown()) {
                        newPwdView.startKeyboard();
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "ResetPayPwd":/** 重置支付密码 */
                dialog.dismiss();
                if (TextUtils.equals("MCA00000",
                        MR_ApplicationController.responseCommon.getReturnCode())) {
                    showSuccessDialog();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            // Only a matching code posts MSG_SMS_SENT, so a failed send starts no countdown and
            // the request can be sent again.
            case "SendSmsCode":
                sendSmsCode.response.parseResponseParams(response);
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    ToastUtils.show(context, "短信验证码发送成功");
                    mainHandler.sendEmptyMessage(MSG_SMS_SENT);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                dialog.dismiss();
                break;
            case "UpdatePayPwd":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // Both flags are added to the shared extras bundle before it is forwarded to
                    // PayPwdSuccessActivity; this screen is not finished here.
                    extras.putString("complementInfo_fromFlg", "PayPwdUpdate");
                    extras.putString("fromFlag", "knowPwd_resetPwd");
                    ActivityNavigator.start(context, PayPwdSuccessActivity.class, "", extras);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            default:
                break;
        }
        // Runs for every handled service type, including "UpdatePayPwd", whose case does not close
        // the dialog itself.
        dialog.dismiss();
    }

    /**
     * Handles only the SMS code link; it always requests code type "6" for the stored mobile
     * number.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_sms_code:
                mobileNo = UserUtils.getMobileNo();
                codeType = "6";
                smsUserNo = "";
                requestSmsCode();
                break;
            default:
                break;
        }
    }

    /**
     * 向请求发送对应codeType的短信验证码
     */
    protected void requestSmsCode() {
        // A fresh SendSmsCode is built on each request, so onResponse parses the reply into the
        // latest one.
        sendSmsCode = new SendSmsCode();
        dialog.show();
        sendSmsCode.request.mobilelNo = mobileNo;
        sendSmsCode.request.codeType = codeType;
        sendSmsCode.request.userNo = "";
        sendRequest(ApiPaths.SEND_SMS_CODE, sendSmsCode.request.toMap(),
                this);
    }

    @Override
    protected void handleMessage2(Message msg) {
        // Each successful send replaces countDownTimer with a new one on smsCodeView.
        switch (msg.what) {
            case MSG_SMS_SENT:
                countDownTimer = new SmsCountDownTimer(smsCodeView, COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL);
                countDownTimer.start();
                break;
        }
    }

    @Override
    public void onPasswordConfirmed(String oldPassword, String newPassword,
                               String newPasswordAgain) {
        // In "knowpwd" the update is sent only at step "3", which the sure button sets after its
        // checks pass.
        switch (extras.getString("updatepwdway")) {
            case "knowpwd":
                if (TextUtils.equals(pwdStep, "3")) {
                    oldPayPwd = oldPassword;
                    newPayPwd = newPassword;
                    requestPayPwdUpdate();
                }
                break;
            case "matchquestion":
            case "bindbankcard":
                // The reset modes verify one field, and its value arrives as the first argument.
                // Step "3" is set after the reset is sent, so confirming the later success dialog
                // returns 84.
                newPayPwd = oldPassword;
                resetPayPwd();
                pwdStep = "3";
                break;
        }
    }

    /**
     * Sends the update request with the old and new passwords taken from onPasswordConfirmed. The
     * response arrives in onResponse as "UpdatePayPwd".
     */
    private void requestPayPwdUpdate() {
        // The dialog opened here is closed by the common dismiss at the end of onResponse or by
        // onErrorResponse.
        dialog.show();
        updatePwd = new UpdatePayPwd();
        updatePwd.request.userNo = UserUtils.getUserNo();
        updatePwd.request.oldPayPwd = oldPayPwd;
        updatePwd.request.newPayPwd = newPayPwd;

        sendRequest(ApiPaths.UPDATE_PAY_PWD, updatePwd.request.toMap(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 98 from a started activity is passed up as this screen's result and the
        // screen closes; other codes are ignored.
        switch (resultCode) {
            case 98:
                setResult(resultCode);
                finish();
                break;
        }
    }

}
