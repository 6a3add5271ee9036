/*
 * Pay screen for a fixed amount taken from the "money" extra and displayed with two decimals.
 * Pressing pay runs validateAndPay, which checks the payee against the "mobileNo" extra and
 * requires the amount to be non-empty, at least 0.01 and not above the "payAccBal" balance, before
 * opening the password dialog. The dialog is created in initExtras after the amount is displayed,
 * so initViews must already have run. A child result of 10 is forwarded to the caller and the page
 * closes.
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
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.CircularImage;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 应收款支付页面   收款，转账二维码  固定金额界面
 *
 */

public class PaymentMoneyActivity extends CommonBaseActivity implements IRequestListener {

	private TextView moneyView;// 金额
	private CircularImage avatarView;// 头像
	private TextView receiverView;// 收款人
	private Button payButton;

	PasswordDialog passwordDialog;

	private String payeeMobile;// 收款人手机号

	/**
	 * Kept as the raw extra string and parsed again with Double.parseDouble on every validation.
	 */
	private String money;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_payment_money);
		moneyView = (TextView) findView(R.id.tv_money);
		avatarView = (CircularImage) findView(R.id.iv_head);
		receiverView = (TextView) findView(R.id.tv_receiver);
		payButton = (Button) findView(R.id.btn_pay);
	}

	protected void initTitle() {
		setTitleRes(R.string.title_pay_money);
		initBackButton();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();

		money = extras.getString("money");
		// A null "money" extra reaches AmountFormatter.parse here, before any validation runs.
		moneyView.setText("￥" + AmountFormatter.format(AmountFormatter.parse(money), 2));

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

	/**
	 * 校验金额
	 */
	final void validateAndPay() {
		// Checks stop at the first failure. For example, a money value of "0.005" gets the
		// too-small toast, while "50" passes that check and is compared with payAccBal, so a
		// balance of "30" shows the low-balance toast.
		if (StringUtils.isEqual(payeeMobile, extras.getString("mobileNo"))) {
			ToastUtils.show(context, R.string.toast_can_not_transfer_to_myself);
		} else if (TextUtils.equals("", money)) {
			ToastUtils.show(context, R.string.transfer_money_can_not_null);
		} else if (Double.parseDouble(money) < 0.01d) {
			ToastUtils.show(context, R.string.transfer_money_small);
		} else if (Double.parseDouble(money) > Double
				.parseDouble(extras.getString("payAccBal"))) {
			ToastUtils.show(context, R.string.transfer_balance_small);
		} else {
			showPasswordDialog();
		}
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
		// The texts are reset and any earlier password is cleared before show, so nothing from a
		// previous opening remains.
		passwordDialog.passwordView.clearPassword();
		passwordDialog.show();
		// 延时弹出软键盘
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs 400 milliseconds after scheduling, by which time the dialog has been shown,
				// and asks for the keyboard on the password view.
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
				// Empty input is ignored and the dialog stays open; any non-empty text goes to
				// onPasswordEntered.
				if (!TextUtils.equals("", passwordDialog.passwordView.getText().toString())) {
					onPasswordEntered(passwordDialog.passwordView.getText()
							.toString());
				}
			}
		});
	}

	private void onPasswordEntered(String pwdStr) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10 is forwarded, with its data, before this page closes.
		if (resultCode == 10) {
			setResult(10, data);
			finish();
		}
	}
}
