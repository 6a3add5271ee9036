package com.mr.ui.activity.carddetail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * Success screen for a recharge. Which buttons show depends on the "rechargeFrom" extra set by the
 * previous screen.
 */
public class ChangeSuccessActivity extends CommonBaseActivity {

	private TextView tvChangeType;
	private Button btnContinue;
	private TextView tvChargeAmount;
	private Button btnComplete;
	private String rechargeFrom;
	private LinearLayout lly_recharge;
	private Button btn_oomplete;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.charge_success_layout_new);
		tvChangeType = findView(R.id.tv_change_type);
		btnContinue = findView(R.id.charge_btn_continue);
		tvChargeAmount = findView(R.id.tv_charge_amount);
		btnComplete = findView(R.id.charge_success_complete);
		
		lly_recharge=findView(R.id.lly_recharge);
		btn_oomplete=findView(R.id.btn_oomplete);
		
	}

	@Override
	protected void initData() {
		initTitleBar();
		rechargeFrom = extras.getString("rechargeFrom");
		// Switching on a null String throws, so "rechargeFrom" must be present. Any value other
		// than "member" or "grade" leaves the title and both button areas as the layout defines
		// them.
		switch (rechargeFrom) {
		case "member":
			setTitleText(R.string.member_recharge);
			lly_recharge.setVisibility(View.VISIBLE);
			btn_oomplete.setVisibility(View.GONE);
			break;
		case "grade":
			setTitleText(R.string.recharge_member);
			lly_recharge.setVisibility(View.GONE);
			btn_oomplete.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	protected void fillData() {

		tvChangeType.setText("充值成功");
		// The amount shown is whatever "cardBal" string the caller put in the extras, with no
		// formatting.
		tvChargeAmount.setText(extras.getString("cardBal"));
	}

	@Override
	protected void bindListeners() {
		btnContinue.setOnClickListener(new ContinueClickListener(this));
		btnComplete.setOnClickListener(new CompleteClickListener(this));
		btn_oomplete.setOnClickListener(new DoneClickListener(this));

	}

	@Override
	protected void handleMessage(Message msg) {

	}

}
