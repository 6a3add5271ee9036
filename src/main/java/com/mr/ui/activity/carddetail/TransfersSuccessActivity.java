/*
 * Shows the result of a finished transfer: the target number and the amount, both read from the
 * transfer_in_number and transfer_money extras. The amount is shown exactly as passed, with no
 * formatting. The action bar back view and the look-at-account button both set result code 64 and
 * finish this screen. The earlier screens that check for 64 then set it themselves and close in
 * turn.
 */
package com.mr.ui.activity.carddetail;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class TransfersSuccessActivity extends CommonBaseActivity {

	private TextView inNumberText;
	private TextView amountText;
	private Button lookAccountButton;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_transfers_sucess);
		inNumberText = (TextView) findView(R.id.tv_in_number);
		amountText = (TextView) findView(R.id.transfer_amount);
		lookAccountButton = (Button) findView(R.id.btn_look_acount) ;
		
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		setTitleRes(R.string.title_transfer_result);
		// The back view gets its own listener here instead of initBackButton, so that leaving this
		// screen returns 64 rather than a plain back.
		findViewById(R.id.action_bar_back).setOnClickListener(new BackClickListener(this));
		setupViews();
	}
	
	private void setupViews() {
		// Missing extras give null, which setText accepts and shows as empty text.
		String inNumberString = this.extras.getString("transfer_in_number");
		String transferMoney = this.extras.getString("transfer_money");
		inNumberText.setText(inNumberString);
		amountText.setText(transferMoney);
	}

	@Override
	protected void initListeners() {
		lookAccountButton.setOnClickListener(new LookAccountListener(this));
	}

	@Override
	protected void handleMessage2(Message msg) {
		
	}

	/** Back closes the whole transfer chain with 64. */
	static class BackClickListener implements View.OnClickListener {
		private final TransfersSuccessActivity activity;

		BackClickListener(TransfersSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(64);
			activity.finish();
		}
	}

	/** Look at the account closes the whole transfer chain with 64. */
	static class LookAccountListener implements View.OnClickListener {
		private final TransfersSuccessActivity activity;

		LookAccountListener(TransfersSuccessActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.setResult(64);
			activity.finish();
		}
	}
}
