/*
 * Asks for a grade card password, verifies it on the server, then fetches that card's score and
 * opens RechargeGradeAndMemberActivity. The Next button sends the first request, and onResponse
 * chains the password check into the score inquiry, both using the typed password. The loading
 * dialog stays shown across the two calls until the chain ends or fails. In onActivityResult,
 * result 45 is passed up and closes this screen, while 46 keeps it open for another recharge.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdScoreInquiry;
import com.mr.model.ScorecrdpwdCheck;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class InputGradeCardPwdActivity extends CommonBaseActivity implements
		IRequestListener {
	private TextView memberNumView;
	ScorecrdpwdCheck pwdCheckRequest;
	private CrdScoreInquiry scoreInquiry;
	private String chkNo;
	EditText passwordInput;
	private ImageView scanButton;
	Button nextButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_input_grade_card_pwd);
		passwordInput = findView(R.id.et_gradePwd);
		scanButton = findView(R.id.iv_scanGradePwd);
		memberNumView = findView(R.id.tv_memberNum);
		nextButton = findView(R.id.btn_next);
		passwordInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initBackButton();
		setTitleRes(R.string.member_recharge);
		fillData();
	}

	private void fillData() {
		// Next starts disabled; PasswordWatcher enables it once the field holds text.
		nextButton.setEnabled(false);
		chkNo = extras.getString("chkNo");
		// chkNo from the previous screen is only displayed here; neither request in this screen
		// sends it.
		memberNumView.setText(chkNo);
	}

	@Override
	protected void initListeners() {
		passwordInput.addTextChangedListener(new PasswordWatcher(this));
		scanButton.setOnClickListener(new ScanClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));

	}

	@Override
	public void onErrorResponse(String apiName, MR_VolleyError error,
			String requestTag) {
		// A failed request only closes the dialog: no message is shown and the typed password
		// stays for a retry.
		dialog.dismiss();
	}

	@Override
	public void onResponse(String apiName, JSONObject jsonObject,
			String requestTag) {
		switch (apiName) {
		case "ScorecrdpwdCheck":
			// Only return code MCA00000 continues the chain; the code is read from the shared
			// responseCommon rather than from jsonObject.
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				scoreInquiry = new CrdScoreInquiry();
				// The inquiry uses the same password, read again from the field, so an edit made
				// during the first request changes what the second one sends.
				scoreInquiry.request.pswWd = passwordInput.getText().toString();
				sendRequest(ApiPaths.CRD_SCORE_INQUIRY, scoreInquiry.request.toMap(),
						this);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
				dialog.dismiss();
			}
			break;
		case "CrdScoreInquiry":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				scoreInquiry.response.parseResponseParams(jsonObject);
				// Password, card number and balance are added to the shared extras bundle, which
				// is passed on whole, so keys set by earlier screens travel with it.
				extras.putString("ScorePwd", passwordInput.getText().toString());
				extras.putString("pointCrd", scoreInquiry.response.cardNo);
				extras.putString("cardBal", scoreInquiry.response.cardBal);
				ActivityNavigator.start(context,
						RechargeGradeAndMemberActivity.class, "", extras);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			// Dismissed in both branches here, unlike the first case, where success keeps the
			// dialog up for the chained request.
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode alone; requestCode is not consulted.
		switch (resultCode) {
		case 45:
			// 45 is forwarded to this screen's own caller before it closes, so each screen in the
			// chain can close in turn.
			setResult(resultCode);
			finish();
			break;
		case 46:
			setResult(resultCode);
			// 46 keeps this screen open, forwards the code and blanks the member number view.
			memberNumView.setText("");
			break;
		default:
			break;
		}
	}

	/** Next is enabled while a password is typed. */
	static class PasswordWatcher implements TextWatcher {
		private final InputGradeCardPwdActivity activity;

		PasswordWatcher(InputGradeCardPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads the field instead of s, which holds the same text. Whitespace-only input
			// counts as non-empty and enables Next.
			activity.nextButton.setEnabled(!TextUtils.isEmpty(activity.passwordInput.getText().toString()));
		}
	}

	/** Opens the scanner in its grade card mode. */
	static class ScanClickListener implements View.OnClickListener {
		private final InputGradeCardPwdActivity activity;

		ScanClickListener(InputGradeCardPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// scanType is written into the shared extras, so it stays set for any later screen
			// started with this bundle.
			activity.extras.putString("scanType", "gradePwd");
			ActivityNavigator.start(activity, CaptureActivity.class, "", activity.extras);
		}
	}

	/** Next checks the grade card password; the answer goes on in onResponse. */
	static class NextClickListener implements View.OnClickListener {
		private final InputGradeCardPwdActivity activity;

		NextClickListener(InputGradeCardPwdActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Shown before the request; it is closed by onErrorResponse or at the end of the chain
			// in onResponse.
			activity.dialog.show();
			activity.pwdCheckRequest = new ScorecrdpwdCheck();
			activity.pwdCheckRequest.request.pswWd = activity.passwordInput.getText().toString();
			activity.sendRequest(ApiPaths.SCORE_CARD_PWD_CHECK, activity.pwdCheckRequest.request.toMap(), activity);
		}
	}
}
