/*
 * Collects a payment amount and asks for confirmation. The pay button starts disabled, and a text
 * watcher enables it for any input other than empty or exactly "0". Tapping it calls
 * showConfirmDialog, which shows the dialog built in fillData, wires its two buttons and starts a
 * 400 ms timer that posts to the main thread. The network callbacks and handleMessage2 have empty
 * bodies.
 */
package com.mr.ui.activity.okcardbagpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 类：确认订单页 <br/>
 * 功能<br/>
 * 包名：com.mr.ui.activity.okcardbagpay <br/>
 */
public class OKCardBagPayActivity extends CommonBaseActivity implements
		IRequestListener {

	private TextView tvBudget;
	private EditText etPayMoney;
	Button btnPay;
	ConfirmDialog confirmDialog;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_okcardbag_pay);

		tvBudget = (TextView) findView(R.id.tv_budget);
		etPayMoney = (EditText) findView(R.id.et_payMoney);
		btnPay = (Button) findView(R.id.btn_pay);
		// Disabled until afterTextChanged sees an acceptable amount.
		btnPay.setEnabled(false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		setTitleText(getString(R.string.ok_cashier));
		fillData();
	}

	protected void fillData() {
		// Built once and reused by every showConfirmDialog call, which therefore needs fillData to
		// have run first.
		confirmDialog = new ConfirmDialog(this, R.style.toast_dialog);

	}

	@Override
	protected void initListeners() {

		etPayMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String money = etPayMoney.getText().toString();
				// Only the exact strings "0" and "" are rejected, so "00" or "0.5" still enable
				// the button.
				if (!money.equals(0 + "") && !money.equals("")) {
					btnPay.setEnabled(true);
				} else {
					btnPay.setEnabled(false);
				}
			}
		});

		/** 弹出确认付款弹窗 */
		btnPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showConfirmDialog();
			}
		});
	}

	final void showConfirmDialog() {
		// The button listeners are reassigned on each show, replacing those from the previous call
		// rather than adding more.
		confirmDialog.show();

		/** 确认密码支付 */
		confirmDialog.confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		/** 取消密码支付 */
		confirmDialog.cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});

		// 50 * 8 gives a 400 ms delay. Each call creates a new Timer whose thread hands the
		// runnable to the main looper.
		new Timer().schedule(new TimerTask() {

			@Override
			public void run() {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@SuppressWarnings("unused")
					@Override
					public void run() {
					}
				});
			}
		}, 50 * 8);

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
}
