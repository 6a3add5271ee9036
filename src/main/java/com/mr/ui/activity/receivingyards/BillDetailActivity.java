/*
 * Shows the details of one bill, using values the caller put in the extras bundle. initData
 * inflates the layout and binds the text views. initListeners relies on those views, reads the
 * extras and fills them in, with formatTime and formatAmount reshaping the raw time and amount
 * strings. Both the toolbar back button and the hardware back key set result code 20 before
 * finishing, so the caller sees the same code either way.
 */
package com.mr.ui.activity.receivingyards;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.init.MR_ApplicationController;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.statusbar.StatusBarUtils;

/**
 * 账单详情
 */
public class BillDetailActivity extends CommonBaseActivity {

	/**
	 * Bound in initData and filled once in initListeners; none of them are changed later.
	 */
	private TextView storeName, payMoney, status, payType, tvDescription,
			orderNumber, mercOrder, createTime;
	/**
	 * Read from the "pay_status" extra; the string switch below dereferences it, so the extras
	 * must carry this key.
	 */
	private String payStatus;

	@Override
	protected void initData(Bundle bundle) {
		setContentView(R.layout.activity_bill_detail);
		storeName = (TextView) findView(R.id.tv_store_name);
		payMoney = (TextView) findView(R.id.tv_payMoney);
		status = (TextView) findView(R.id.tv_status);
		payType = (TextView) findView(R.id.tv_payType);
		tvDescription = (TextView) findView(R.id.tv_description);
		orderNumber = (TextView) findView(R.id.tv_orderNumber);
		mercOrder = (TextView) findView(R.id.tv_mercOrder);
		createTime = (TextView) findView(R.id.tv_createTime);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initViews() {
		// 改变状态栏的颜色
		StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
		// The layout may not contain a back view, so the listener is attached only when the view
		// exists.
		if (findViewById(R.id.action_bar_back) != null) {
			findViewById(R.id.action_bar_back).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// Cancels requests queued under this screen's class name before
							// leaving, then returns result 20 to the caller.
							MR_ApplicationController
									.cancelPendingRequests(className);
							setResult(20);
							finish();
						}
					});
		}
		setTitleRes(R.string.title_bill_details);
	}

	@Override
	protected void initListeners() {
		Bundle b = extras;
		payStatus = b.getString("pay_status");
		String productName = b.getString("productName");
		String totAmt = b.getString("totAmt");
		String mercOrdNo = b.getString("mercOrdNo");
		String payTm = b.getString("payTm");
		String currentQry = b.getString("currentQry");
		String bankName = b.getString("bankName");
		String crdNoLast = b.getString("crdNoLast");
		String mercNm = b.getString("mercNm");
		String ordNo = b.getString("ordNo");

		// formatTime needs at least 12 characters, for example "abcdefghijkl" becomes "abcd-ef-gh
		// ij:kl".
		payTm = formatTime(payTm);
		switch (payStatus) {
		case "success":
			createTime.setText(payTm);
			break;
		case "faile":
			createTime.setText("");
			break;
		default:
			break;
		}
		storeName.setText(mercNm);
		createTime.setText(payTm);
		tvDescription.setText(productName);
		// The amount arrives in hundredths, so "1250" is shown as "12.5".
		payMoney.setText(formatAmount(totAmt));
		orderNumber.setText(ordNo);
		mercOrder.setText(mercOrdNo);
		// Maps the currentQry text to a pay-type index; any value other than "0", "1" or "2"
		// leaves -1, and the pay-type label keeps its layout text.
		int index = -1;
		switch (currentQry) {
		case "0":
			index = 0;
			break;
		case "1":
			index = 1;
			break;
		case "2":
			index = 2;
			break;
		}
		switch (index) {
		case 0:
			payType.setText("现金余额");
			break;
		case 1:
			// For a bank card payment the label shows the bank name followed by the card tail, for
			// example "Bank(1234)".
			payType.setText(bankName + "(" + crdNoLast + ")");
			break;
		case 2:
			payType.setText("卡包");
			break;
		default:
			break;
		}
	}

	/**
	 * A null amount gives an empty string. A non-numeric amount makes Double.valueOf throw
	 * NumberFormatException. The result uses double-to-string, so "100" becomes "1.0" and is not
	 * padded to two decimals.
	 */
	public String formatAmount(String totAmt) {
		String amount = "";
		if (!(totAmt == null)) {
			double doubleTotAmt = Double.valueOf(totAmt);
			doubleTotAmt = doubleTotAmt / 100;
			totAmt = doubleTotAmt + "";
			amount = totAmt;
		}
		return amount;

	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	/**
	 * @Description 返回修改所需格式后时间 YYYY-MM-DD HH:MM
	 */
	public String formatTime(String payTm) {
		// Copies only the first 12 characters and inserts the separators; a shorter input throws
		// ArrayIndexOutOfBoundsException.
		StringBuffer sb = new StringBuffer();
		char[] s = payTm.toCharArray();
		for (int i = 0; i < 4; i++) {

			sb.append(s[i]);
		}
		sb.append("-");
		for (int i = 4; i < 6; i++) {
			sb.append(s[i]);
		}
		sb.append("-");
		for (int i = 6; i < 8; i++) {
			sb.append(s[i]);
		}
		sb.append(" ");
		for (int i = 8; i < 10; i++) {
			sb.append(s[i]);
		}
		sb.append(":");
		for (int i = 10; i < 12; i++) {
			sb.append(s[i]);
		}
		payTm = sb.toString();
		return payTm;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the same result code 20 as the toolbar back button, but without cancelling
		// pending requests.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
			setResult(20);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
