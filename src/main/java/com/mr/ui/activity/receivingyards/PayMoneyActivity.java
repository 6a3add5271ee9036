/*
 * Takes a payment amount typed by the user, checks it against a balance passed in the extras, and
 * asks for confirmation in a PayDialog. The activity is the click listener for both the next
 * button and the dialog's OK button, so onClick dispatches on the view id. Confirming a QR-code
 * payment dismisses the pay dialog, shows a result dialog, and posts a task that runs one second
 * later. It also turns auto-brightness off if it was on and sets screen brightness to 255. The
 * fields originalBrightness and autoBrightnessOn record the screen state from before these
 * changes.
 */
package com.mr.ui.activity.receivingyards;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayDialog;
import com.mr.ui.dialog.PayResultDialog;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.EditTextUtils;
import com.mr.utils.misc.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayMoneyActivity extends CommonBaseActivity implements View.OnClickListener {
	private TextView balanceText;
	private Button   payNextButton;
	private EditText amountInput;
	private Button   clearButton;

	/**
	 * Available balance as text, taken from the extras. checkAmount parses it with
	 * Float.parseFloat on every check, so it must hold a number, such as the default 5.00.
	 */
	private String balance;
	private PayDialog payDialog;
	private final String TAG = "PayMoneyActivity";

	@Override
	protected void initViews() {
		setContentView(R.layout.pay_money_layout_new);

		this.balanceText = (TextView) findView(R.id.will_use_money);
		this.payNextButton = (Button) findView(R.id.pay_next);
		this.amountInput = (EditText) findView(R.id.payment_amount);
		this.clearButton = (Button) findView(R.id.money_clear_btn);

		// Read when the views are built, before any payment changes it, so this is the brightness
		// in force when the screen opened.
		this.originalBrightness = EditTextUtils.getScreenBrightness((Context) this);
	}

	/**
	 * Created lazily on the first valid amount. Its OK button routes back into onClick under the
	 * dialog_pay_ok id.
	 */
	private void initPayDialog() {
		payDialog = new PayDialog(this);
		payDialog.okButton.setOnClickListener(this);
	}

	protected void initTitle() {
		setTitleRes(R.string.pay_ok_cashier_desk);
		findViewById(R.id.action_bar_back).setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		// Defaults to true. Unless the caller passes false, confirming shows the result dialog and
		// raises brightness.
		this.payWithQrCode = extras.getBoolean("isPayWithQrCode", true);
		// The balance falls back to 5.00 when the extra is absent, and the same text is shown as
		// the usable amount.
		balance = extras.getString("你设定的字段", "5.00");
		this.balanceText.setText(balance);
	}

	@Override
	protected void initListeners() {
		this.amountInput.addTextChangedListener(new ButtonStateWatcher(this.clearButton, this.payNextButton, this.amountInput));
	}

	@Override
	protected void handleMessage2(Message m) {
	}

	// when clear button clicks
	public void clear(View view) {
		amountInput.setText("");
	}

	@Override
	public void onClick(View v) {
		float amount = 0;
		switch (v.getId()) {
			case R.id.pay_next:
				amount = checkAmount(amountInput.getText().toString().trim());
				// checkAmount returns 0 for every rejected input after showing a toast, and an
				// accepted amount is always above 0, so 0 serves as the failure signal.
				if (amount != 0) { // money > 0
					// 弹出对话框,确认支付金额
					if (payDialog == null) {
						initPayDialog();
					}
					// The dialog shows the parsed float, not the typed text. For example, input
					// 3.50 is displayed as 3.5.
					payDialog.showAmount(String.valueOf(amount));
				}
				break;
			case R.id.dialog_pay_ok:
				Log.e("DEV - TAG:PayMoneyActivity ", "onClick Line 95 -_-! : " + payDialog.amountText.getText().toString());
				// 扫码支付场景下显示结果提示窗
				if (this.payWithQrCode) {
					if (resultDialog == null) {
						initResultDialog();
					}
					// The pay dialog is dismissed before the result dialog appears. CloseRunnable
					// is posted on mainHandler and runs 1000 ms later.
					payDialog.dismiss();
					resultDialog.show();
					CloseRunnable r = new CloseRunnable(this);
					mainHandler.postDelayed(r, 1000); // 延迟一秒关闭支付成功对话框
					// 若开启了自动亮度则先关闭，再将亮度调到最大
					this.autoBrightnessOn = EditTextUtils.isAutoBrightness(this);
					if (autoBrightnessOn) {
						EditTextUtils.stopAutoBrightness(this);
					}
					EditTextUtils.setBrightness(this, 255);
				}
				break;
			default:
		}
	}

	/**
	 * Built on first use by initResultDialog and reused for later confirmations.
	 */
	PayResultDialog resultDialog; // 支付结果提示窗
	// 初始化结果提示窗
	private void initResultDialog() {
		this.resultDialog = new PayResultDialog(this);
		resultDialog.setOnDismissListener(new DialogDismissListener(this));
	}

	/**
	 * Validates in three steps, each with its own toast: format, positive value, within balance.
	 * With a balance of 5.00, "abc" fails the format check, "0.00" fails the positive check, "7"
	 * exceeds the balance, and "3.5" returns 3.5. Every failure returns 0.
	 */
	private float checkAmount(String amount) {
		float result = 0;
		// matches() needs the whole string to be digits with at most one dot and at least one
		// digit, so anything parseFloat would reject (including an empty string) is caught here.
		Pattern pattern = Pattern.compile("\\d+\\.?\\d*|\\.\\d+");
		Matcher matcher = pattern.matcher(amount);
		if (!matcher.matches()) {// 判断输入的内容是否规范
			ToastUtils.show(this, R.string.inputcorrectmoney);
		} else if (!(Float.parseFloat(amount) > 0)) {// 判断是否大于大于0
			ToastUtils.show(this, R.string.inputmoneymastthanzero);
		} else if (Float.parseFloat(amount) > Float.parseFloat(this.balance)) {// 判断是否足够余额
			ToastUtils.show(this, R.string.pay_error_avail);
		} else {
			result = Float.parseFloat(amount);
		}
		return result;
	}
	/**
	 * Screen brightness state, written in initViews and in the confirm branch of onClick.
	 */
	int  	   originalBrightness;
	boolean	   autoBrightnessOn;
	/**
	 * Set once from the extras in initExtras and read only in the dialog_pay_ok branch.
	 */
	private boolean payWithQrCode;
}
