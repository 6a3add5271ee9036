/*
 * Pay password step of registration. It uses two GridPasswordView entries and a Next button. Next
 * runs submitPayPwd, which requires both entries to be six characters and equal, then adds
 * "payPwd" to extras and opens RegisterQuestionActivity. 400 ms after initExtras, a Timer task
 * asks the input method to show the keyboard on the first entry. A result of 1 from a later step
 * is passed back with 1 and closes this screen.
 */
package com.mr.ui.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.pwd.GridPasswordView;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置支付密码
 */
public class RegisterPayPwdActivity extends CommonBaseActivity {

    /** 支付密码输入框 */
    GridPasswordView firstPwdInput;
    /** 重复支付密码输入框 */
    private GridPasswordView secondPwdInput;
    /** 下一步按钮 */
    private Button nextButton;
    /** 支付密码 */
    private String firstPwd;
    /** 支付密码确认 */
    private String secondPwd;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_input_paypwd);
        firstPwdInput = (GridPasswordView) findView(R.id.et_input_one);
        secondPwdInput = (GridPasswordView) findView(R.id.et_input_two);
        nextButton = (Button) findView(R.id.btn_next);
    }

    protected void initTitle() {
        setTitleRes(R.string.title_set_pay_pwd);
        initBackButton();
    }

    @Override
    protected void initListeners() {
        nextButton.setOnClickListener(new PayPwdNextListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        Timer timer = new Timer();
        // The Timer runs the task once, on its own thread, after 400 ms. No reference to the Timer
        // is kept.
        timer.schedule(new PayPwdTimerTask(this), 400L);
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    /**
     * The checks run in order: first length, second length, then equality. A wrong length clears
     * only that entry. For example, "123456" and "123465" pass both length checks but differ, so
     * both entries are cleared and the mismatch toast is shown.
     */
    final void submitPayPwd() {
        firstPwd = firstPwdInput.getPassWord();
        secondPwd = secondPwdInput.getPassWord();
        if (firstPwd.length() != 6) {
            ToastUtils.show(context, R.string.toast_please_input_six_paypwd);
            firstPwdInput.clearPassword();
        } else if (secondPwd.length() != 6) {
            ToastUtils.show(context, R.string.toast_please_input_six_paypwd);
            secondPwdInput.clearPassword();
        } else if (!TextUtils.equals(firstPwd, secondPwd)) {
            ToastUtils.show(context, R.string.toast_pwd_not_match_twice);
            firstPwdInput.clearPassword();
            secondPwdInput.clearPassword();
        } else {
            // Only firstPwd is stored; at this point it equals secondPwd.
            extras.putString("payPwd", firstPwd);
            ActivityNavigator.start(context, RegisterQuestionActivity.class, "", extras);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result of 1 from the question step closes this screen and passes 1 up.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

    /** Next checks the two entries and goes on. */
    static class PayPwdNextListener implements View.OnClickListener {
        private final RegisterPayPwdActivity activity;

        PayPwdNextListener(RegisterPayPwdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.submitPayPwd();
        }
    }

    /** Brings up the keyboard for the first password entry once the screen has settled. */
    static class PayPwdTimerTask extends TimerTask {
        private final RegisterPayPwdActivity activity;

        PayPwdTimerTask(RegisterPayPwdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // INPUT_METHOD_SERVICE is Context's constant, reached through the activity class. The
            // request targets the first password entry with flags 0.
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(activity.firstPwdInput, 0);
        }
    }
}
