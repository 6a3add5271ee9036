/*
 * Withdrawal screen that loads the user's bound bank cards, preselects one, takes an amount and
 * sends the withdrawal. initData calls queryBankCards, which posts the card query and fills in the
 * masked name, phone and balance header from dataBundle. Both server replies arrive through
 * onResponse, keyed by serviceType, and each reply ends by dismissing the loading dialog that the
 * sending method showed. When the pay password is confirmed through PayPasswordCallback,
 * onPasswordConfirmed sends the Withdraw request with the selected card's agreementNo and the
 * amount converted to fen. onActivityResult reloads the cards, refreshes the balance or closes the
 * screen, depending on the code the next screen returns.
 */
package com.mr.ui.activity.withdraw;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.Withdraw;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.recharge.ResultActivityNew;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.BankCardDialog;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.ErrorDialog;
import com.mr.utils.ImageLoader;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 提现输入金额页面
 */
public class WithdrawInputMoneyActivity extends CommonBaseActivity implements PayPasswordCallback,IRequestListener{

	private String userName;
	private String mobileNo;
	/**
	 * Balance in fen as a string. It first comes from dataBundle and is replaced by drawBal after
	 * a successful withdrawal; formatBalance divides it by 100 for display.
	 */
	private String payAccBal;
	/**
	 * Used as scratch storage while the cards are filtered, then left holding the type of the
	 * first remaining card.
	 */
	private String crdType;
	private String cardNoLast;
	
	List<EntityBankCardInfo> bankCardList;
	
	private TextView userNameText;
	private TextView userPhoneText;
	private TextView userBalanceText;
	private LinearLayout bankCardLayout;
	BankCardDialog listDialog;
	String bankNo;
	EditText moneyEdit;
	Button nextButton;
	ErrorDialog errorDialog;
	private LinearLayout mainLayout;
	private View.OnClickListener clickListener;
	
	ImageView bankIcon;
	TextView bankNameText;
	TextView bankNumText;
	/**
	 * Agreement number of the card the withdrawal is sent against. A successful query sets it to
	 * the first card's number, and it is left unchanged when no card remains.
	 */
	String agreementNo;
	ConfirmDialog confirmDialog;
	private QryBindCrdInfo qryBindCrdInfo;
	private Withdraw withdraw;

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw_input_money);
		mainLayout = (LinearLayout) findView(R.id.ll_main);
		userNameText = (TextView) findView(R.id.tv_user_name);
		userPhoneText = (TextView) findView(R.id.tv_user_phone);
		userBalanceText = (TextView) findView(R.id.tv_user_balance);
		bankCardLayout =  (LinearLayout) findView(R.id.ll_bankcard);
		bankIcon = (ImageView) findView(R.id.img_bank);
		bankNameText = (TextView) findView(R.id.tv_bank_name);
		bankNumText = (TextView) findView(R.id.tv_bank_num);
		moneyEdit = (EditText) findView(R.id.et_money);
		nextButton = (Button) findView(R.id.btn_payNext);
	}

	@Override
	protected void initTitle() {
		initActionBar();		
		setActionBarTitle(R.string.bill_withdraw);
	}

	@Override
	protected void initData() {
		confirmDialog = new ConfirmDialog(WithdrawInputMoneyActivity.this, R.style.toast_dialog);
		bankCardList = new ArrayList<EntityBankCardInfo>();
		queryBankCards();
	}

	@Override
	protected void bindListeners() {
		moneyEdit.addTextChangedListener(new MoneyTextWatcher(this));
		clickListener = new ViewClickListener(this);
		bankCardLayout.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
	}

	
	private void queryBankCards() {
		qryBindCrdInfo = new QryBindCrdInfo();
		((QryBindCrdInfo.Request) qryBindCrdInfo.request).userNo = dataBundle.getString("userNo");
		loadingDialog.show();
		sendRequest(ApiPaths.QRY_BIND_CRD_INFO, ((QryBindCrdInfo.Request) qryBindCrdInfo.request).toMap(), this);
		// The header is filled from dataBundle right after sendRequest returns, whether or not the
		// card query succeeds.
		mobileNo = dataBundle.getString("mobileNo");
		userName = dataBundle.getString("userName");
		payAccBal = dataBundle.getString("payAccBal");
		userPhoneText.setText("("+maskPhone(mobileNo)+")");
		userNameText.setText(maskName(userName));
		userBalanceText.setText(formatBalance(payAccBal));
	}

	protected void showBankCardList() {
		listDialog = new BankCardDialog(this, -1, 200, bankCardList);
		listDialog.listView.setOnItemClickListener(new BankCardItemClickListener(
				this));
		listDialog.show();
		
		Display d = getWindowManager().getDefaultDisplay();
		// 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = listDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// The width is set from the default display after show() and written back with
		// setAttributes, so the card list spans the full screen width. The height is not changed
		// here.
		p.width = (int) (d.getWidth()); // 宽度设置为屏幕
		listDialog.getWindow().setAttributes(p); // 设置生效

	}


	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		switch (serviceType) {
		case "QryBindCrdInfo":
			// Success is read from the shared MR_ApplicationController.responseCommon, not from
			// the response argument. The body is parsed only when the return code is MCA00000.
			if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")){
				qryBindCrdInfo.response.parseResponseParams(response);
				bankCardList = ((QryBindCrdInfo.Response) qryBindCrdInfo.response).data;
				// card types ending in "1" are not offered for withdrawal
				for (int i = 0; i < bankCardList.size(); i++) {
					crdType = bankCardList.get(i).crdTyp;
					if(crdType.endsWith("1")){
						// Removing a card shifts the next one into index i, so i-- makes the loop
						// test that index again instead of skipping it. For example, with types
						// ending 1, 1, 2, both leading cards are dropped.
						bankCardList.remove(i);
						i--;
					}
				}
				if (bankCardList.size() > 0) {
					bankNameText.setText(bankCardList.get(0).bnkName);
					bankNumText.setText(bankCardList.get(0).crdNoLast);
					agreementNo = bankCardList.get(0).agrNo;
					bankNo = bankCardList.get(0).bnkNo;
					cardNoLast = bankCardList.get(0).crdNoLast;
					crdType = bankCardList.get(0).crdTyp;
					// The icon URL is the configured base plus the lower-cased bank number and
					// .png. R.drawable.back_icon is passed for both fallback images.
					ImageLoader.loadImage(context,
							Config.getBankIconUrl() + bankNo.toLowerCase() + ".png",
							bankIcon, R.drawable.back_icon,
							R.drawable.back_icon);
				} else {
					bankNameText.setText("未绑定银行卡");
				}
			}else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		case "Withdraw":
			if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
				withdraw.response.parseResponseParams(response);
				 // trade is set to 2 in dataBundle before the bundle goes to ResultActivityNew.
				 // drawBal is kept in payAccBal so that result code 53 can show the new balance.
				 dataBundle.putString("trade", "2");
				 payAccBal = ((Withdraw.Response) withdraw.response).drawBal;
				ActivityNavigator.start(context,ResultActivityNew.class, "", dataBundle);
			}else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			break;

		default:
			break;
		}
	
		// The loading dialog is dismissed for every serviceType, including unknown ones.
		loadingDialog.dismiss();
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Service.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(moneyEdit.getWindowToken(), 0);
	}

	final void showPasswordDialog() {
		// Shows confirmDialog and hides the soft keyboard from the amount field. It then attaches
		// fresh button and dismiss listeners each time it is called.
		confirmDialog.cancelButton.setText(R.string.cancel);
		confirmDialog.confirmButton.setText(R.string.sure);
		confirmDialog.show();
		hideKeyboard();
		confirmDialog.confirmButton.setOnClickListener(new ConfirmDialogSureListener(this));
		confirmDialog.cancelButton.setOnClickListener(new ConfirmDialogCancelListener(this));
		confirmDialog.setOnDismissListener(new DismissListener(this));
	}

	public String maskName(String name) {
		char[] chars = name.toCharArray();
		StringBuffer sb = new StringBuffer();
		// Keeps the first character. A two-character name becomes the first character plus one
		// asterisk (Li becomes L*). A longer name keeps its first and last characters with one
		// asterisk per inner character (Alice becomes A***e). An empty name makes chars[0] throw.
		sb.append(chars[0]);
		if (chars.length!=2) {
			for (int i = 1; i < chars.length - 1; i++) {
				sb.append("*");
			}
			sb.append(chars[chars.length - 1]);
		}else {
			sb.append("*");
		}
		return sb.toString();
	}

	public String maskPhone(String mobile) {
		char[] chars = mobile.toCharArray();
		StringBuffer sb = new StringBuffer();
		// Needs at least three characters. It keeps the first three and the last three, with
		// chars.length minus five asterisks between them because the star loop starts at index 2.
		// An 11-digit number gives 3 digits, 6 asterisks and 3 digits.
		for (int i = 0; i < 3; i++) {
			sb.append(chars[i]);
		}
		for (int i = 2; i < chars.length - 3; i++) {
			sb.append("*");
		}
		for (int i = chars.length - 3; i < chars.length; i++) {
			sb.append(chars[i]);
		}
		return sb.toString();
	}
	

	@Override
	public void onPasswordConfirmed(String paypwd, String securitycodes,
			String otherobjectuserid) {
		loadingDialog.show();
		// A fresh Withdraw is kept in the field so that the Withdraw case of onResponse can parse
		// into it. payAmt is built by toFen from the field's raw text, so text that Double cannot
		// parse throws here.
		withdraw = new Withdraw();
		((Withdraw.Request) withdraw.request).agrNo = agreementNo;
		((Withdraw.Request) withdraw.request).payPwd = paypwd;
		((Withdraw.Request) withdraw.request).userNo = dataBundle.getString("userNo");
		((Withdraw.Request) withdraw.request).payAmt = toFen(moneyEdit.getText().toString());
		sendRequest(ApiPaths.WITHDRAW,((Withdraw.Request) withdraw.request).toMap(), this);
	}
	
	

	/**
	 * Converts yuan to fen, rounding to the nearest fen so that "12.34" gives 1234.
	 */
	public String toFen(String string) {
		Double f = new Double(string);
		// Math.round returns a long, which is narrowed to int. An empty or non-numeric string
		// makes the Double constructor throw NumberFormatException.
		int fen = (int) Math.round(f * 100);
		return fen+"";
	}

	public String formatBalance(String num) {
		Double d = new Double(num);
		// The input is in fen. Dividing by 100 and formatting with at least one integer digit and
		// exactly two decimals turns 123456 into 1234.56 and 5 into 0.05, with no grouping commas.
		Double dou = d / 100;
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(dou)+"";
	}

	



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 11:
			// 11 is passed up without the returned Intent, and then this screen closes.
			setResult(11);
			finish();
			break;
		case 70:
			// 70 re-runs the card query, which also redraws the header.
			queryBankCards();
			break;
		case 53:

			// 53 redisplays payAccBal, which holds drawBal after a successful withdrawal, and
			// clears the amount field.
			userBalanceText.setText(formatBalance(payAccBal));
			moneyEdit.setText("");
			break;
		default:
			break;
		}
	}

	public void showErrorDialog(String error) {
		// A new ErrorDialog is created on each call to show the given message.
		errorDialog = new ErrorDialog(WithdrawInputMoneyActivity.this, R.style.toast_dialog);
		errorDialog.messageText.setText(error);
		errorDialog.confirmButton.setOnClickListener(new ErrorConfirmListener(this));
		errorDialog.show();
	}

}
