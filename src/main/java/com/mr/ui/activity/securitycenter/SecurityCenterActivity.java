/*
 * Shows the account security hub. On start it fetches the user's profile for the "userNo" extra,
 * then shows a masked phone number, a masked email, and the anti-phishing text from the extras.
 * Each row tap goes either to the info-completion screen, when the pay-password flag is not "Y",
 * or to the matching edit screen, passing the shared extras bundle plus row-specific keys. Both
 * network requests report back to onResponse, which dispatches on the service type. Result codes
 * from launched screens update the anti-phishing text, clear the email, or close this screen.
 */
package com.mr.ui.activity.securitycenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryQes;
import com.mr.model.QryUserInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.login.ComplementInfoActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
* 安全中心.
*/
public class SecurityCenterActivity extends CommonBaseActivity implements IRequestListener 
{
	private QryUserInfo userInfo;
	private TextView telNumView;
	private TextView emailView;
	private TextView antiPhishingView;
	/**
	 * Unmasked mobile number from the profile reply; it is masked only when displayed or passed
	 * on.
	 */
	private String mobileNo;
	/**
	 * Starts unmasked, but after showUserInfo it holds the masked form shown on screen, and result
	 * code 40 sets it to empty; onClick only tests it for emptiness.
	 */
	private String email;
	private QryQes securityQuestions;
	/**
	 * Keeps the unmasked address, because email is overwritten with its masked form.
	 */
	private String plainEmail;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		requestUserInfo();
	}

	public void requestUserInfo() {
		dialog.show();
		userInfo = new QryUserInfo();
		userInfo.request.userNo = extras.getString("userNo");// 用户唯一编号
		// This activity is the listener, so the reply arrives in onResponse or onErrorResponse,
		// and either one dismisses the dialog shown above.
		sendRequest(ApiPaths.QRY_USER_INFO, userInfo.request.toMap(), this);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_security_center);
		telNumView = (TextView) findView(R.id.tv_telNum);
		emailView = (TextView) findView(R.id.tv_emailID);
		antiPhishingView = (TextView) findView(R.id.tv_antiPhishingTip);
	}

	@SuppressLint("ResourceAsColor") @Override
	protected void initExtras() {
		StatusBarUtils.setStatusBarColor(this, R.color.gray);
		initBackButton();
		setTitleText("安全中心");
		// Uses the reserved "psnInfo" text when one was passed in; otherwise it shows a prompt to
		// set one.
		if(!TextUtils.isEmpty(extras.getString("psnInfo"))) {
			antiPhishingView.setText(extras.getString("psnInfo"));
		} else {
			antiPhishingView.setText("设置预留信息保障您的账户安全");
		}
	}

	@Override
	protected void initListeners() {
	}

	/**
	 * Every row except the login-password row first checks isInfoComplete, and while it is false
	 * it opens ComplementInfoActivity with fromFlg "setpaypwd" instead of the row's screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_mobile: //修改手机号
				if (!isInfoComplete()) {
					extras.putString("fromFlg", "setpaypwd");
					ActivityNavigator.start(context, ComplementInfoActivity.class, "", extras);
				} else {
					extras.putString("oldMobile",StringUtils.maskMobile(mobileNo));
					ActivityNavigator.start(context, PhoneUpdateOldActivity.class, null, extras);
				}
				break ;
			case R.id.rl_email: //修改邮箱
				if (!isInfoComplete()) {
					extras.putString("fromFlg", "setpaypwd");
					ActivityNavigator.start(context, ComplementInfoActivity.class, "", extras);
				} else {
					// With no bound email the user goes to the bind screen; otherwise to the
					// unbind screen. After result code 40 email is empty, so the next tap goes to
					// the bind screen.
					if(StringUtils.isEmpty(email))
						ActivityNavigator.start(context, EmailAddressBindActivity.class,null, extras);
					else {
						if (!isInfoComplete()) {
							extras.putString("fromFlg", "setpaypwd");
							ActivityNavigator.start(context, ComplementInfoActivity.class, "", extras);
						} else {
							// Passes plainEmail because email holds the masked display form.
							extras.putString("email", plainEmail);
							ActivityNavigator.start(context, EmailUnwrapBindActivity.class,null, extras);
						}
					}
				}
				break ;
			case R.id.rl_loginPwd: //修改登录密码
				ActivityNavigator.start(context, LoginPwdUpdateActivity.class,null, extras);
				break ;
			case R.id.rl_payPwd: //重置支付密码
				if (!isInfoComplete()) {
					extras.putString("fromFlg", "setpaypwd");
					ActivityNavigator.start(context, ComplementInfoActivity.class, "", extras);
				} else{
					extras.putString("flagType", "change");
					ActivityNavigator.start(context, SelectPayPwdUpdateWayActivity.class,null, extras);
				}
				break ;
			case R.id.rl_securityQuestion: //修改密保问题
					if (!isInfoComplete()) {
						extras.putString("fromFlg", "setpaypwd");
						ActivityNavigator.start(context, ComplementInfoActivity.class, "", extras);
					} else {
						// The question screen opens only after this request succeeds in
						// onResponse.
						requestSecurityQuestions();
					}
				break ;
			case R.id.rl_antiPhishing: //防钓鱼设置
				if (!isInfoComplete()) {
					extras.putString("fromFlg", "setpaypwd");
					ActivityNavigator.start(context, ComplementInfoActivity.class, "", extras);
				} else {
					ActivityNavigator.start(context, AntiPhishingParameterActivity.class,null, extras);
				}
			break ;
		}
	}

	private void requestSecurityQuestions() {
		dialog.show();
		securityQuestions = new QryQes();
		securityQuestions.request.userNo = extras.getString("userNo");
		sendRequest(ApiPaths.QRY_QES, securityQuestions.request.toMap(), this);
	}
	
	@Override
	protected void handleMessage2(Message m) {
		
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		dialog.dismiss();
		// The return code comes from the shared MR_ApplicationController.responseCommon, not from
		// the response argument; when handleReturnCode returns true, nothing further is done here.
		if (ResponseChecker.handleReturnCode(context,MR_ApplicationController.responseCommon.getReturnCode(),extras))
		{
			
		}
		else 
		{
			switch (serviceType) {
				case "QryUserInfo":
					// Only "MCA00000" counts as success; any other code shows the server message
					// as a toast.
					if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
						userInfo.response.parseResponseParams(response);
						showUserInfo();
					}
					else {
						ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					}
					break;
				case "QryQes":
					if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
						dialog.dismiss();
						securityQuestions.response.parseResponseParams(response);
						// Each question is passed through stripQuestionMark before being stored
						// for RevisePwdQuestionActivity.
						extras.putString("ques1", UserUtils.stripQuestionMark(securityQuestions.response.ques1));
						extras.putString("ques2", UserUtils.stripQuestionMark(securityQuestions.response.ques2));
						extras.putString("ques3", UserUtils.stripQuestionMark(securityQuestions.response.ques3));
						ActivityNavigator.start(context, RevisePwdQuestionActivity.class,null, extras);
					} else {
						ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					}
					break;
			}
		}
	}
	
	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// Failures only close the progress dialog; no message is shown.
		dialog.dismiss();
	}
	
	private void showUserInfo() {
		email = userInfo.response.email;				//获取邮箱
		plainEmail = email;
		mobileNo = userInfo.response.mobileNo;			//获取手机号码
		telNumView.setText(StringUtils.maskMobile(mobileNo));	//显示手机号码
		// Null and empty addresses both leave the email line blank.
		if (email == null) {
			emailView.setText("");
		}
		else if (email.equals("")) {
			emailView.setText("");
		}
		else {
			// Keeps the first character and the part after the first '@', so "ab@c" becomes
			// "a****@c".
			email = email.substring(0, 1)+"****@"+email.split("@")[1];
			emailView.setText(email);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Switches on resultCode, not requestCode: 75 refreshes the anti-phishing text, 40 clears
		// the email, and 34 passes the code up and closes this screen.
		switch (resultCode) 
		{
		case 75:
			if(!TextUtils.isEmpty(data.getStringExtra("antiphishing")))
			{
				antiPhishingView.setText(data.getStringExtra("antiphishing"));
			}
			else
			{
				antiPhishingView.setText("设置预留信息保障您的账户安全");
			}
			break;

		case 40:
			emailView.setText("");
			email = "";
			break;
		case 34 :
			setResult(resultCode);
			finish();
			break ;
		}
	}
	
	/**
	 * True only when the stored pay-password flag is exactly "Y"; any other value, including null,
	 * counts as incomplete.
	 */
	private boolean isInfoComplete() {
		return TextUtils.equals(UserUtils.getPayPwdFlag(), "Y");
	}
}
