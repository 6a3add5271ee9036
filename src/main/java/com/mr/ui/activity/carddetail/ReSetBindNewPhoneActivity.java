/*
 * Lets the user move a member card's bound phone to a new number by sending an SMS code to that
 * number and submitting it with the card password and the network transaction password. initViews
 * builds editTexts. initExtras then hands that array, along with btn_sure and a clear button, to a
 * watcher and focus listener on each field, so it must run after initViews. Both requests go
 * through sendRequest with this activity as listener. onResponse branches on the action name and
 * reads the shared return code to decide between a toast and the next step. Results from screens
 * started here are passed back and this screen closes.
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
import com.mr.model.ResetBindCrdMblNo;
import com.mr.model.SendMsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.CircleProgressBarView;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.SmsHandlerHelper;
import com.mr.utils.EditTextUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 重置绑定手机
 *
 */
public class ReSetBindNewPhoneActivity extends CommonBaseActivity implements IRequestListener{
	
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
	 * 手机号码输入框
	 */
	EditText edt_phone_number;
	/**
	 * 会员卡密码
	 */
	EditText edt_member_card_pwd;
	/**
	 * 会员卡网络交易密码
	 */
	EditText edt_net_pwd;
	/**
	 * 清理手机号码按钮
	 */
	private Button btn_clear_phone_number;
	/**
	 * 清理支付密码按钮
	 */
	private Button btn_clear_member_card_pwd;
	/**
	 * 清理交易密码按钮
	 */
	private Button btn_clear_net_pwd;
	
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
	 * 重置绑定手机号码请求model
	 */
	private ResetBindCrdMblNo resetBindModel;
	/**
	 * 发送短信验证码请求model
	 */
	private SendMsCode sendMsCodeModel;
	/**
	 * 所有输入框
	 */
	private EditText[] editTexts;
	/**
	 * Binds the views and styles the countdown ring. It also creates mSmsHandlerHelper, which
	 * onResponse later passes to startCountdown, and fills editTexts, which initExtras gives to
	 * every watcher.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_reset_bind_phone_new);
		tv_memberNumber = (TextView) findView(R.id.tv_memberNumber);
		tv_phone_number = (TextView) findView(R.id.tv_phone_number);
		btn_get_sms_code = (Button) findView(R.id.btn_get_sms_code);
		edt_phone_number = (EditText) findView(R.id.edt_phone_number);
		edt_sms_code = (EditText) findView(R.id.edt_sms_code);
		btn_sure = (Button) findView(R.id.btn_sure);
		cpb_progressbar_time = (CircleProgressBarView) findView(R.id.cpb_progressbar_time);
		edt_member_card_pwd = (EditText) findView(R.id.edt_member_card_pwd);
		edt_net_pwd = (EditText) findView(R.id.edt_net_pwd);
		btn_clear_phone_number = (Button) findView(R.id.btn_clear_phone_number);
		btn_clear_member_card_pwd = (Button) findView(R.id.btn_clear_member_card_pwd);
		btn_clear_net_pwd = (Button) findView(R.id.btn_clear_net_pwd);
		// These colors apply to the countdown ring that SmsHandlerHelper drives beside the
		// send-code button.
		cpb_progressbar_time.setmBackgroudColor(getResources().getColor(R.color.color45a142));
		cpb_progressbar_time.setmColor(getResources().getColor(R.color.colorwhite));
		cpb_progressbar_time.setmTextColor(getResources().getColor(R.color.colorblack));
		// 手机号码格式处理
		EditTextUtils.formatPhoneInput(edt_phone_number);
		// 验证码按钮时间处理
		mSmsHandlerHelper = new SmsHandlerHelper(btn_get_sms_code, cpb_progressbar_time);
		// 所有添加进来的输入框
		editTexts = new EditText[]{edt_phone_number, edt_sms_code, edt_member_card_pwd, edt_net_pwd};
	}

	protected void initTitle() {
		initBackButton();
		setTitleText("重置绑定手机");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	/**
	 * Shows the chkNo extra as the card number and wires the field watchers. Each watcher and
	 * focus listener gets btn_sure and the full editTexts array, so editTexts must already be set
	 * by initViews.
	 */
	@Override
	protected void initExtras() {
		initTitle();
		// 会员卡号
		tv_memberNumber.setText(extras.getString("chkNo"));
		// 手机号码
		ButtonStateWatcher mobileWatcher = new ButtonStateWatcher(btn_clear_phone_number, btn_sure, btn_get_sms_code, editTexts);
		// The phone watcher is the only one also given btn_get_sms_code.
		edt_phone_number.addTextChangedListener(mobileWatcher);
		ButtonFocusListener focusStateListener = new ButtonFocusListener(btn_clear_phone_number, btn_sure, editTexts);
		edt_phone_number.setOnFocusChangeListener(focusStateListener);
		// 验证码
		ButtonStateWatcher smsCodeWatcher = new ButtonStateWatcher(btn_sure, editTexts);
		// The SMS code field gets only a text watcher, with no clear button and no focus listener,
		// unlike the other three fields.
		edt_sms_code.addTextChangedListener(smsCodeWatcher);
		// 会员卡密码
		ButtonStateWatcher pwdWatcher = new ButtonStateWatcher(btn_clear_member_card_pwd, btn_sure, editTexts);
		edt_member_card_pwd.addTextChangedListener(pwdWatcher);
		ButtonFocusListener clearMemCardPwdListener = new ButtonFocusListener(btn_clear_member_card_pwd, btn_sure, editTexts);
		edt_member_card_pwd.setOnFocusChangeListener(clearMemCardPwdListener);
		// 网络交易密码
		ButtonStateWatcher paypwdWatcher = new ButtonStateWatcher(btn_clear_net_pwd, btn_sure, editTexts);
		edt_net_pwd.addTextChangedListener(paypwdWatcher);
		ButtonFocusListener clearPayPwdListener = new ButtonFocusListener(btn_clear_net_pwd, btn_sure, editTexts);
		edt_net_pwd.setOnFocusChangeListener(clearPayPwdListener);
	}

	/**
	 * Each clear button empties its own field with setText(""), which also fires that field's text
	 * watcher.
	 */
	@Override
	protected void initListeners() {
		// 发送验证码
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
				submitResetBind();
			}
		});
		// 清理手机号输入框
		btn_clear_phone_number.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				edt_phone_number.setText("");
			}
		});
		// 清理支付密码
		btn_clear_member_card_pwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				edt_member_card_pwd.setText("");
			}
		});
		// 清理网络交易密码
		btn_clear_net_pwd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				edt_net_pwd.setText("");
			}
		});
	}

	/**
	 * 重置绑定手机号码
	 */
	public void submitResetBind() {
		// The dialog opened here is closed in onResponse or onErrorResponse.
		dialog.show();
		resetBindModel = new ResetBindCrdMblNo();
		// autCode takes the network transaction password and chkPswd the card password. Only the
		// phone number is stripped of spaces; the other fields are sent as typed.
		resetBindModel.request.autCode = edt_net_pwd.getText().toString();
		resetBindModel.request.chkNo = extras.getString("chkNo");
		resetBindModel.request.chkPswd = edt_member_card_pwd.getText().toString();
		resetBindModel.request.newMblNo = removeSpaces(edt_phone_number.getText().toString());
		resetBindModel.request.smsCode = edt_sms_code.getText().toString();
		sendRequest(ApiPaths.RESET_BIND_CRD_MBL_NO, resetBindModel.request.toMap(), this);
	}
	
	/**
	 * 移除字符串中的空格
	 * 
	 * @param numberWithSpace
	 *            带空格的手机号码
	 * @return 移除空格后的字符串
	 */
	private String removeSpaces(String numberWithSpace) {
		// replaceAll treats " " as a pattern for one space, so every space is removed, e.g. "123
		// 4567 8901" becomes "12345678901"; tabs and other whitespace stay.
		return numberWithSpace.replaceAll(" ", "");
	}
	/**
	 * 发送短信验证码
	 */
	protected void requestSmsCode() {
		dialog.show();
		sendMsCodeModel = new SendMsCode();
		sendMsCodeModel.request.chkNo = extras.getString("chkNo");
		sendMsCodeModel.request.mblNo = removeSpaces(edt_phone_number.getText().toString());
		// Send type is fixed at "2" on this screen, while the SMS verification screen of the same
		// flow sends "3".
		sendMsCodeModel.request.sendTyp = "2";
		dialog.show();
		// The number is stripped the same way as newMblNo in submitResetBind, so both requests
		// carry the same digits.
		sendRequest(ApiPaths.SEND_MS_CODE, sendMsCodeModel.request.toMap(), this);
	}
	@Override
	protected void handleMessage2(Message arg0) {

	}

	@Override
	public void onErrorResponse(String action, MR_VolleyError error, String url) 
	{
		// Only closes the progress dialog; no toast is shown for a failed request.
		dialog.dismiss();
	}

	@Override
	public void onResponse(String action, JSONObject result, String url) 
	{
		// The action name selects the branch. Success is judged by the return code "MCA00000" read
		// from the shared MR_ApplicationController.responseCommon, not from result, and any other
		// code shows the server message.
		switch (action) 
		{
			case "SendMsCode": //发送短信验证码
				if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode()))
				{
					ToastUtils.show(context, "短信验证码下发成功");
					// The countdown starts only after the server accepts the send, using the
					// helper created in initViews.
					AccountPwdValidator.startCountdown(context,btn_get_sms_code, cpb_progressbar_time, mSmsHandlerHelper);
				}
				else
				{
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			case "ResetBindCrdMblNo": //重置绑定手机号码
				if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode()))
				{
					// reSetType "newPhone" is added to the same extras, so the success screen also
					// receives chkNo.
					extras.putString("reSetType", "newPhone"); //改绑新手机
					ActivityNavigator.start(context,MemeberCardBindSuccess.class,"",extras);
				}
				else
				{
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
			default:
				break;
		}
		// Closes the dialog after every action, including unknown ones that fall to default.
		dialog.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result code of the started screen and closes, so the result travels back
		// down the chain of screens.
		setResult(resultCode);
		finish();
	}
}
