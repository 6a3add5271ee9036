/*
 * Collects a phone number, SMS code and identity details for a member card and requests an SMS
 * verification code. The get-code button calls sendMsCode, which posts to ApiPaths.SEND_MS_CODE
 * with this activity as listener. onResponse then checks the shared return code in
 * MR_ApplicationController.responseCommon, shows a toast, and starts a 60-second countdown on
 * success. The next button fills an AlterCardInfo request from the values captured in initExtras
 * and from the extras bundle. The progress dialog is shown before the request and dismissed on
 * every response and error path.
 */
package com.mr.ui.activity.carddetail;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.AlterCardInfo;
import com.mr.model.SendMsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.SmsCountDownTimer;

import org.json.JSONObject;

public class UnBindPhoneMemberCardDetailActivity extends
		CommonBaseActivity implements IRequestListener {

	private EditText phoneEdit;
	private EditText msgCodeEdit;
	private EditText nameEdit;
	private EditText idNoEdit;
	private EditText addressEdit;

	private Button getCodeButton;
	private Button nextButton;

	/**
	 * Snapshots of the form fields; mobileNo is also refreshed by sendMsCode, the others keep
	 * their init-time text.
	 */
	String mobileNo;
	String userName;
	String idNo;
	String msgCode;
	String address;

	private SmsCountDownTimer countDownTimer;

	private SendMsCode sendMsCodeRequest;
	private AlterCardInfo alterCardInfo;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_unbind_phone_modify_member_detail);

		phoneEdit = findView(R.id.et_phone);
		msgCodeEdit = findView(R.id.et_msgcode);
		nameEdit = findView(R.id.et_name);
		idNoEdit = findView(R.id.et_idno);
		addressEdit = findView(R.id.et_address);

		getCodeButton = findView(R.id.btn_getcode);
		nextButton = findView(R.id.btn_next);
	}

	protected void initTitle() {
		setTitleText("卡信息管理");
		initBackButton();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		// These values are read once, at init time. Only mobileNo is read again, when a code is sent.
		mobileNo = phoneEdit.getText().toString();
		userName = nameEdit.getText().toString();
		idNo = idNoEdit.getText().toString();
		msgCode = msgCodeEdit.getText().toString();
		address = addressEdit.getText().toString();

		// Built with a 60000 ms total and a 1000 ms interval and bound to getCodeButton;
		// onResponse starts it only after the server returns MCA00000.
		countDownTimer = new SmsCountDownTimer(context,
				60000L, 1000L, getCodeButton);
	}

	@Override
	protected void initListeners() {
		getCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMsCode();
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				buildAlterCardRequest();
			}
		});
	}

	/**
	 * Copies cardNo from the extras and the idNo, userName and mobileNo captured earlier into a
	 * new AlterCardInfo request, replacing any previous one; gender is fixed to "0".
	 */
	protected void buildAlterCardRequest() {
		alterCardInfo = new AlterCardInfo();
		alterCardInfo.request.cardNo = extras.getString("cardNo");
		alterCardInfo.request.idNo = idNo;
		alterCardInfo.request.name = userName;
		alterCardInfo.request.gender = "0";
		alterCardInfo.request.mblNo = mobileNo;
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/**
	 * 发送短信验证码
	 */
	final void sendMsCode() {
		// The phone number is reread here so a number typed after initExtras is the one sent;
		// chkNo comes from the extras bundle and sendTyp is fixed to "1".
		mobileNo = phoneEdit.getText().toString();
		sendMsCodeRequest = new SendMsCode();
		sendMsCodeRequest.request.chkNo = extras.getString("chkNo");
		sendMsCodeRequest.request.mblNo = mobileNo;
		sendMsCodeRequest.request.sendTyp = "1";
		dialog.show();
		sendRequest(ApiPaths.SEND_MS_CODE,
				sendMsCodeRequest.request.toMap(), this);
	}

	@Override
	public void onErrorResponse(String method, MR_VolleyError error, String reqString) {
		// An error only closes the progress dialog; no message is shown and the countdown does not
		// start.
		dialog.dismiss();
	}

	@Override
	public void onResponse(String method, JSONObject response, String reqString) {
		// handleReturnCode sees every response first; when it returns true the dialog is closed
		// and the method stops before any per-path handling.
		if (ResponseChecker.handleReturnCode(context,
				MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
			return;
		}
		if (TextUtils.equals(method, ApiPaths.SEND_MS_CODE)) {
			// MCA00000 is the only return code treated as success; any other code shows the server
			// message and leaves the timer idle, so the user can ask again at once.
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				ToastUtils.show(context, "短信验证码下发成功");
				countDownTimer.start();
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
		}
		dialog.dismiss();
	}

}
