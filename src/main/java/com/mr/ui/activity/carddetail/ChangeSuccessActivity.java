/*
 * Shows the end of a recharge: a fixed success text, the card balance passed in extras, and a
 * title and button set chosen by the rechargeFrom extra. Each of its three buttons closes the
 * screen with its own result code, 46, 45 or 44. InputGradeCardPwdActivity acts on 45 and 46 in
 * its onActivityResult, and ManageGradeCardActivity acts on 44.
 */
package com.mr.ui.activity.carddetail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class ChangeSuccessActivity extends CommonBaseActivity {

	private TextView tvChangeType;
	private Button btnContinue;
	private TextView tvChargeAmount;
	private Button btnComplete;
	private String rechargeFrom;
	private LinearLayout lly_recharge;
	private Button btn_oomplete;

	@Override
	protected void initViews() {
		setContentView(R.layout.charge_success_layout_new);
		tvChangeType = findView(R.id.tv_change_type);
		btnContinue = findView(R.id.charge_btn_continue);
		tvChargeAmount = findView(R.id.tv_charge_amount);
		btnComplete = findView(R.id.charge_success_complete);
		
		lly_recharge=findView(R.id.lly_recharge);
		btn_oomplete=findView(R.id.btn_oomplete);
		
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initBackButton();
		// Precondition: this extra must be set, because a switch on a null String throws
		// NullPointerException. A value other than member or grade leaves the title and both
		// visibilities as the layout defines them.
		rechargeFrom = extras.getString("rechargeFrom");
		switch (rechargeFrom) {
		case "member":
			setTitleRes(R.string.member_recharge);
			// The member case shows the recharge layout and hides the lone done button, and grade
			// does the reverse, so only one set of exits is visible at a time.
			lly_recharge.setVisibility(View.VISIBLE);
			btn_oomplete.setVisibility(View.GONE);
			break;
		case "grade":
			setTitleRes(R.string.recharge_member);
			lly_recharge.setVisibility(View.GONE);
			btn_oomplete.setVisibility(View.VISIBLE);
			break;
		}
		fillData();
	}

	private void fillData() {

		tvChangeType.setText("充值成功");
		// The balance is whatever string the previous screen stored under cardBal; it is shown as
		// given, with no formatting.
		tvChargeAmount.setText(extras.getString("cardBal"));
	}

	@Override
	protected void initListeners() {
		btnContinue.setOnClickListener(new ContinueClickListener(this));
		btnComplete.setOnClickListener(new CompleteClickListener(this));
		// btn_oomplete gets its listener even while hidden, so visibility alone decides which of
		// the three result codes the user can send.
		btn_oomplete.setOnClickListener(new DoneClickListener(this));

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/** Continue closes this screen with 46: the password screen stays open for another recharge. */
	static class ContinueClickListener implements View.OnClickListener {
		private final ChangeSuccessActivity activity;

		ContinueClickListener(ChangeSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(46);
			activity.finish();
		}
	}

	/** Complete closes the member recharge screens with 45. */
	static class CompleteClickListener implements View.OnClickListener {
		private final ChangeSuccessActivity activity;

		CompleteClickListener(ChangeSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(45);
			activity.finish();
		}
	}

	/** Done closes the grade recharge screens with 44. */
	static class DoneClickListener implements View.OnClickListener {
		private final ChangeSuccessActivity activity;

		DoneClickListener(ChangeSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(44);
			activity.finish();
		}
	}
}
