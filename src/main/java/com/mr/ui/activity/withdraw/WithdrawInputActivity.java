/*
 * Collects a withdrawal amount, checks it against the account balance and the single-transaction
 * limit, and then asks for the pay password in a dialog. initData reads the balance, card and
 * limit strings from dataBundle and fills in the header. bindListeners wires the two clickable
 * views and an AmountTextWatcher on the amount field. A tap on the pay button runs validateAmount,
 * which caches the text in moneyText. Only if that succeeds does submitWithdraw run; it writes
 * payAmt into the same dataBundle before it shows the dialog.
 */
package com.mr.ui.activity.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.MoneyEditText;
import com.mr.utils.MoneyUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ToastUtils;

import java.util.Timer;

import org.json.JSONObject;

public class WithdrawInputActivity extends CommonBaseActivity implements View.OnClickListener,
		IRequestListener {

	private TextView balanceText;
	MoneyEditText moneyInput;
	Button payButton;
	private TextView bankCardInfoText;
	PasswordDialog passwordDialog;
	private TextView limitText;
	/**
	 * Set only by validateAmount, so submitWithdraw depends on validateAmount having run first in
	 * the same click.
	 */
	private String moneyText;
	private TextView withdrawAllText;
	/**
	 * Raw balance string from the payAccBal extra. validateAmount parses it with Long.parseLong,
	 * so it must be a whole number in the same unit that toCents returns, or the check throws
	 * NumberFormatException.
	 */
	private String balance;
	/**
	 * Per-transaction ceiling, parsed the same way as balance. The daily limit read in initData is
	 * only displayed and is never checked on this screen.
	 */
	private String stokAmtLimit;
	String passWord;

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw_input);
		balanceText = (TextView) findView(R.id.tv_account_balance);
		moneyInput = (MoneyEditText) findView(R.id.et_withdraw_money);
		payButton = (Button) findView(R.id.btn_withdraw_pay);
		bankCardInfoText = (TextView) findView(R.id.tv_bankCardInfo);
		limitText = (TextView) findView(R.id.tv_limit);
		withdrawAllText = (TextView) findView(R.id.tv_withdrawAll);
	}

	@Override
	protected void initTitle() {
		setActionBarTitle(R.string.title_withdraw);
		initActionBar();
	}

	@Override
	protected void initData() {
		passwordDialog = new PasswordDialog(context, R.style.toast_dialog);
		balance = dataBundle.getString("payAccBal");
		balanceText.setText( getString(R.string.withdraw_change_balance) + "￥" + AmountFormatter.format(balance, 2)+" , ");
		String bnkName = dataBundle.getString("bnkName");
		String crdNoLast = dataBundle.getString("crdNoLast");
		bankCardInfoText.setText(bnkName + " (" + crdNoLast + ")");
		stokAmtLimit = dataBundle.getString("stokAmtLimit");
		String dayAmtLimit = dataBundle.getString("dayAmtLimit");
		limitText.setText( getString(R.string.stok_amt_limit) + AmountFormatter.format(stokAmtLimit, 2) + getString(R.string.yuan)+" "+getString(R.string.day_amt_limit) + AmountFormatter.format(dayAmtLimit, 2) + getString(R.string.yuan));
	}

	@Override
	protected void bindListeners() {
		payButton.setOnClickListener(this);
		withdrawAllText.setOnClickListener(this);
		moneyInput.addTextChangedListener(new AmountTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawAll:
			// Fills in the whole balance with any formatter commas removed, so the field holds a
			// plain number, and then puts the cursor after the last character.
			moneyInput.setText(AmountFormatter.format(balance, 2).replace(",", ""));
			moneyInput.setSelection(AmountFormatter.format(balance, 2).replace(",", "").length());
			break;
		case R.id.btn_withdraw_pay:
			if (validateAmount()) {
				submitWithdraw();
			}
			break;
		default:
			break;
		}
	}

	private void submitWithdraw() {
		// payAmt is stored before the dialog appears, so anything that later reads dataBundle sees
		// the amount as the decimal string of the toCents value.
		dataBundle.putString("payAmt", AmountFormatter.toCents(moneyText) + "");
		passwordDialog.messageView.setText( getString(R.string.withdraw_amount) + "："
				+ AmountFormatter.format( AmountFormatter.toCents(moneyText), 2) + getString(R.string.yuan));
		passwordDialog.titleView.setText( R.string.tip);
		passwordDialog.cancelButton.setText( R.string.cancel);
		passwordDialog.confirmButton.setText(R.string.sure);

		passwordDialog.show();
		// java.util.Timer runs ShowDialogTask on its own background thread 400 ms after show(),
		// not on the UI thread.
		new Timer().schedule(new ShowDialogTask(this), 400);
		passwordDialog.cancelButton.setOnClickListener(new CancelClickListener(this));
		passwordDialog.confirmButton.setOnClickListener(new ConfirmClickListener(this));
	}

	private void showMessage(String message) {
	}

	public boolean checkPassword() {
		boolean success = true;
		passWord = passwordDialog.passwordView.getPassWord();
		// Only the length is checked. Anything other than exactly six characters shows a toast and
		// returns false, and any six characters pass.
		if (passWord.length() != 6) {
			ToastUtils.show(context, R.string.toast_please_input_six_paypwd);
			success = false;
		}
		return success;
	}

	private boolean validateAmount() {
		boolean valid = false;
		moneyText = moneyInput.getText().toString();
		// The checks run in this order and stop at the first failure, each with its own toast:
		// empty text, below 0.01, above the balance, above the per-transaction limit. For example,
		// if stokAmtLimit is larger than the balance, an amount over the balance gets the balance
		// message, and the limit message never shows.
		if (TextUtils.isEmpty(moneyText)) {
			ToastUtils.show(context, R.string.money_can_not_empty);
		} else if (MoneyUtils.parseDouble(moneyText) < 0.01) {
			ToastUtils.show(context, R.string.toast_withdraw_money_too_little);
		} else if (AmountFormatter.toCents(moneyText) > Long.parseLong(balance)) {
			ToastUtils.show(context, R.string.toast_account_balance_little);
		} else if (AmountFormatter.toCents(moneyText) > Long.parseLong(stokAmtLimit)) {
			ToastUtils.show(context, getString(R.string.stok_amt_limit_is) + AmountFormatter.format(stokAmtLimit, 2) + getString(R.string.yuan));
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {

	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 11 is handed to this screen's caller together with the same Intent, and then
		// the screen closes.
		if (resultCode == 11) {
			setResult(11, data);
			finish();
		}
	}

}
