/*
 * Checks that the user controls the currently bound phone before the reset continues. chkNo and
 * mblNo come from the extras. The send button asks the server to text a code to mblNo with send
 * type "3". The confirm button submits the typed code with CheckMsCode. A successful send starts
 * the countdown on the button, and a successful check opens ReSeBindPhoneActivity with the same
 * extras. Results of screens started from here are forwarded back and this screen closes.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CheckMsCode;
import com.mr.model.SendMsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.CircleProgressBarView;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.SmsHandlerHelper;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 重置绑定手机——短信验证界
 * 
 *
 */
public class ReSetMemberCardBindPhoneSmsActivity extends
		CommonBaseActivity implements IRequestListener {

	/**
	 * 会员卡号
	 */
	private TextView tv_memberNumber;
	/**
	 * 绑定的手机号码
	 */
	private TextView tv_phone_number;
	/**
	 * 发送短信验证码按钮
	 */
	private Button btn_get_sms_code;

	/**
	 * 短信验证码输入框
	 */
	private EditText edt_sms_code;
	/**
	 * 确定按钮
	 */
	private Button btn_sure;
	/**
	 * 进度条
	 */
	private CircleProgressBarView cpb_progressbar_time;
	/**
	 * 发送短信验证码处理帮助
	 */
	private SmsHandlerHelper mSmsHandlerHelper;
	/**
	 * 移动电话
	 */
	private String mobileNumber;
	/**
	 * 检查短信验证码请求model
	 */
	private CheckMsCode checkMsCodeModel;
	/**
	 * 发送短信验证码请求model
	 */
	private SendMsCode sendMsCodeModel;
	
	
	/**
	 * Binds the views and styles the countdown ring. mSmsHandlerHelper is created here because
	 * onResponse passes it to startCountdown after a successful send.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_reset_bindphone_sms);
		tv_memberNumber = (TextView) findView(R.id.tv_memberNumber);
		tv_phone_number = (TextView) findView(R.id.tv_phone_number);
		btn_get_sms_code = (Button) findView(R.id.btn_get_sms_code);
		edt_sms_code = (EditText) findView(R.id.edt_sms_code);
		btn_sure = (Button) findView(R.id.btn_sure);
		cpb_progressbar_time = (CircleProgressBarView) findView(R.id.cpb_progressbar_time);
		cpb_progressbar_time.setmBackgroudColor(getResources().getColor(R.color.color45a142));
		cpb_progressbar_time.setmColor(getResources().getColor(R.color.colorwhite));
		cpb_progressbar_time.setmTextColor(getResources().getColor(R.color.colorblack));

		// 验证码按钮时间处理
		mSmsHandlerHelper = new SmsHandlerHelper(btn_get_sms_code, cpb_progressbar_time);
	}

	protected void initTitle() {
		initBackButton();
		setTitleText("重置绑定手机");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		// The number is cached once here for submitCheckCode. requestSmsCode reads the extra
		// again, and nothing in this file changes mblNo, so both requests carry the same number.
		mobileNumber = extras.getString("mblNo");
		// 会员卡号
		tv_memberNumber.setText(extras.getString("chkNo"));
		// 手机号码
		tv_phone_number.setText(extras.getString("mblNo"));
		// 验证码
		ButtonStateWatcher smsCodeWatcher = new ButtonStateWatcher(btn_sure,
				edt_sms_code);
		// Only the code field is watched, and only btn_sure is given to the watcher.
		edt_sms_code.addTextChangedListener(smsCodeWatcher);
	}

	@Override
	protected void initListeners() {
		// 获取验证码
		btn_get_sms_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestSmsCode();
			}
		});
		// 确定
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				submitCheckCode();
			}
		});
	}

	/**
	 * 检查短信验证码正确性
	 */
	public void submitCheckCode() {
		// The code is sent as typed, together with chkNo and the cached number. The reply is
		// handled in the CheckMsCode branch of onResponse.
		checkMsCodeModel = new CheckMsCode();
		checkMsCodeModel.request.chkNo = extras.getString("chkNo");
		checkMsCodeModel.request.mblNo = mobileNumber;
		checkMsCodeModel.request.smsCode = edt_sms_code.getText().toString();
		sendRequest(ApiPaths.CHECK_MS_CODE, checkMsCodeModel.request.toMap(), this);
	}

	/**
	 * 发送短信验证码
	 */
	protected void requestSmsCode() {
		sendMsCodeModel = new SendMsCode();
		sendMsCodeModel.request.chkNo = extras.getString("chkNo");
		sendMsCodeModel.request.mblNo = extras.getString("mblNo");
		// Send type "3" is used on this screen, while the new-phone screen sends "2".
		sendMsCodeModel.request.sendTyp = "3";
		dialog.show();
		sendRequest(ApiPaths.SEND_MS_CODE, sendMsCodeModel.request.toMap(), this);
	}

	
	@Override
	protected void handleMessage2(Message arg0) {

	}

	@Override
	public void onErrorResponse(String action, MR_VolleyError error, String url) 
	{
		// Only closes the dialog; failed requests get no toast.
		dialog.dismiss();
	}

	@Override
	public void onResponse(String action, JSONObject result, String url) 
	{
		switch (action) 
		{
			case "CheckMsCode": //检查短信验证码
				// Success is decided by the return code "MCA00000" in the shared responseCommon.
				// Otherwise its message is shown.
				if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode()))
				{
					// The next screen receives the same extras, so chkNo and mblNo carry over.
					ActivityNavigator.start(context,ReSeBindPhoneActivity.class,"",extras);
				}
				else
				{
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "SendMsCode": //发送短信验证码
				if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode()))
				{
					ToastUtils.show(context, "短信验证码下发成功");
					// The countdown starts only after the server reports the code as sent.
					AccountPwdValidator.startCountdown(context,btn_get_sms_code, cpb_progressbar_time, mSmsHandlerHelper);
				}
				else
				{
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			default:
				break;
		}
		// Closes the dialog after every action, including ones that fall to default.
		dialog.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result code of the started screen and closes.
		setResult(resultCode);
		finish();
	}

}
