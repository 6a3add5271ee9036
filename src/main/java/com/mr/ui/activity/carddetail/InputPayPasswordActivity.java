/*
 * Collects an auth code and a card password for a card-to-card transfer and submits them in two
 * steps. submitCheck sends a check that returns a body code, and onResponse hands that code to
 * handleBodyCode. handleBodyCode sends the transfer only when the code equals the bodyCode extra;
 * otherwise it shows a message for two known codes. The amount and the source and target card
 * numbers come from extras set by earlier screens. A successful transfer opens
 * TransfersSuccessActivity, and result 64 closes this screen and passes the code back.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OKCrdTransfer;
import com.mr.model.OkCrdQryCheckMainBody;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputPayPasswordActivity extends CommonBaseActivity implements
		IRequestListener {
	private Button successButton;
	private EditText authCodeInput;
	private Button clearAuthCodeButton;
	private EditText passwordInput;
	private Button clearPasswordButton;
	private OkCrdQryCheckMainBody bodyCheckRequest;
	private String expectedBodyCode;
	private OKCrdTransfer transferRequest;

	/**
	 * Maps each clear button id to the field it empties, used by clear(View).
	 */
	private Map<Integer, EditText> clearButtonMap;
	private String bodyCode;
	/**
	 * Both fields together, given to each ButtonStateWatcher so the submit button's state can
	 * depend on all inputs.
	 */
	private EditText[] inputs;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_input_pay_password);
		authCodeInput = findView(R.id.edt_auth_code);
		clearAuthCodeButton = findView(R.id.btn_clear_auth_code);

		passwordInput = findView(R.id.edt_input_password);
		clearPasswordButton = findView(R.id.btn_clear_password);
		successButton = findView(R.id.btn_success);

		clearButtonMap = new HashMap<Integer, EditText>();
		clearButtonMap.put(R.id.btn_clear_auth_code, authCodeInput);
		clearButtonMap.put(R.id.btn_clear_password, passwordInput);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initBackButton();
		setTitleRes(R.string.card_tranfers);
		fillData();
	}

	private void fillData() {
		inputs = new EditText[] { authCodeInput, passwordInput };
		// Each field gets its own watcher with its own clear button, but they share one submit
		// button and one input array.
		authCodeInput.addTextChangedListener(new ButtonStateWatcher(
				clearAuthCodeButton, successButton, inputs));
		passwordInput.addTextChangedListener(new ButtonStateWatcher(
				clearPasswordButton, successButton, inputs));
		
		/*
		 * Show the clear button only while the field has focus and has text
		 */
		authCodeInput
				.setOnFocusChangeListener(new FocusVisibilityListener(
						clearAuthCodeButton));
		passwordInput
				.setOnFocusChangeListener(new FocusVisibilityListener(
						clearPasswordButton));
		// The body code that the check response must match before a transfer is sent.
		expectedBodyCode = extras.getString("bodyCode");

	}

	class FocusVisibilityListener implements View.OnFocusChangeListener {
		private Button button;

		public FocusVisibilityListener(Button button) {
			this.button = button;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText edt = (EditText) v;
			String content = edt.getText().toString();
			// Visible only when the field has both text and focus; empty text hides the button
			// whatever the focus.
			button.setVisibility(StringUtils.isEmpty(content) ? View.GONE
					: (hasFocus ? View.VISIBLE : View.GONE));
		}
	}

	@Override
	protected void initListeners() {
		successButton.setOnClickListener(new SubmitClickListener(this));
	}

	/**
	 * Submit the password to server to check the password is correct or not
	 */

	public void submitCheck() {
		dialog.show();
		bodyCheckRequest = new OkCrdQryCheckMainBody();
		// chkNo is the card that handleBodyCode later sends as outChkNo; the password and auth
		// code are sent exactly as typed.
		bodyCheckRequest.request.chkNo = extras.getString("chkNo");
		bodyCheckRequest.request.chkPswd = passwordInput.getText().toString();
		bodyCheckRequest.request.autCode = authCodeInput.getText().toString();
		sendRequest(ApiPaths.OK_CRD_QRY_CHECK_MAIN_BODY,
				bodyCheckRequest.request.toMap(), this);
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	public void clear(View v) {
		// Precondition: v's id must be one of the two mapped ids, because any other id gets null
		// from the map and setText on it throws.
		EditText input = clearButtonMap.get(v.getId());
		input.setText("");
	}

	@Override
	public void onErrorResponse(String apiName, MR_VolleyError error,
			String requestTag) {
		dialog.dismiss();
	}

	@Override
	public void onResponse(String apiName, JSONObject jsonObject,
			String requestTag) {
		// The loading dialog is dismissed after every response, except a success that starts
		// the transfer. handleBodyCode keeps it shown while sending.
		switch (apiName) {
		case "OkCrdQryCheckMainBody":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				try {
					bodyCheckRequest.response.parseResponseParams(jsonObject);
					bodyCode = bodyCheckRequest.response.bodyCode;
					handleBodyCode(bodyCode);
					return;
				} catch (JSONException e) {
					// A parse failure falls through to break and the dismiss below, with no
					// message shown.
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		case "OKCrdTransfer":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				// extras are passed on unchanged, so the success screen sees the same transfer
				// keys.
				ActivityNavigator.start(context,
						TransfersSuccessActivity.class, "", extras);
			} else {
			ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());

			}
			
			break;
		}
		dialog.dismiss();
	}

	public void handleBodyCode(String bodyCode) {
		// Example: if both codes are equal, the transfer is sent with the auth code, password,
		// amount and both card numbers; a different code such as 80115 closes the dialog and shows
		// the message for that code.
		if (StringUtils.isEqual(bodyCode, expectedBodyCode)) {
			transferRequest = new OKCrdTransfer();
			// Already shown by submitCheck; calling show again keeps it up for the second request.
			dialog.show();
			transferRequest.request.autCode = authCodeInput.getText()
					.toString();
			transferRequest.request.chkPswd = passwordInput.getText()
					.toString();
			transferRequest.request.outChkNo = extras.getString("chkNo");
			transferRequest.request.txAmt = extras.getString("transfer_money");
			transferRequest.request.inChkNo = extras
					.getString("transfer_in_number");
			sendRequest(ApiPaths.OK_CRD_TRANSFER,
					transferRequest.request.toMap(), this);
		} else {
			dialog.dismiss();
			// Switches on the field, which onResponse set to the same value as the parameter.
			// Codes other than the two listed close the dialog with no message.
			switch (this.bodyCode) {
			case "80115":
				ToastUtils.show(context, "无法从示例支付会员卡转入到示例商城会员卡");
				break;
			case "80119":
				ToastUtils.show(context, "无法从示例商城会员卡转入到示例支付会员卡");
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only 64 is handled; it is forwarded and this screen closes.
		switch (resultCode) {
		case 64:
			setResult(resultCode);
			finish();
			break;
		}

	}

	/** Submit checks the card password and body code. */
	static class SubmitClickListener implements View.OnClickListener {
		private final InputPayPasswordActivity activity;

		SubmitClickListener(InputPayPasswordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.submitCheck();
		}
	}
}
