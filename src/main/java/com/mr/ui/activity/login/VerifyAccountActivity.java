/*
 * Verifies an existing account's credentials in one of two modes, chosen by the "loginFromKey"
 * extra. "EC" shows a single form with user name, login password and pay password. Any other
 * non-empty value shows two tabs: the left with user name, login password and pay password, the
 * right with phone number, six-digit SMS code and pay password. The login click validates the
 * visible form and copies the inputs into fields, and submitLogin sends a GetCrdPkgId request.
 * onResponse routes replies by service type: on success it stores the returned walletId as
 * "oldCrdPkgId" in extras and opens SetAccountActivity. SMS replies start a countdown through
 * mainHandler.
 */
package com.mr.ui.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.GetCrdPkgId;
import com.mr.model.OKQuickSendSmsCode;
import com.mr.model.SendSmsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
  * @ClassName: VerifyAccountActivity 
  * @Description: 验证账户账户信息
 */
public class VerifyAccountActivity extends CommonBaseActivity implements View.OnClickListener, PayPasswordCallback, IRequestListener {
	private Button loginButton;
	private EditText ecUserName, ecLoginPwd, ecPayPwd;
	private EditText leftUserName, rightUserName, leftLoginPwd, leftPayPwd, rightPayPwd, smsCodeEdit;
	private Button ecUserNameClear, ecLoginPwdClear, ecPayPwdClear;
	private Button leftUserNameClear, leftLoginPwdClear, leftPayPwdClear, rightUserNameClear, rightPayPwdClear;
	/**
	 * Maps each clear button's id to the input it empties; clear(View) looks the pressed button up
	 * here, so every clear button wired to clear must have an entry.
	 */
	private Map<Integer, EditText> viewsById;
	private TextView getSmsCodeText;
	private LinearLayout loginLeftLayout, loginRightLayout;
	private TextView loginLeftTitle, loginRightTitle;
	private View leftIndicator;

	private SmsCountDownTimer smsTimer;
	/**
	 * Message code sent to mainHandler after a successful SMS request; handleMessage2 matches on
	 * it to start the countdown.
	 */
	private final int msgSmsTimer = 0x00011111;
	/**
	 * 60,000 ms total in 1,000 ms steps, so the SMS button text counts down over 60 ticks.
	 */
	private final int countdownMillis = 1 * 60 * 1000, countdownInterval = 1 * 1000;

	/**
	 * Kept as a field because onResponse parses the GetCrdPkgId reply into the same object whose
	 * request submitLogin filled.
	 */
	private GetCrdPkgId crdPkgIdModel;
	private SendSmsCode sendSmsModel;
	private OKQuickSendSmsCode quickSmsModel;
	/**
	 * Filled from the inputs on the login click, before those inputs are cleared, and read later
	 * by submitLogin; account is also set by the SMS code click.
	 */
	private String account, logPwd, payPwd;
	/**
	 * Set only on the right tab; submitLogin sends it in the logPwd slot for accountType "03".
	 */
	public String smsCode;

	private TextView firstStepText;
	private ImageView firstDot;

	/**
	 * Starts on leftTab and stays there in "EC" mode; only switchLoginTab changes it, and
	 * submitLogin and sendSmsCode both branch on it.
	 */
	private int currentTab = 1;
	private final int leftTab = 1, rightTab = 2;
	private String loginFrom;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_verify_account);
		firstStepText = (TextView) (findView(R.id.tv_first_step));
		firstDot = (ImageView) findView(R.id.iv_first_dot);
		loginLeftLayout = (LinearLayout) findView(R.id.ll_login_left);
		loginRightLayout = (LinearLayout) findView(R.id.ll_login_right);
		loginLeftTitle = (TextView) findView(R.id.title_login_left_text);
		loginRightTitle = (TextView) findView(R.id.title_login_right_text);
		leftIndicator = findView(R.id.v_left);
		ecUserName = (EditText) findView(R.id.edt_ec_user_name);
		ecLoginPwd = (EditText) findView(R.id.pgedt_ec_login_pwd);
		ecPayPwd = (EditText) findView(R.id.pgedt_ec_pay_pwd);
		leftLoginPwd = (EditText) findView(R.id.pgedt_login_pwd_left);
		leftPayPwd = (EditText) findView(R.id.pgedt_pay_pwd_left);
		rightPayPwd = (EditText) findView(R.id.pgedt_pay_pwd_right);
		leftUserName = (EditText) findView(R.id.edt_user_name_left);
		rightUserName = (EditText) findView(R.id.edt_user_name_right);
		ecUserNameClear = (Button) findView(R.id.btn_ec_user_name_clear);
		ecLoginPwdClear = (Button) findView(R.id.btn_ec_login_pwd_clear);
		ecPayPwdClear = (Button) findView(R.id.btn_ec_pay_pwd_clear);
		leftUserNameClear = (Button) findView(R.id.btn_user_name_clear_left);
		leftLoginPwdClear = (Button) findView(R.id.btn_login_pwd_clear_left);
		leftPayPwdClear = (Button) findView(R.id.btn_pay_pwd_clear_left);
		rightUserNameClear = (Button) findView(R.id.btn_user_name_clear_right);
		rightPayPwdClear = (Button) findView(R.id.btn_pay_pwd_clear_right);
		getSmsCodeText = (TextView) findView(R.id.tv_get_sms_code);
		smsCodeEdit = (EditText) findView(R.id.edt_sms_code);
		loginButton = (Button) findView(R.id.btn_login);

		// Capacity 8 matches the eight clear-button entries below.
		viewsById = new HashMap<Integer, EditText>(8);
		viewsById.put(R.id.btn_ec_user_name_clear, ecUserName);
		viewsById.put(R.id.btn_ec_login_pwd_clear, ecLoginPwd);
		viewsById.put(R.id.btn_ec_pay_pwd_clear, ecPayPwd);
		viewsById.put(R.id.btn_user_name_clear_left, leftUserName);
		viewsById.put(R.id.btn_user_name_clear_right, rightUserName);
		viewsById.put(R.id.btn_login_pwd_clear_left, leftLoginPwd);
		viewsById.put(R.id.btn_pay_pwd_clear_left, leftPayPwd);
		viewsById.put(R.id.btn_pay_pwd_clear_right, rightPayPwd);
	}

	@Override
	protected void initViews() {
		setTitleText(getResources().getString(R.string.account_update));
		// The back view is looked up first so a layout without it is skipped; pressing it cancels
		// requests tagged with className before finishing.
		if (findViewById(R.id.action_bar_back) != null) {
			findView(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MR_ApplicationController.cancelPendingRequests(className);
					finish();
				}
			});
		}
	}

	@Override
	protected void setTitleRes(int resid) {

	}

	@Override
	protected void initListeners() {
		firstDot.setImageResource(R.drawable.account_transfer_blue_dot);
		firstStepText.setTextColor(getResources().getColor(R.color.btn_txt_color));
		// A null or empty value makes the login click and submitLogin do nothing. Any non-empty
		// value other than "EC" follows the tab path in onClick and submitLogin, even though only
		// "OK" changes the visibility here.
		loginFrom = extras.getString("loginFromKey");
		if (!TextUtils.isEmpty(loginFrom)) {
			switch (loginFrom) {
			case "OK":
				setTitleRes(R.string.ok_pay_login_account_update);
				findView(R.id.lly_pwd_login).setVisibility(View.GONE);
				findView(R.id.radiobtn_ok_login_title).setVisibility(View.VISIBLE);
				findView(R.id.ll_login_left).setVisibility(View.VISIBLE);
				findView(R.id.ll_login_right).setVisibility(View.GONE);
				break;
			case "EC":
				findView(R.id.lly_pwd_login).setVisibility(View.VISIBLE);
				findView(R.id.ll_login_left).setVisibility(View.GONE);
				findView(R.id.ll_login_right).setVisibility(View.GONE);
				break;
			}
		}
	}

	@Override
	protected void initExtras() {
		// Each watcher gets its own clear button, the shared login button and the group of fields
		// belonging to the same form, so each form drives the login button from its own inputs.
		ecUserName.addTextChangedListener(new ButtonStateWatcher(ecUserNameClear, loginButton, ecUserName, ecLoginPwd, ecPayPwd));
		ecUserName.setOnFocusChangeListener(new FocusButtonListener(ecUserNameClear));
		ecLoginPwd.addTextChangedListener(new ButtonStateWatcher(ecLoginPwdClear, loginButton, ecUserName, ecLoginPwd, ecPayPwd));
		ecLoginPwd.setOnFocusChangeListener(new FocusButtonListener(ecLoginPwdClear));
		ecPayPwd.addTextChangedListener(new ButtonStateWatcher(ecPayPwdClear, loginButton, ecUserName, ecLoginPwd, ecPayPwd));
		ecPayPwd.setOnFocusChangeListener(new FocusButtonListener(ecPayPwdClear));
		leftUserName.addTextChangedListener(new ButtonStateWatcher(leftUserNameClear, loginButton, leftUserName, leftLoginPwd, leftPayPwd));
		leftUserName.setOnFocusChangeListener(new FocusButtonListener(leftUserNameClear));
		leftLoginPwd.addTextChangedListener(new ButtonStateWatcher(leftLoginPwdClear, loginButton, leftUserName, leftLoginPwd, leftPayPwd));
		leftLoginPwd.setOnFocusChangeListener(new FocusButtonListener(leftLoginPwdClear));
		leftPayPwd.addTextChangedListener(new ButtonStateWatcher(leftPayPwdClear, loginButton, leftUserName, leftLoginPwd, leftPayPwd));
		leftPayPwd.setOnFocusChangeListener(new FocusButtonListener(leftPayPwdClear));
		rightUserName.addTextChangedListener(new ButtonStateWatcher(rightUserNameClear, loginButton, rightUserName, rightPayPwd));
		rightUserName.setOnFocusChangeListener(new FocusButtonListener(rightUserNameClear));
		rightPayPwd.addTextChangedListener(new ButtonStateWatcher(rightPayPwdClear, loginButton, rightUserName, rightPayPwd));
		rightPayPwd.setOnFocusChangeListener(new FocusButtonListener(rightPayPwdClear));
		// The SMS code input has no clear button of its own; its watcher is given rightPayPwdClear
		// together with the three right-tab fields.
		smsCodeEdit.addTextChangedListener(new ButtonStateWatcher(rightPayPwdClear, loginButton, rightUserName, smsCodeEdit, rightPayPwd));
	}

	@Override
	protected void handleMessage2(Message msg) {
		switch (msg.what) {
		case msgSmsTimer:
			// A new timer is built for every message, so each successful SMS request restarts the
			// 60-second countdown on getSmsCodeText.
			smsTimer = new SmsCountDownTimer(getSmsCodeText, countdownMillis, countdownInterval);
			smsTimer.start();
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.btn_login:
			if (!TextUtils.isEmpty(loginFrom)) {
				if (TextUtils.equals(loginFrom, "EC")) {
					if (validateEcInput()) {
						// Spaces are stripped from the account, e.g. "138 0013 8000" becomes
						// "13800138000"; the inputs are emptied before the request, so the values
						// survive only in these fields.
						account = ecUserName.getText().toString().replaceAll(" ", "");
						logPwd = ecLoginPwd.getText().toString();
						payPwd = ecPayPwd.getText().toString();
						ecUserName.setText("");
						ecLoginPwd.setText("");
						ecPayPwd.setText("");
						dialog.show();
						submitLogin();
					}
				} else {
					if (currentTab == leftTab) {
						if (validateLeftInput()) {
							account = leftUserName.getText().toString().replaceAll(" ", "");
							logPwd = leftLoginPwd.getText().toString();
							payPwd = leftPayPwd.getText().toString();
							// The left tab also puts userId and loginPwd into extras, which travel
							// on to SetAccountActivity if the request succeeds.
							extras.putString("userId", account);
							extras.putString("loginPwd", logPwd);

							leftUserName.setText("");
							leftLoginPwd.setText("");
							leftPayPwd.setText("");

							dialog.show();
							submitLogin();

						}
					} else {
						// Unlike the other two forms, the right tab leaves its inputs filled after
						// reading them.
						if (validateRightInput()) {
							account = rightUserName.getText().toString().replaceAll(" ", "");
							smsCode = smsCodeEdit.getText().toString().trim();
							payPwd = rightPayPwd.getText().toString();
							dialog.show();
							submitLogin();
						}
					}
				}
			}
			break;
		case R.id.tv_get_sms_code:
			account = rightUserName.getText().toString().replaceAll(" ", "");
			// Only the length is checked: exactly 11 characters after removing spaces, with no
			// digit check.
			if (account.length() == 11) {
				sendSmsCode();
			} else {
				ToastUtils.show(context,"请输入11位手机号码"); 
			}
			break;
		case R.id.login_title_left_linear:
			switchLoginTab(leftTab);
			break;
		case R.id.login_title_right_linear:
			switchLoginTab(rightTab);
			break;
		}

	}

	// 登录相关的请求动作
	private void submitLogin() {
		// accountType is "01" for the EC form, "02" for the left tab and "03" for the right tab;
		// in the "03" case the SMS code travels in the logPwd slot.
		crdPkgIdModel = new GetCrdPkgId();
		if (!TextUtils.isEmpty(loginFrom)) {
			if (TextUtils.equals(loginFrom, "EC")) {
				crdPkgIdModel.request.accountType = "01";
				crdPkgIdModel.request.account = account;
				crdPkgIdModel.request.logPwd = logPwd;
				crdPkgIdModel.request.payPwd = payPwd;
				sendRequest(ApiPaths.GET_CRD_PKG_ID, crdPkgIdModel.request.toMap(), this);
			} else {
				if (currentTab == leftTab) {
					crdPkgIdModel.request.accountType = "02";
					crdPkgIdModel.request.account = account;
					crdPkgIdModel.request.logPwd = logPwd;
					crdPkgIdModel.request.payPwd = payPwd;
					sendRequest(ApiPaths.GET_CRD_PKG_ID, crdPkgIdModel.request.toMap(), this);
				} else {
					crdPkgIdModel.request.accountType = "03";
					crdPkgIdModel.request.account = account;
					crdPkgIdModel.request.logPwd = smsCode;
					crdPkgIdModel.request.payPwd = payPwd;
					sendRequest(ApiPaths.GET_CRD_PKG_ID, crdPkgIdModel.request.toMap(), this);
				}
			}
		}
	}

	/**
	 * 
	 * @Title: validateEcInput
	 * @Description: 验证EC输入数据
	 * @return boolean ture:通过， false：未通过
	 */
	private boolean validateEcInput() {
		// Only emptiness is checked; each empty field gets its own toast, so all three blank gives
		// three toasts and false.
		boolean isSuccess = true;
		if (TextUtils.equals("", ecUserName.getText().toString()) || TextUtils.equals("", ecLoginPwd.getText().toString()) || TextUtils.equals("", ecPayPwd.getText().toString())) {
			isSuccess = false;
			if (TextUtils.equals("", ecUserName.getText().toString())) {
				ToastUtils.show(context, "输入账号不能为空");
			}
			if (TextUtils.equals("", ecLoginPwd.getText().toString())) {
				ToastUtils.show(context, "登录密码不能为空");
			}
			if (TextUtils.equals("", ecPayPwd.getText().toString())) {
				ToastUtils.show(context, "支付密码不能为空");
			}
		}
		return isSuccess;
	}

	private boolean validateLeftInput() {
		boolean isSuccess = true;
		if (TextUtils.equals("", leftUserName.getText().toString()) || TextUtils.equals("", leftLoginPwd.getText().toString()) || TextUtils.equals("", leftPayPwd.getText().toString())) {
			isSuccess = false;
			if (TextUtils.equals("", leftUserName.getText().toString())) {
				ToastUtils.show(context, "输入账号不能为空");
			}
			if (TextUtils.equals("", leftLoginPwd.getText().toString())) {
				ToastUtils.show(context, "登录密码不能为空");
			}
			if (TextUtils.equals("", leftPayPwd.getText().toString())) {
				ToastUtils.show(context, "支付密码不能为空");
			}
		}
		return isSuccess;
	}

	private boolean validateRightInput() {
		boolean isSuccess = true;
		// The SMS code must be exactly 6 characters of any kind, while the phone field here is
		// only checked for being non-empty, not for the 11-character rule used when sending the
		// code.
		if (TextUtils.equals("", rightUserName.getText().toString()) || smsCodeEdit.length() != 6 || TextUtils.equals("", rightPayPwd.getText().toString())) {
			isSuccess = false;
			if (TextUtils.equals("", rightUserName.getText().toString())) {
				ToastUtils.show(context, "输入账号不能为空");
			}
			if (smsCodeEdit.length() != 6) {
				ToastUtils.show(context, "请输入6位验证码");
			}
			if (TextUtils.equals("", rightPayPwd.getText().toString())) {
				ToastUtils.show(context, "支付密码不能为空");
			}
		}
		return isSuccess;
	}

	/**
	 * 
	 * @Title: switchLoginTab
	 * @Description: 切换登录方式
	 * @param newTab
	 */
	private void switchLoginTab(int newTab) {
		// Choosing the tab already shown does nothing. Otherwise the password inputs of the tab
		// being entered are emptied and login is disabled until its watchers enable it again;
		// currentTab is updated only after AccountPwdValidator.switchTab has swapped the layouts.
		if (newTab != currentTab) {
			if (newTab == rightTab) {
				rightPayPwd.setText("");
			} else {
				leftLoginPwd.setText("");
				leftPayPwd.setText("");
			}
			loginButton.setEnabled(false);
			AccountPwdValidator.switchTab(this, loginLeftLayout, loginRightLayout, loginLeftTitle, loginRightTitle, leftIndicator, newTab);
			currentTab = newTab;
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void sendSmsCode() {
		// The right tab asks the OKQuickSendSmsCode endpoint with mobNo, the left tab the
		// SendSmsCode endpoint with mobilelNo; account must already hold the spaceless number read
		// in onClick.
		if (currentTab == rightTab) {
			quickSmsModel = new OKQuickSendSmsCode();
			quickSmsModel.request.mobNo = account;
			dialog.show();
			sendRequest(ApiPaths.OK_QUICK_SEND_SMS_CODE, quickSmsModel.request.toMap(), this);
		} else {
			if (currentTab == leftTab) {
				sendSmsModel = new SendSmsCode();
				sendSmsModel.request.mobilelNo = account;
				dialog.show();
				sendRequest(ApiPaths.SEND_SMS_CODE, sendSmsModel.request.toMap(), this);
			}
		}
	}

	@Override
	public void onPasswordConfirmed(String password, String second, String third) {

	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// Failed requests only close the progress dialog; no message is shown and the fields
		// already cleared stay empty.
		dialog.dismiss();
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Replies are judged by the return code held in the shared
		// MR_ApplicationController.responseCommon, not by the response argument; when
		// ResponseChecker.handleReturnCode reports true the reply goes no further.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
			return;
		}
		// serviceType is matched against the request names. Each case must dismiss the dialog
		// itself, since the shared dismiss above runs only on the early return.
		switch (serviceType) {
		case "GetCrdPkgId":
			crdPkgIdModel.response.parseResponseParams(response);
			// "MCA00000" is the only code this method treats as success; any other code shows the
			// server's message and stays on this screen.
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				// 成功获取到了CrdPkgId
				extras.putString("oldCrdPkgId", crdPkgIdModel.response.walletId);
				// Passes the whole extras bundle, which by now may also hold userId and loginPwd
				// from the left tab.
				ActivityNavigator.start(context, SetAccountActivity.class, "", extras);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		case "SendSmsCode":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				ToastUtils.show(context, "短信验证码发送成功");
				// The countdown is started through mainHandler and handleMessage2 rather than
				// built here.
				mainHandler.sendEmptyMessage(msgSmsTimer);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		case "OKQuickSendSmsCode":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				ToastUtils.show(context, "短信验证码发送成功");
				mainHandler.sendEmptyMessage(msgSmsTimer);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		}

	}

	public void clear(View view) {
		// Each clear button's id maps to its input. DalreLiaEdit inputs are emptied through their
		// own clear() instead of setText. An id missing from viewsById would throw a
		// NullPointerException here.
		if (viewsById.get(view.getId()) instanceof DalreLiaEdit) {
			((DalreLiaEdit) viewsById.get(view.getId())).clear();
		} else {
			viewsById.get(view.getId()).setText("");
		}
	}

	/**
	 * Shows its clear button only while its field has focus and content, and hides it otherwise.
	 */
	class FocusButtonListener implements View.OnFocusChangeListener {
		private Button targetButton;

		public FocusButtonListener(Button button) {
			this.targetButton = button;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String inputText = null;
			if (v instanceof DalreLiaEdit) {
				// For DalreLiaEdit the emptiness check uses getMD5() rather than the visible
				// text.
				inputText = ((DalreLiaEdit) v).getMD5();
			} else {
				inputText = ((EditText) v).getText().toString();
			}
			// For example, a focused field holding "abc" shows the button; losing focus hides it
			// whatever the field holds.
			if ((TextUtils.isEmpty(inputText)) || !hasFocus) {
				targetButton.setVisibility(View.GONE);
			} else {
				targetButton.setVisibility(View.VISIBLE);

				switch (v.getId()) {
				
				// Only the EC pay password field re-checks whether login may be enabled, and only
				// when it gains focus while non-empty.
				case R.id.pgedt_ec_pay_pwd:
					loginButton.setEnabled(AccountPwdValidator.isValid(ecUserName, ecLoginPwd, ecPayPwd));
					break;
				
				}
			}
		}
	}

}
