/*
 * Shows the details of a water, gas or electric account and takes the amount to pay. initExtras
 * reads the balance, fee kind ("goal"), customer number and bill date from the caller's extras,
 * sets the labels for that fee kind, and builds the balance view and dialogs. Typing in the amount
 * field turns the submit button on or off through AmountTextWatcher. Pressing submit runs
 * validateInput and, if it passes, refreshPayState. Results 1 and 16 from screens opened here are
 * passed back to the caller, and this screen closes.
 */
package com.mr.ui.activity.lifepaycost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.model.entity.EntityBindCrdInfo;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.BankCardDialog;
import com.mr.ui.dialog.ToastDialog;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PayFeesRecord extends CommonBaseActivity implements IRequestListener {

	private TextView customerNumberText;

	private TextView customerNameText;

	private TextView customerAddressText;

	private TextView payfeeTypeText;

	private TextView payfeeText;

	private TextView oweMoneyText;

	private TextView payfeeTypeDateText;

	private TextView payfeeDateText;

	private TextView payDateText;

	private TextView payfeeTypeTotalText;

	private TextView payfeeTotalText;

	private TextView oweMoneyTotalText;

	private TextView payTotalText;

	private TextView buyFeeTypeText;

	/**
	 * Raw balance string from the extras; it is only used to build the balance text in the
	 * dialog's row.
	 */
	private String payAccBal;

	/**
	 * Fee kind from the extras. Only "electric", "gas" and "water" pick a set of labels.
	 */
	private String goal;

	EditText buyFeeEdit;

	private BankCardDialog balanceDialog;

	private ToastDialog loadingDialog;

	private ArrayList<EntityBindCrdInfo> cards;

	Button submitButton;

	/**
	 * Amount text last read by validateInput. It is kept even when the check fails.
	 */
	private String inputMoney;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_payfees_record);
		customerNumberText = findView(R.id.tv_customer_number);
		customerNameText = findView(R.id.tv_customer_name);
		customerAddressText = findView(R.id.tv_customer_address);
		payfeeTypeText = findView(R.id.tv_payfee_type);
		payfeeText = findView(R.id.tv_payfee);

		oweMoneyText = findView(R.id.tv_owe_money);

		payfeeTypeDateText = findView(R.id.tv_payfee_type_date);
		payfeeDateText = findView(R.id.tv_payfee_date);
		payDateText = findView(R.id.tv_pay_date);
		payfeeTypeTotalText = findView(R.id.tv_payfee_type_total);
		payfeeTotalText = findView(R.id.tv_payfee_total);
		oweMoneyTotalText = findView(R.id.tv_owe_money_total);
		payTotalText = findView(R.id.tv_pay_total);
		buyFeeTypeText = findView(R.id.tv_buy_fee_type);
		buyFeeEdit = findView(R.id.et_buy_fee);
		submitButton = findView(R.id.btn_submit);
	}

	protected void initTitle() {
		setTitleRes(R.string.title_input_money);
		initBackButton();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		// Runs after initViews, because it writes into the views found there.
		initTitle();
		// The extras must hold a non-null "goal", because a switch on a null String throws
		// NullPointerException.
		Bundle bundle = extras;
		payAccBal = bundle.getString("payAccBal");

		goal = bundle.getString("goal");
		customerNumberText.setText(bundle.getString("customerNo"));
		payfeeDateText.setText(bundle.getString("billDate"));

		// Labels depend on which kind of fee is being paid
		switch (goal) {
		// A goal matching no case leaves these labels as the layout set them.
		case "electric":
			payfeeTypeText.setText(R.string.life_buy_electric_fee);
			payfeeTypeDateText.setText(R.string.life_should_receive_electric_date);
			payfeeTypeTotalText.setText(R.string.life_total_should_pay_electric);
			buyFeeTypeText.setText(R.string.life_buy_electric_fee);
			break;
		case "gas":
			payfeeTypeText.setText(R.string.life_should_pay_gas);
			payfeeTypeDateText.setText(R.string.life_should_receive_gas_date);
			payfeeTypeTotalText.setText(R.string.life_total_should_pay_gas);
			buyFeeTypeText.setText(R.string.life_buy_gas_fee);
			break;
		case "water":
			payfeeTypeText.setText(R.string.life_should_pay_water);
			payfeeTypeDateText.setText(R.string.life_should_receive_water_date);
			payfeeTypeTotalText.setText(R.string.life_total_should_pay_water);
			buyFeeTypeText.setText(R.string.life_buy_water_fee);
			break;
		}

		// The balance row is inflated from the bank-card item layout and given to BankCardDialog.
		// Its limit text becomes the balance label, ": ", the balance formatted by AmountFormatter
		// with a scale argument of 2, and then the yuan string.
		View view = View.inflate(context, R.layout.item_bank_card, null);
		TextView tv_balance = (TextView) view.findViewById(R.id.tv_limit);
		tv_balance.setText(getString(R.string.balance) + ": " + AmountFormatter.format(payAccBal, 2)
				+ getString(R.string.yuan));
		// The card list starts empty, so the dialog is built with only the balance row.
		cards = new ArrayList<EntityBindCrdInfo>();
		balanceDialog = new BankCardDialog(context, view, cards, R.style.toast_dialog);
		loadingDialog = new ToastDialog(context, R.style.toast_dialog);
	}

	@Override
	protected void initListeners() {
		submitButton.setOnClickListener(new PayFeesSubmitListener(this));
		// The watcher fires only on later edits, so the button keeps its layout state until the
		// first change.
		buyFeeEdit.addTextChangedListener(new AmountTextWatcher(this));
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {

	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {

	}

	/**
	 * Checks the amount in order: empty text shows the "can not empty" toast, a lone "." or a
	 * value under 0.01 shows the "too little" toast, and anything else passes. For example,
	 * "0.001" fails and "0.01" passes.
	 */
	final boolean validateInput() {
		boolean result = false;
		inputMoney = buyFeeEdit.getText().toString();
		if (TextUtils.isEmpty(inputMoney)) {
			ToastUtils.show(context, R.string.toast_recharge_money_can_not_empty);
		} else if (".".equals(inputMoney) || Double.parseDouble(inputMoney) < 0.01) {
			ToastUtils.show(context, R.string.toast_recharge_money_too_little);
		} else {
			result = true;
		}
		return result;
	}

	final void refreshPayState() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pass the result on to the caller and close this screen
		switch (resultCode) {
		case 1:
			setResult(resultCode);
			finish();
			break;
		case 16:
			setResult(resultCode, data);
			finish();
			break;
		}
	}

	/** Submit checks the amount, then goes on with the payment state. */
	static class PayFeesSubmitListener implements View.OnClickListener {
		private final PayFeesRecord activity;

		PayFeesSubmitListener(PayFeesRecord activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// refreshPayState is reached only after the amount passes validateInput.
			if (activity.validateInput()) {
				activity.refreshPayState();
			}
		}
	}

	/** Submit is enabled while an amount is typed. */
	static class AmountTextWatcher implements TextWatcher {
		private final PayFeesRecord activity;

		AmountTextWatcher(PayFeesRecord activity) {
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
			// Only emptiness is tested here, so "." or "0" still turn the button on; validateInput
			// rejects them on click.
			activity.submitButton.setEnabled(!TextUtils.isEmpty(activity.buyFeeEdit.getText().toString()));
		}
	}
}
