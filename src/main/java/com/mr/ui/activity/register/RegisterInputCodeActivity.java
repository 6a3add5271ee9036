/*
 * SMS code step of registration. initData shows the phone number from extras, shows the code-sent
 * toast and starts a 60-second countdown on the resend button. submitCode accepts exactly four
 * characters, adds them as "smsCode" to the extras it received and opens RegisterPayPwdActivity. A
 * result of 1 from a later step is passed back with 1 and closes this screen. Back opens a prompt
 * that offers to wait or to leave.
 */
package com.mr.ui.activity.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PromptDialog;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/***
 * 填写验证码
 */
public class RegisterInputCodeActivity extends CommonBaseActivity implements IRequestListener {

    SmsCountDownTimer countDownTimer;
    EditText codeEdit;
    /** 重新获取注册码按钮 */
    private Button sendCodeButton;
    Button nextButton;
    /** 注册的手机号 */
    private TextView phoneView;
    /** 手机号码 */
    private String phone;
    /** 验证码 */
    private String code;

    /**
     * The exit prompt. onKeyDown checks isShowing so that a second back press does not reopen it.
     */
    PromptDialog dialog;

    @Override
    protected void initView(Bundle state) {
        setContentView(R.layout.activity_register_code);
        codeEdit = (EditText) findView(R.id.et_inputCode);
        sendCodeButton = (Button) findView(R.id.btn_sendCode);
        nextButton = (Button) findView(R.id.btn_next);
        phoneView = (TextView) findView(R.id.tv_phone);
        dialog = new PromptDialog(this, R.style.toast_dialog);
    }

    @Override
    protected void initTitle() {
        setTitleText(R.string.title_input_msg_code);
        findView(R.id.action_bar_back).setOnClickListener(new InputCodeBackListener(this));
    }

    @Override
    protected void initListener() {
        sendCodeButton.setOnClickListener(new InputCodeSendListener(this));
        nextButton.setOnClickListener(new InputCodeNextListener(this));
        codeEdit.addTextChangedListener(new InputCodeTextWatcher(this));
    }

    @Override
    protected void initData() {
        phone = extras.getString("phoneNum");
        phoneView.setText(phone);

        // The toast is shown on entry, and no send request is made here.
        ToastUtils.show(context, R.string.toast_send_code_success);
        // Runs for 60000 ms with a 1000 ms tick and is given the resend button to drive while it
        // counts.
        countDownTimer = new SmsCountDownTimer(context, 60000, 1000, sendCodeButton);
        countDownTimer.start();
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    final void onCodeTimeout() {
    }

    final void submitCode() {
        code = codeEdit.getText().toString();
        // Only the length is checked. For example, "123" or "12345" shows the four-digit toast and
        // stays, while "1234" moves on. Content is not checked.
        if (code.length() != 4) {
            ToastUtils.show(context, R.string.toast_please_input_four_code);
        } else {
            // The incoming extras, with phoneNum and the rest, are reused, so the next step gets
            // them plus the code.
            extras.putString("smsCode", code);
            ActivityNavigator.start(context, RegisterPayPwdActivity.class, "", extras);
        }
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 1 from a later step closes this screen and passes 1 up to the one before.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /***
     * 注册退出提示
     */
    final void showExitDialog() {
        // The prompt is set up again on each call: the left button is greyed and says wait, the
        // right button says back. Its listeners are replaced each time before show.
        dialog.leftButton.setTextColor(Color.parseColor("#646464"));
        dialog.leftButton.setText(R.string.wait);
        dialog.rightButton.setText(R.string.back);
        dialog.titleView.setText(R.string.tip);
        dialog.messageView.setText(R.string.code_may_delay_sure_back);
        dialog.leftButton.setOnClickListener(new InputCodeWaitListener(this));
        dialog.rightButton.setOnClickListener(new InputCodeExitListener(this));
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The exit prompt opens only when it is not already showing. The key is then consumed;
        // other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !dialog.isShowing()) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
