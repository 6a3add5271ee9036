/*
 * Collects a new phone number and an SMS code, then submits them to change the account's mobile
 * number. Tapping the code link checks the space-stripped number and sends UpdateMblSendMsg. A
 * success reply starts a 60-second countdown on that link. The confirm button needs a
 * six-character code before it sends UpdateMbl. Both replies come back through onResponse, keyed
 * by service type. After a successful change, confirming the result dialog clears login state and
 * opens LoginActivity.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.UpdateMbl;
import com.mr.model.UpdateMblSendMsg;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.utils.SessionManager;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.text.AccountValidator;
import com.mr.utils.prefs.SharedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.mr.utils.EditTextUtils;

/**
 * 修改手机号
 * 输入新的手机号码
 * 输入短信验证码
 */
public class PhoneUpdateNewActivity extends CommonBaseActivity implements View.OnClickListener, IRequestListener {

	private EditText phoneNumEdit, smsCodeEdit; // 手机号码, 短信验证码
	private Button phoneClearBtn, smsClearBtn; // 清除手机号码的按钮, 清除短信验证码输入框的按钮
	private TextView smsCodeView; // 获取短信验证码
	private Button sureBtn; // 确定按钮
	/**
	 * Maps each clear button's view id to the field that button empties; clear(View) looks the
	 * field up here.
	 */
	private Map<Integer, EditText> editFieldMap;
	private UpdateMblSendMsg sendMsgRequest;
	private UpdateMbl updateMblRequest;
	/**
	 * Built in initExtras and started only when the send-code reply carries the success code.
	 */
	private SmsCountDownTimer smsTimer;
	/**
	 * Previous number handed over by the prior screen; the stripped input is compared against it
	 * on every edit.
	 */
	private String oldMobile;
	private MessageDialog toastDialog;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_security_update_phone_new);
		phoneNumEdit = (EditText) findView(R.id.edt_phoneNum);
		smsCodeEdit = (EditText) findView(R.id.edt_smsCode);
		phoneClearBtn = (Button) findView(R.id.btn_phoneNum_clear);
		smsClearBtn = (Button) findView(R.id.btn_smsCode_clear);
		smsCodeView = (TextView) findView(R.id.tv_get_sms_code);
		sureBtn = (Button) findView(R.id.btn_sure);
		// Every later read of the number goes through stripSpaces before validation or sending.
		EditTextUtils.formatPhoneInput(phoneNumEdit);
		// Capacity 2 for the two clear buttons put just below.
		editFieldMap = new HashMap<>(2);
		editFieldMap.put(R.id.btn_phoneNum_clear, phoneNumEdit);
		editFieldMap.put(R.id.btn_smsCode_clear, smsCodeEdit);
	}

	protected void initTitle() {
		initBackButton();
		setTitleText("修改手机号码");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		// Both times are in milliseconds: 60000 in total with a tick every 1000, so the link
		// counts down for 60 seconds.
		smsTimer = new SmsCountDownTimer(smsCodeView, 60 * 1000, 1 * 1000);
		// The key must match the one PhoneUpdateOldActivity puts before opening this screen. If
		// the extra is absent, oldMobile is null and the equals check in afterTextChanged is never
		// true.
		oldMobile = getIntent().getStringExtra("oldMoile");
	}

	@Override
	protected void initListeners() {
		// Each watcher gets its own clear button plus sureBtn and both fields, so the confirm
		// button's state can depend on both inputs.
		phoneNumEdit.addTextChangedListener(new ButtonStateWatcher(phoneClearBtn, sureBtn, phoneNumEdit, smsCodeEdit));
		smsCodeEdit.addTextChangedListener(new ButtonStateWatcher(smsClearBtn, sureBtn, phoneNumEdit, smsCodeEdit));
		phoneNumEdit.setOnFocusChangeListener(new ButtonFocusListener(phoneClearBtn, sureBtn, phoneNumEdit,
				smsCodeEdit));
		smsCodeEdit.setOnFocusChangeListener(new ButtonFocusListener(smsClearBtn, sureBtn, phoneNumEdit, smsCodeEdit));
		phoneNumEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// If the first character typed is not "1", the text is replaced with "1"; typing
				// "5" into the empty field leaves "1" with the cursor after it. setText fires this
				// watcher again, but then the text is "1", so the replacement does not repeat.
				if (s.length() == 1) {
					if (!s.toString().equals("1")) {
						phoneNumEdit.setText("1");
						phoneNumEdit.setSelection(s.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String mble = s.toString();
				// Spaces are stripped before the comparison with oldMobile. The toast shows on
				// every edit while the numbers match, and sending and submitting are not blocked.
				if (stripSpaces(mble).equals(oldMobile)) {
					ToastUtils.show(PhoneUpdateNewActivity.this, "该手机号已被注册", 2000);
				}
			}
		});
		sureBtn.setOnClickListener(this);
		smsCodeView.setOnClickListener(this);
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/**
	 * Only the two clear-button ids are keys in editFieldMap; any other view id gets null from the
	 * map.
	 */
	public void clear(View view) {
		// The clear button's view id selects the field it empties; DalreLiaEdit fields are
		// emptied through their own clear() instead of setText.
		if (editFieldMap.get(view.getId()) instanceof DalreLiaEdit) {
			((DalreLiaEdit) editFieldMap.get(view.getId())).clear();
		} else {
			editFieldMap.get(view.getId()).setText("");
		}
	}

	/** 修改手机号码短信下发 */
	private void sendSmsCode() {
		// The progress dialog from the base class is dismissed in onResponse or onErrorResponse.
		dialog.show();
		sendMsgRequest = new UpdateMblSendMsg();
		sendMsgRequest.request.userNo = extras.getString("userNo");
		sendMsgRequest.request.newMblNo = stripSpaces(phoneNumEdit.getText().toString());
		// Each send carries a fresh Math.random() value in [0, 1), turned into text.
		sendMsgRequest.request.r = Math.random() + "";
		sendRequest(ApiPaths.UPDATE_MBL_SEND_MSG, sendMsgRequest.request.toMap(), this);
	}

	/**
	 * replaceAll takes a regex, and this pattern matches only the plain space character; for
	 * example "139 1234 5678" becomes "13912345678".
	 */
	public String stripSpaces(String original) {
		original = original.replaceAll(" ", "");
		return original;
	}

	/**
	 * 修改手机号提交
	 */
	private void submitNewMobile() {
		dialog.show();
		updateMblRequest = new UpdateMbl();
		updateMblRequest.request.userNo = extras.getString("userNo");
		// The code is sent as typed, while the six-character check in onClick trims it first.
		updateMblRequest.request.smsCode = smsCodeEdit.getText().toString();
		updateMblRequest.request.newMblNo = stripSpaces(phoneNumEdit.getText().toString());
		sendRequest(ApiPaths.UPDATE_MBL, updateMblRequest.request.toMap(), this);
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Dismissed before the return-code check, so the dialog also closes when handleReturnCode
		// returns early.
		dialog.dismiss();
		// The return code comes from the shared responseCommon, not from the response JSONObject;
		// a true result from handleReturnCode ends the handling here.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {return;}
		switch (serviceType) {
			case "UpdateMblSendMsg":// 修改手机号码短信下发
				// MCA00000：发送验证码成功
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					ToastUtils.show(context, "短信验证码下发成功");
					smsTimer.start();
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;

			case "UpdateMbl":// 修改手机号提交
				// MCA00881：提交成功
				if (TextUtils.equals("MCA00881", MR_ApplicationController.responseCommon.getReturnCode())) {
					// A new dialog is built for each successful submit.
					toastDialog = new MessageDialog(PhoneUpdateNewActivity.this, R.style.toast_dialog);
					toastDialog.messageView.setText("提交成功");
					toastDialog.show();
					toastDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The isShowing guard lets only the first tap run the logout steps,
							// because the dialog is dismissed before the rest runs.
							if (toastDialog.isShowing()) {
								toastDialog.dismiss();
								// Marks the user logged out, replaces extras with only loginFrom,
								// opens LoginActivity, and finally clears the session.
								SharedPrefs.put(context, "isLogined", false);
								extras.clear();
								extras.putString("loginFrom", "changePhone");
								ActivityNavigator.start(context, LoginActivity.class, "", extras);
								SessionManager.getInstance().clear();
							}
						}
					});
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// Network errors only close the progress dialog; no message is shown.
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_sure: // 确认
				String smsCodeStr = smsCodeEdit.getText().toString().trim();
				// The trimmed code must be exactly six characters; "12345 " trims to 5 and gets
				// the toast.
				if (smsCodeStr.length() == 6) {
					submitNewMobile();
				} else {
					ToastUtils.show(context, "请输入6位短信验证码");
				}
				break;

			case R.id.tv_get_sms_code: // 获取短信验证码
				// The number is validated without spaces, the same form sendSmsCode sends.
				if (AccountValidator.isPhoneNumber(stripSpaces(phoneNumEdit.getText().toString()))) {
					sendSmsCode();
				} else {
					ToastUtils.show(context, "请输入正确的手机号");
				}
				break;
		}
	}

}
