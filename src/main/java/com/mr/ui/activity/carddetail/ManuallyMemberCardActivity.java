/*
 * Lets the user enter a card by hand and runs one of two request chains through onResponse. The
 * member chain checks the number and password, queries bind info and then the balance, adding
 * chkNo, chkPswd, mblNo and chkBal to extras. It then opens ManageMemberCardActivity. The grade
 * chain checks the grade password, fetches the score card and opens ManageGradeCardActivity with
 * gradeFrom set to input. The loading dialog stays up between chained calls and closes when a
 * chain ends or any step fails.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdPasswordCheck;
import com.mr.model.CrdScoreInquiry;
import com.mr.model.OKCrdQuery;
import com.mr.model.QryOkCardBindInfo;
import com.mr.model.ScorecrdpwdCheck;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class ManuallyMemberCardActivity extends CommonBaseActivity implements
		IRequestListener {
	RadioButton memberRadio;
	RadioButton gradeRadio;
	View leftDivider;
	View rightDivider;
	LinearLayout memberLayout;
	LinearLayout gradeLayout;
	EditText memberNumInput;
	EditText memberPwdInput;
	EditText gradePwdInput;
	Button nextButton;
	String cardType;
	int memberTabIndex = 0;
	int gradeTabIndex = 0;
	/**
	 * Flags for the member number and password; updateNextButton enables Next only when both are
	 * true.
	 */
	boolean memberNumValid;
	boolean memberPwdValid;
	private RadioGroup radioGroup;
	private OKCrdQuery cardQuery;
	private QryOkCardBindInfo bindInfoQuery;
	ScorecrdpwdCheck pwdCheckRequest;
	private CrdScoreInquiry scoreInquiry;
	CrdPasswordCheck pwdCheck;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_member_card_manually);
		radioGroup = findView(R.id.rg);
		memberRadio = findView(R.id.rb_member);
		gradeRadio = findView(R.id.rb_grade);

		leftDivider = findView(R.id.v_left);
		rightDivider = findView(R.id.v_right);

		memberLayout = findView(R.id.lly_member);
		gradeLayout = findView(R.id.lly_grade);
		memberNumInput = findView(R.id.et_memberNum);
		memberPwdInput = findView(R.id.et_memberPwd);
		gradePwdInput = findView(R.id.et_gradePwd);
		nextButton = findView(R.id.btn_next);
		// Disabled until input is valid; the label is replaced with the sure string.
		nextButton.setEnabled(false);
		nextButton.setText(R.string.sure);

		memberPwdInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		gradePwdInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

	}

	@Override
	protected void initData() {
		setTitleText(R.string.input_by_hand);
		initTitleBar();
	}

	@Override
	protected void fillData() {
		// Grade is the card type the screen starts with.
		cardType = "grade";
	}

	@Override
	protected void bindListeners() {
		radioGroup.setOnCheckedChangeListener(new CardTypeCheckedListener(this));
		memberNumInput.addTextChangedListener(new MemberNumWatcher(this));
		memberPwdInput.addTextChangedListener(new MemberPwdWatcher(this));
		gradePwdInput.addTextChangedListener(new GradePwdWatcher(this));
		nextButton.setOnClickListener(new ManualNextClickListener(this));
	}

	final void updateNextButton() {
		// Example: a valid number with an invalid password leaves Next disabled, with the disabled
		// background.
		if (memberNumValid && memberPwdValid) {
			nextButton.setEnabled(true);
			nextButton.setBackgroundResource(R.drawable.btn_blue_selector);
		} else {
			nextButton.setEnabled(false);
			nextButton.setBackgroundResource(R.drawable.bg_btn_disable);
		}
	}

	public String removeSpaces(String code) {
		// Removes only plain spaces, so tabs and other whitespace remain; a null code throws.
		return code.replace(" ", "");
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	/**
	 * Runs after a successful password check; the balance query that follows is started from the
	 * QryOkCardBindInfo case.
	 */
	public void queryBindInfo(String chkNo) {
		bindInfoQuery = new QryOkCardBindInfo();
		bindInfoQuery.request.chkNo = chkNo;
		sendRequest(ApiPaths.QRY_OK_CARD_BIND_INFO,
				bindInfoQuery.request.toMap(), this);
	}

	private void queryCardBalance(String chkNo, String chkPswd) {
		cardQuery = new OKCrdQuery();
		cardQuery.request.chkNo = chkNo;
		cardQuery.request.chkPswd = chkPswd;

		sendRequest(ApiPaths.OK_CRD_QUERY, cardQuery.request.toMap(),
				this);
	}

	@Override
	public void onErrorResponse(String apiName, MR_VolleyError error,
			String requestTag) {
		// Any failed request closes the dialog, which ends whichever chain was running.
		loadingDialog.dismiss();
	}

	@Override
	public void onResponse(String apiName, JSONObject jsonObject,
			String requestTag) {
		switch (apiName) {
		case "CrdPasswordCheck":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				// The member number is read again from the field and sent as typed, spaces
				// included.
				queryBindInfo(memberNumInput.getText().toString());
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
				loadingDialog.dismiss();
			}
			break;
		case "ScorecrdpwdCheck":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				// Stored in a field so the CrdScoreInquiry case parses into this same object.
				scoreInquiry = new CrdScoreInquiry();
				scoreInquiry.request.pswWd = gradePwdInput.getText()
						.toString();
				sendRequest(ApiPaths.CRD_SCORE_INQUIRY,
						scoreInquiry.request.toMap(), this);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
				loadingDialog.dismiss();
			}
			break;
		case "CrdScoreInquiry":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				scoreInquiry.response.parseResponseParams(jsonObject);
				extras.putString("cardNo", scoreInquiry.response.cardNo);
				extras.putString("cardBal", scoreInquiry.response.cardBal);
				extras.putString("validity", scoreInquiry.response.validity);
				// The typed password becomes cardPwd; with gradeFrom input,
				// ManageGradeCardActivity uses it directly as proCardId.
				extras.putString("cardPwd", gradePwdInput.getText().toString());
				extras.putString("gradeFrom", "input");
				ActivityNavigator.start(context,
						ManageGradeCardActivity.class, "", extras);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			loadingDialog.dismiss();
			break;
		case "QryOkCardBindInfo":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				bindInfoQuery.response.parseResponseParams(jsonObject);
				// Number and password are read from the fields again rather than taken from an
				// earlier request.
				String chkNo = memberNumInput.getText().toString();
				String chkPswd = memberPwdInput.getText().toString();
				// transfer to next page
				extras.putString("chkNo", chkNo);
				extras.putString("chkPswd", chkPswd);
				extras.putString("mblNo", bindInfoQuery.response.mblNo);
				// The dialog stays shown for the balance query and is dismissed in the OKCrdQuery
				// case.
				queryCardBalance(chkNo, chkPswd);

			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
				loadingDialog.dismiss();
			}

			break;
		case "OKCrdQuery":
			String chkBal;
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				cardQuery.response.parseResponseParams(jsonObject);
				chkBal = cardQuery.response.chkBal;
				extras.putString("chkBal", chkBal);
				// By this point extras carry chkNo, chkPswd, mblNo and chkBal for the member card
				// screen.
				ActivityNavigator.start(context,
						ManageMemberCardActivity.class, "", extras);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			loadingDialog.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result 25 carries the grade password under gradePwd; data must be non-null for this
		// case.
		case 25:
			String password = data.getStringExtra("gradePwd");
			gradePwdInput.setText(password);
			break;

		}

	}
}
