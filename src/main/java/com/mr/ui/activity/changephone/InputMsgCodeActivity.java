/*
 * SMS code step of changing the bound phone. On entry initData shows a code-sent toast, builds the
 * loading and password dialogs, shows the masked new number from the "newPhone" extra and starts a
 * countdown tied to the get-code button. The Next button, the get-code button and text changes on
 * the code field go to listener classes in this package, which use the package-private fields.
 * showPwdDialog fills the password dialog, binds its buttons, shows it and schedules
 * MsgCodeDialogTimerTask after 400 ms.
 */
package com.mr.ui.activity.changephone;

import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.LoadingDialog;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.utils.text.StringUtils;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ToastUtils;

import java.util.Timer;

import org.json.JSONObject;

/**
 * 输入短信验证码页
 */
public class InputMsgCodeActivity extends CommonBaseActivity implements IRequestListener
{
	Button btnNext;
	private Button btnGetMsgCode;
	EditText etInputCode;
	private TextView tvPhone;
	private LoadingDialog loadingDialog;
	PasswordDialog pwdDialog;
	String smsCode;
	private SmsCountDownTimer countDownTimer;
	private String newPhone;
	String msgCode;

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_input_msgcode);
		btnNext = (Button) findView(R.id.btn_next);
		btnGetMsgCode = (Button) findView(R.id.btn_get_msgcode);
		etInputCode = (EditText) findView(R.id.et_inputCode);
		tvPhone = (TextView) findView(R.id.tv_phone);
	}

	@Override
	protected void initTitle()
	{
		setActionBarTitle(R.string.title_change_bind_phone);
		initBackButton();
	}

	@Override
	protected void initData()
	{
		// The code-sent toast is shown unconditionally each time the screen initialises.
		ToastUtils.show(context, R.string.toast_send_code_success);
		loadingDialog = new LoadingDialog(this, R.style.toast_dialog);
		pwdDialog = new PasswordDialog(context, R.style.toast_dialog);
		newPhone = extras.getString("newPhone");
		// newPhone is passed through StringUtils.maskMobile and placed between the two prompt
		// strings.
		tvPhone.setText(getString(R.string.code_please_input) + StringUtils.maskMobile(newPhone)
				+ getString(R.string.code_received_sms));
		// A total of 60000 ms with 1000 ms ticks gives 60 ticks, and the timer is given
		// btnGetMsgCode.
		countDownTimer = new SmsCountDownTimer(context, 60000L, 1000L, btnGetMsgCode);
		countDownTimer.start();
	}

	@Override
	protected void initListener()
	{
		btnNext.setOnClickListener(new MsgCodeNextClickListener(this));
		btnGetMsgCode.setOnClickListener(new GetMsgCodeClickListener(this));
		etInputCode.addTextChangedListener(new MsgCodeTextWatcher(this));
	}

	final void showPwdDialog()
	{
		pwdDialog.titleView.setText(R.string.tip);
		pwdDialog.messageView.setText(R.string.password_please_input_paypwd);
		pwdDialog.cancelButton.setText(R.string.cancel);
		pwdDialog.confirmButton.setText(R.string.sure);
		// Here the buttons are bound before show, and they are rebound on each call.
		pwdDialog.confirmButton.setOnClickListener(new MsgCodePwdSureListener(this));
		pwdDialog.cancelButton.setOnClickListener(new MsgCodePwdCancelListener(this));
		pwdDialog.show();
		new Timer().schedule(new MsgCodeDialogTimerTask(this), 400);
	}

	@Override
	protected void handleMessage(Message msg)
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
}
