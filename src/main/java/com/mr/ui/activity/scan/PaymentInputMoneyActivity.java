/*
 * Pay screen where the payer types the amount. Pressing pay runs validateAndPay, which checks the
 * payee against the "mobileNo" extra and requires a non-empty amount of at least 0.01 that is not
 * above the "payAccBal" balance. It then stores the amount in fen and opens a password dialog. The
 * dialog is created in initData, and each opening resets its texts and password, then requests the
 * soft keyboard after a 400 ms delay. A child result of 10 is passed back to the caller before
 * this page closes.
 */
package com.mr.ui.activity.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.CircularImage;
import com.mr.utils.MoneyUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 应收款支付页面   收款，转账二维码  直接输入金额界面
 *
 */

public class PaymentInputMoneyActivity extends CommonBaseActivity implements IRequestListener {

	private EditText moneyInput;// 金额
	private CircularImage avatarView;// 头像
	private TextView receiverView;// 收款人
	private Button payButton;

	PasswordDialog passwordDialog;

	private String payeeMobile;// 收款人手机号

	/**
	 * Amount in fen from MoneyUtils.toFen, assigned only after every check in validateAndPay has
	 * passed.
	 */
	private String formattedMoney;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_payment_input_money);
		avatarView = (CircularImage) findView(R.id.iv_head);
		receiverView = (TextView) findView(R.id.tv_receiver);
		payButton = (Button) findView(R.id.btn_pay);
		moneyInput = (EditText) findView(R.id.et_money);
	}

	@Override
	protected void initExtras() {
		setTitleRes(R.string.title_pay_money);
		initBackButton();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		passwordDialog = new PasswordDialog(context, R.style.toast_dialog);

		setupPasswordDialog();
	}

	@Override
	protected void initListeners() {
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				validateAndPay();
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {

	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error,
			String url) {

	}

	private void setupPasswordDialog() {

	}

	/**
	 * 弹框显示密码
	 */
	private void showPasswordDialog() {
		passwordDialog.titleView.setText(R.string.tip);
		passwordDialog.messageView.setText(R.string.password_please_input_paypwd);
		passwordDialog.cancelButton.setText(R.string.cancel);
		passwordDialog.confirmButton.setText(R.string.sure);
		// Clearing before show means a password typed in an earlier opening never carries over.
		passwordDialog.passwordView.clearPassword();
		passwordDialog.show();
		// 延时弹出软键盘
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) context
						.getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(passwordDialog.passwordView,
						InputMethodManager.SHOW_FORCED);
			}
		}, 400);

		passwordDialog.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordDialog.dismiss();
			}
		});
		passwordDialog.confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty password is ignored and the dialog stays open; any non-empty text is
				// passed on to onPasswordEntered.
				if (!TextUtils.equals("", passwordDialog.passwordView.getText().toString())) {
					onPasswordEntered(passwordDialog.passwordView.getText()
							.toString());
				}
			}
		});
	}

	/**
	 * 密码输入才调用此处
	 */
	private void onPasswordEntered(String pwdStr) {

	}

	/**
	 * 输入金额并校验
	 */
	final void validateAndPay() {
		// Checks run in order and stop at the first failure: same payee as "mobileNo", empty
		// amount, amount under 0.01 ("0.009" fails, "0.01" passes), then amount above "payAccBal".
		// The balance check needs "payAccBal" to be numeric, as Double.parseDouble throws on null
		// or text.
		if (StringUtils.isEqual(payeeMobile, extras.getString("mobileNo"))) {
			ToastUtils.show(context, R.string.toast_can_not_transfer_to_myself);
		} else if (TextUtils.equals("", moneyInput.getText().toString())) {
			ToastUtils.show(context, R.string.transfer_money_can_not_null);
		} else if (MoneyUtils.parseDouble(moneyInput.getText().toString()) < 0.01d) {
			ToastUtils.show(context, R.string.transfer_money_small);
		} else if (MoneyUtils.parseDouble(moneyInput.getText().toString()) > Double
				.parseDouble(extras.getString("payAccBal"))) {
			ToastUtils.show(context, R.string.transfer_balance_small);
		} else {
			// Reached only for a valid amount, so formattedMoney always holds the last amount that
			// passed validation.
			formattedMoney = MoneyUtils.toFen(moneyInput.getText().toString())
					.toString();
			showPasswordDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 is forwarded together with its data so the caller sees the same outcome;
		// other codes leave this page open.
		if (resultCode == 10) {
			setResult(10, data);
			finish();
		}
	}

}
