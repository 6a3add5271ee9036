/*
 * Lets the user set a daily cumulative payment limit. initData shows the current limit from the
 * "cumulativePayLimit" extra and builds a password dialog with its optional view hidden. The
 * confirm button and a text watcher on the limit field are handed to listener classes in the same
 * package. showPwdDialog fills the dialog's texts, shows it, schedules DayLimitDialogTimerTask
 * after 400 ms and binds the cancel and confirm buttons, while isPwdValid checks the entered
 * password length.
 */
package com.mr.ui.activity.changephone;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ToastUtils;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 日累计限额设置页
 */
public class DayPayLimitActivity extends CommonBaseActivity implements IRequestListener
{
    private TextView tvOldLimit;
    /**
     * These fields are package-private, so the listener and timer task classes in this package can
     * reach them.
     */
    Button btnSure;
    EditText etDayPayLimit;
    PasswordDialog pwdDialog;
    private String cumulativeLimit, payPwd;
    String inputLimit;
    Integer dayLimit;

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_day_pay_limit);
        tvOldLimit = (TextView) findView(R.id.tv_oldLimit);
        btnSure = (Button) findView(R.id.btn_sure);
        etDayPayLimit = (EditText) findView(R.id.et_dayPayLimit);
    }

    @Override
    protected void initTitle()
    {
        setActionBarTitle(R.string.setting_day_limit);
        initBackButton();
    }

    @Override
    protected void initData()
    {
        cumulativeLimit = extras.getString("cumulativePayLimit");
        // The current-limit line is set only for a non-empty value; with null or an empty string
        // the text view keeps its layout text.
        if( !TextUtils.isEmpty(cumulativeLimit))
        {
            // A value such as "5000" is passed to AmountFormatter.format with 2 and wrapped in the
            // fixed prefix and the 元 suffix.
            tvOldLimit.setText("当前日累计限额为" + AmountFormatter.format(cumulativeLimit, 2) + "元");
        }
        pwdDialog = new PasswordDialog(context, R.style.toast_dialog);
        pwdDialog.optionalView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener()
    {
        btnSure.setOnClickListener(new DayLimitSureClickListener(this));
        etDayPayLimit.addTextChangedListener(new DayLimitTextWatcher(this));
    }

    final void showPwdDialog()
    {
        pwdDialog.titleView.setText(R.string.password_please_input_paypwd);
        pwdDialog.cancelButton.setText(R.string.cancel);
        pwdDialog.confirmButton.setText(R.string.sure);
        pwdDialog.show();
        // Each call creates a new java.util.Timer, whose own thread runs the task once after 400
        // ms while the dialog is already showing.
        new Timer().schedule(new DayLimitDialogTimerTask(this), 400);
        // The button listeners are bound after show and are rebound on every call.
        pwdDialog.cancelButton.setOnClickListener(new DayLimitPwdCancelListener(this));
        pwdDialog.confirmButton.setOnClickListener(new DayLimitPwdSureListener(this));
    }

    /**
     * 判断支付密码长度是否为6位
     */
    public boolean isPwdValid()
    {
        // The entered password is kept in payPwd even when it is rejected. Only a length of
        // exactly 6 passes, so 5 or 7 characters show the toast and return false.
        payPwd = pwdDialog.passwordView.getPassWord();
        if( payPwd.length() != 6)
        {
            ToastUtils.show(context, R.string.toast_please_input_six_paypwd);
            return false;
        }
        return true;
    }

    final void clearPwd()
    {
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url)
    {
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url)
    {
    }

    @Override
    protected void handleMessage(Message msg)
    {
    }
}
