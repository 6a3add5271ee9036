/*
 * Shows the confirmation details for a card-to-card transfer before the password step. initExtras
 * calls setupViews, which fills the views found in initViews, so initViews must run first. It
 * reads the chkNo, transfer_in_number and transfer_money extras and shows the amount with two
 * decimals. The transfer button passes the same extras bundle on to InputPayPasswordActivity. The
 * prompt icon toggles the reminder text. A result code of 64 from a later screen is set as this
 * screen's result, and the screen then closes.
 */
package com.mr.ui.activity.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;

import java.text.DecimalFormat;

/**
 * 会员卡转帐至会员卡
 */
public class TransferToAnotherDetailActivity extends CommonBaseActivity {

	private TextView moneyText;
	private Button transferButton;
	private TextView inNumberText;
	private TextView outNumberText;
	/**
	 * Holds the amount exactly as it arrived in extras. Only the displayed copy is formatted.
	 */
	private String transferMoney;
	private String transferInNumber;
	private String cardNo;
	TextView decText;
	ImageView promptImage;
	

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_transfer_to_another_detail);
		
		transferButton = (Button) findView(R.id.btn_transfer_money);
		
		inNumberText = (TextView) findView(R.id.tv_in_number);
		
		outNumberText = (TextView)findView(R.id.tv_sure_out_number);
		
		moneyText = (TextView)findView(R.id.tv_money);
		
		decText = (TextView)findView(R.id.tv_dec);
		promptImage = (ImageView) findView(R.id.ib_account_prompt);
		
		}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initBackButton();
		setTitleRes(R.string.card_tranfers);
		setupViews();
	}
	
	private void setupViews() {
			// chkNo is the source card that ScanTransfersActivity left in the bundle, and it is
			// shown as the outgoing number.
			cardNo = this.extras.getString("chkNo");
			transferInNumber = this.extras.getString("transfer_in_number");
			transferMoney = this.extras.getString("transfer_money");
			inNumberText.setText(transferInNumber);
			outNumberText.setText(cardNo);
			// A missing transfer_money extra gives null here, and formatAmount then throws when it
			// builds the Double.
			moneyText.setText(formatAmount(transferMoney));
			
			// The reminder string resource is parsed as HTML, so any tags in it are rendered
			// rather than shown as text.
			decText.setText(Html.fromHtml(getString(R.string.transfer_remind)));

			}

	@Override
	protected void initListeners() {
		transferButton.setOnClickListener(new TransferButtonListener(this));
		
		promptImage.setOnClickListener(new PromptClickListener(this));
		}

	@Override
	protected void handleMessage2(Message msg) {
	}
	
	/**
	 * Unlike the record screens, the value is not divided by 100, because it is treated as a
	 * whole-currency amount. For example, "7" gives "7.00" and "1234.5" gives "1234.50". The
	 * pattern has no grouping separator, and non-numeric input throws NumberFormatException.
	 */
	public String formatAmount(String inputString){
		Double inputDouble = new Double(inputString);
		DecimalFormat decimalFormat = new DecimalFormat("######0.00");
		return decimalFormat.format(inputDouble)+"";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Passing 64 on before finishing lets the code travel back to ScanTransfersActivity,
			// which handles it the same way.
			if (64 == resultCode) {
				setResult(resultCode);
				this.finish();
			}
	}
	

	/** Transfer goes on to the card password screen with the same extras. */
	static class TransferButtonListener implements View.OnClickListener {
		private final TransferToAnotherDetailActivity activity;

		TransferButtonListener(TransferToAnotherDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			ActivityNavigator.start(activity, InputPayPasswordActivity.class, "", activity.extras);
		}
	}

	/** The prompt icon shows or hides the transfer reminder. */
	static class PromptClickListener implements View.OnClickListener {
		private final TransferToAnotherDetailActivity activity;

		PromptClickListener(TransferToAnotherDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Each tap flips VISIBLE to GONE. Any other state, GONE or INVISIBLE, becomes VISIBLE.
			activity.decText.setVisibility(activity.decText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
