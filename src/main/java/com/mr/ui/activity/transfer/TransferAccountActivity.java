/*
 * Collects the recipient account, name, amount and remark for a wallet transfer and checks them
 * before submission. initViews reads the transfer mode from the extras and pre-fills or unlocks
 * the recipient fields to match, so it needs initData to have bound the views first. checkInput
 * runs its checks in a fixed order and stops at the first failure with a toast. Only input that
 * passes every check is formatted into money and handed to submitTransfer. A result code of 10
 * from a child screen is passed back up and closes this screen as well.
 */
package com.mr.ui.activity.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.MoneyUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class TransferAccountActivity extends CommonBaseActivity implements IRequestListener {
	
	TextView remarkIntroView;
	private Button confirmButton;			//确认转账
	private String transferType;			//转账类型
	private String mobileNo;
	private String recipientKey;
	private EditText markEdit;
	private EditText nameEdit;
	private EditText moneyEdit;
	private EditText remarkEdit;
	private String phone;					//输入手机号码
	private String money;					//转账金额
	private String balance;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transfer_account);
		markEdit = findView(R.id.et_mark);
		nameEdit = findView(R.id.et_name);
		moneyEdit = findView(R.id.et_money);
		remarkIntroView = findView(R.id.tv_remark_introduce);
		confirmButton = findView(R.id.btn_sure);
		remarkEdit = findView(R.id.et_remark);
	}

	@Override
	protected void initExtras() {
		setTitleRes(R.string.title_transfer_to_wallet);
		initBackButton();
	}

	@Override
	protected void initViews() {
		transferType = extras.getString("transfer");
		recipientKey = extras.getString(recipientKey);
		mobileNo = extras.getString("userNo");
		balance = extras.getString("payAccBal");
		// ToLinkman fills and locks both the account and the name, ToPhoneNum fills and locks only
		// the account, and ToAccount clears and unlocks both. Any other mode leaves the fields as
		// the layout set them.
		if (TextUtils.equals(transferType, "ToLinkman")) {
			markEdit.setText(extras.getString("rcyNo"));
			markEdit.setFocusable(false);
			nameEdit.setText(extras.getString("rcyName"));
			nameEdit.setFocusable(false);
			// Removed so that recipient data is not carried forward in the shared extras.
			extras.remove("rcyNo");
			extras.remove("rcyName");
		} else if (TextUtils.equals(transferType, "ToPhoneNum")) {
			markEdit.setText(extras.getString("rcyNo"));
			markEdit.setFocusable(false);
		} else if (TextUtils.equals(transferType, "ToAccount")) {
			markEdit.setFocusable(true);
			markEdit.setText("");
			nameEdit.setText("");
			nameEdit.setFocusable(true);
		}
	}

	@Override
	protected void initListeners() {
		confirmButton.setOnClickListener(new SureClickListener(this));
		remarkEdit.addTextChangedListener(new RemarkTextWatcher(this));
	}

	@Override
	protected void handleMessage2(Message msg) {

	}
	
	/**
	 * 输入检验
	 */
	final void checkInput() {
		//手机号码是否正确
		phone = markEdit.getText().toString();
		// The account must be exactly 11 characters; for example, a 10-digit entry stops here
		// before any amount check is made.
		if (phone.length() != 11) {
			ToastUtils.show(context, R.string.transfer_phone_eleven);
		} else if (StringUtils.isEqual(phone, extras.getString("mobileNo"))) {
			ToastUtils.show(context, R.string.toast_can_not_transfer_to_myself);
		} else if (TextUtils.equals("", moneyEdit.getText().toString())) {
			ToastUtils.show(context, R.string.transfer_money_can_not_null);
		} else if (MoneyUtils.parseDouble(moneyEdit.getText().toString()) < 0.01) {
			ToastUtils.show(context, R.string.transfer_money_small);
		} else if (MoneyUtils.parseDouble(moneyEdit.getText().toString()) > Double.parseDouble(balance)) {
			ToastUtils.show(context, R.string.transfer_balance_small);
		} else {
			money = AmountFormatter.format(moneyEdit.getText().toString()).toString();
			submitTransfer();
		}
	}
	
	private void submitTransfer() {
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
		// Code 10 is forwarded with the same data, so the screen that opened this one can close in
		// turn.
		if(resultCode == 10){
			setResult(10, data);
			finish();
		}
	}

}
