/*
 * Shows a grade card's number, points and validity from extras, and routes to a recharge or trade
 * screen with a derived card id. checkCardAndProceed builds proCardId according to gradeFrom and
 * the password length. It then calls navigateBySkipType, which opens RechargeToMemberCardActivity
 * or TradeDetailActivity according to the skipType extra. A scanned password equal to a fixed
 * value shows a confirm dialog instead of navigating. onResponse refreshes the number and points
 * from a score inquiry, and result 44 sets the shown points to zero.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdScoreInquiry;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog3;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 管理积分卡
 * 
 */

public class ManageGradeCardActivity extends CommonBaseActivity implements
		IRequestListener {

	private CrdScoreInquiry scoreInquiry;
	private String gradeFrom;
	ConfirmDialog3 dialog;
	TextView cardNoView;
	private TextView gradePointView;
	private TextView useDateView;
	private String cardPwd;
	String proCardId;
	String cardSn;
	private LinearLayout rechargeMemberLayout;
	private LinearLayout delayLayout;
	private TextView titleRightView;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.membercard_detail_list_layout_new);
		rechargeMemberLayout = findView(R.id.lly_rechargeMember);
		delayLayout = findView(R.id.lly_delay);
		cardNoView = findView(R.id.tv_cardNo);
		gradePointView = findView(R.id.tv_gradePoint);
		useDateView = findView(R.id.tv_use_date);

		// Built once here and reused by showPwdConfirmDialog; navigateBySkipType dismisses it
		// after starting the next screen.
		dialog = new ConfirmDialog3(context, R.style.toast_dialog);
	}

	@Override
	protected void initData() {
		initTitleBar();
		setTitleText(R.string.mange_grade_card);
		titleRightView=findView(R.id.title_right);
		
		titleRightView.setVisibility(View.VISIBLE);
		titleRightView.setText(R.string.detail);
		
	}

	@Override
	protected void fillData() {
		cardNoView.setText(extras.getString("cardNo"));

		gradePointView.setText(extras.getString("cardBal"));
		useDateView.setText(extras.getString("validity"));

		gradeFrom = extras.getString("gradeFrom");
		// Empty-string defaults keep the length checks and string joins in checkCardAndProceed
		// away from null when these extras are absent.
		cardPwd = extras.getString("cardPwd", "");
		cardSn = extras.getString("cardSn", "");
	}

	@Override
	protected void bindListeners() {
		titleRightView.setOnClickListener(new TitleRightClickListener(this));
		rechargeMemberLayout
				.setOnClickListener(new RechargeMemberClickListener(this));
		delayLayout.setOnClickListener(new DelayClickListener(this));
	}

	final void checkCardAndProceed() {
		// Check the card pwd case;
		switch (gradeFrom) {
		case "scan":
			// This fixed password value opens the confirm dialog instead of navigating.
			if (TextUtils.equals(cardPwd, "aaaa")) {
				showPwdConfirmDialog();
			} else {
				// Example: cardSn "S1" and cardPwd "P2" give proCardId "S1P2".
				proCardId = cardSn + cardPwd;
				navigateBySkipType();
			}
			break;
		case "bag":
			// A 48-character password is used alone and a 16-character one is prefixed with
			// cardSn; any other length leaves proCardId as it was, and navigation still happens.
			if (cardPwd.length() == 48) {
				proCardId = cardPwd;
			} else if (cardPwd.length() == 16) {
				proCardId = cardSn + cardPwd;
			}
			navigateBySkipType();
			break;
		case "input":
			// Manual input uses the password itself as the id, with no serial prefix.
			proCardId = cardPwd;
			navigateBySkipType();
			break;
		}
	}

	private void navigateBySkipType() {
		// Navigate by where the jump came from: recharge or trade
		switch (extras.getString("skipType")) {
		case "recharge":
			extras.putString("proCardId", proCardId);
			// grade is the value ChangeSuccessActivity reads to show its single done button, which
			// closes with result 44.
			extras.putString("rechargeFrom", "grade");
			ActivityNavigator
					.start(context,
							RechargeToMemberCardActivity.class, "",
							extras);
			dialog.dismiss();
			break;
		case "trade":
			extras.putString("proCardId", proCardId);
			extras.putString("crdType", "ScoreCard");
			ActivityNavigator.start(context, TradeDetailActivity.class, "",
					extras);
			dialog.dismiss();
			break;
		}
	}

	private void showPwdConfirmDialog() {
		dialog.show();
		// The confirm button starts disabled, with the disabled background.
		dialog.confirmButton.setEnabled(false);
		dialog.confirmButton.setBackgroundResource(R.drawable.bg_btn_disable);
		dialog.cancelButton.setOnClickListener(new DialogCancelListener(this));
		dialog.confirmButton.setOnClickListener(new DialogConfirmListener(this));
		dialog.setOnDismissListener(new DialogDismissListener(this));
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	public void onErrorResponse(String apiName, MR_VolleyError error,
			String requestTag) {

	}

	@Override
	public void onResponse(String apiName, JSONObject jsonObject,
			String requestTag) {
		switch (apiName) {
		case "CrdScoreInquiry":
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				scoreInquiry.response.parseResponseParams(jsonObject);
				cardNoView.setText(scoreInquiry.response.cardNo);
				gradePointView.setText(scoreInquiry.response.cardBal);
			} else {
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}
		// loadingDialog is dismissed after every response and is a different object from the
		// confirm dialog field.
		loadingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 44 is handled: it zeroes the shown points without sending a new inquiry.
		switch (resultCode) {
		case 44:
			// Set the point 0
			gradePointView.setText("0");
			break;
		}

	}

}
