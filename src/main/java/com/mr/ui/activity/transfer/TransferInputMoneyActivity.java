/*
 * Starts a wallet transfer. It shows the payer's masked name, masked mobile number and balance,
 * collects the payee account, amount and note, and checks the payee with the server before moving
 * on. The next button stays disabled until updateNextButton finds both phoneValid and moneyValid
 * true. queryPayee sends the payee id. onResponse then either shows an error dialog, or fills the
 * shared extras with the payee id, the amount in cents, the payee name and the note and opens
 * TransferAmountActivity. Result codes from later screens either close this screen or refresh the
 * balance and clear the inputs.
 */
package com.mr.ui.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryTransferContNm;
import com.mr.model.entity.EntityBindCrdInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ActionDialog;
import com.mr.ui.dialog.ErrorDialog;
import com.mr.ui.view.EmojiEditText;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 钱包---转账
 *
 */
public class TransferInputMoneyActivity extends CommonBaseActivity implements IRequestListener {

	private LinearLayout mainLayout;

	private TextView userNameView, userPhoneView, balanceView;
	EditText accountEdit;
	private EmojiEditText signEdit;
	EditText moneyEdit;
	private Button nextButton;
	PopupWindow popupWindow;
	private List<EntityBindCrdInfo> bindCards;
	private View.OnClickListener nextClickListener;
	ActionDialog alertDialog;

	private String mobileNo;
	private String userName;
	private String payAccBal;

    private QryTransferContNm transferContact;
	String payeeId;

	private String drawBal;

	ErrorDialog dialog;
	/**
	 * Both flags start false, so the next button stays disabled until something sets each one to
	 * true and calls updateNextButton.
	 */
	boolean phoneValid, moneyValid;
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transfer_input);
		mainLayout = findView(R.id.ll_main);
		userNameView = findView(R.id.tv_user_name);
		userPhoneView = findView(R.id.tv_user_phone);
		balanceView = findView(R.id.tv_user_balance);
		accountEdit = findView(R.id.et_input_user_number);
		signEdit = findView(R.id.et_input_sign);
		moneyEdit = findView(R.id.et_money);
		nextButton = findView(R.id.btn_payNext);
	}

	@Override
	protected void initExtras() {
		initBackButton();
		setTitleRes(R.string.transfer);
	}

	@Override
	protected void initViews() {
		bindCards = new ArrayList<EntityBindCrdInfo>();
		mobileNo = extras.getString("mobileNo");
		userName = extras.getString("userName");
		payAccBal = extras.getString("payAccBal");
		// The mobileNo, userName and payAccBal extras must be present, because maskMobile,
		// maskName and formatBalance all throw on null.
		userPhoneView.setText("(" + maskMobile(mobileNo) + ")");
		userNameView.setText(maskName(userName));
		balanceView.setText(formatBalance(payAccBal));

		nextButton.setEnabled(false);
		nextButton.setBackgroundResource(R.drawable.bg_btn_disable);
	}

	@Override
	protected void initListeners() {

		accountEdit.addTextChangedListener(new AccountTextWatcher(this));
		moneyEdit.addTextChangedListener(new MoneyTextWatcher(this));

		nextClickListener = new NextClickListener(this);
		nextButton.setOnClickListener(nextClickListener);
	}

	final void updateNextButton() {
		if (phoneValid&& moneyValid) {
			nextButton.setEnabled(true);
			nextButton.setBackgroundResource(R.drawable.btn_blue_selector);
		} else {
			nextButton.setEnabled(false);
			nextButton.setBackgroundResource(R.drawable.bg_btn_disable);
		}
	}

	final void queryPayee() {

		// super.dialog is the base class's dialog, separate from the ErrorDialog field declared
		// here. It stays up until onResponse or onErrorResponse dismisses it.
		super.dialog.show();
		transferContact = new QryTransferContNm();
		// payeeId must be set before this call. It is also written into the extras as rcvId once
		// the payee passes the check.
		transferContact.request.rcvId = payeeId;
		sendRequest(ApiPaths.QRY_TRANSFER_CONT_NM, transferContact.request.toMap(), this);

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		switch (serviceType) {
			case "QryTransferContNm":
				// The response body is parsed only when the common return code matches the
				// expected code; otherwise the server's message is shown as a toast.
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					transferContact.response.parseResponseParams(response);
					//收款方开通等级
					if (TextUtils.equals(transferContact.response.rcvAthLvl, "0")) {
						showDialog("抱歉，对方账户未开通钱包");
					} else {
						extras.putString("rcvId", payeeId);
						// Yuan to fen, rounded to the nearest fen; for example 1.15 * 100 gives
						// 114.99999 in double, which becomes 115.
						int amount = (int) Math.round(Double.parseDouble(moneyEdit.getText().toString()) * 100);
						extras.putString("payAmt", String.valueOf(amount));
						extras.putString("rcvNm", transferContact.response.rcvNm);
						extras.putString("mark", signEdit.getText().toString());
						ActivityNavigator.start(context, TransferAmountActivity.class, "", extras);
					}
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
		}

		// Dismissed after every serviceType. onErrorResponse dismisses it on failure.
		super.dialog.dismiss();
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		super.dialog.dismiss();
	}

	/**
	 * 姓名脱敏
	 */
	public String maskName(String mobile) {
		// Expects a non-empty name. It keeps the first and last characters and replaces the rest
		// with stars, so abcd becomes a**d, while a two-character name keeps only the first
		// character, so ab becomes a*.
		char[] numChar = mobile.toCharArray();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(numChar[0]);
		if (numChar.length == 2) {
			stringBuffer.append("*");
		} else {
			for (int i = 1; i < numChar.length - 1; i++) {
				stringBuffer.append("*");
			}
			stringBuffer.append(numChar[numChar.length - 1]);
		}
		return stringBuffer.toString();
	}

	/**
	 * 手机号脱敏
	 */
	public String maskMobile(String mobile) {
		// Keeps the first three and last three characters and replaces the middle with stars, so
		// 12345678901 becomes 123*****901. The input needs at least three characters or the
		// indexing fails.
		char[] numChar = mobile.toCharArray();
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < 3; i++) {
			stringBuffer.append(numChar[i]);
		}
		for (int i = 3; i < (numChar.length - 3); i++) {
			stringBuffer.append("*");
		}
		for (int i = numChar.length - 3; i < numChar.length; i++) {
			stringBuffer.append(numChar[i]);
		}
		return stringBuffer.toString();
	}

	/**
	 * 清除输入内容
	 */
	private void clearInputs() {
		accountEdit.setText("");
		signEdit.setText("");
		moneyEdit.setText("");
	}

	/**
	 * 余额格式化
	 */
	public String formatBalance(String balance) {
		// The balance string is divided by 100 and shown with two decimals: 12345 gives 123.45 and
		// 5 gives 0.05.
		Double money = new Double(balance) / 100d;
		DecimalFormat format = new DecimalFormat("######0.00");
		return format.format(money) + "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 10 closes this screen. Code 47 must carry a drawBal extra, which replaces the shown
		// balance before the inputs are cleared for a new transfer.
		switch (resultCode) {
			case 10:
				finish();
				break;
			case 47:
				drawBal = data.getStringExtra("drawBal");
				balanceView.setText(formatBalance(drawBal));
				clearInputs();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showDialog(String message) {
		// Each call builds a new ErrorDialog and replaces the dialog field. Its confirm button
		// gets a DialogConfirmClickListener bound to this activity.
		dialog = new ErrorDialog(this, R.style.toast_dialog);
		dialog.messageText.setText(message);
		dialog.confirmButton.setOnClickListener(new DialogConfirmClickListener(this));
		dialog.show();
	}

}
