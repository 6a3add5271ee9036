/*
 * Shows one order's details, filled entirely from intent extras with no query of its own. onCreate
 * copies the order id, time, operator, description, status and three numeric values into text
 * views. The pay-now button is shown only for one particular status string. Pay-now opens
 * PaymentActivity with the order id, the dptflag, and a fromType chosen from that flag.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

public class CzjfHistoryDetailActivity extends BaseActivity implements
		View.OnClickListener {
	Button backButton;
	private TextView titleView;
	private Button actionButton;
	ProgressBar progressBar;
	FrameLayout loadingLayout;
	private LinearLayout overlayLayout;
	private TextView loadingText;

	private AppContext app;
	private WindowManager windowManager;
	private Display display;

	private TextView orderIdView;
	private TextView operatorView;
	private TextView descView;
	private TextView timeView;
	private TextView rateView;
	private TextView chargeView;
	private TextView amountView;
	private TextView statusView;
	private Button payNowButton;
	private String orderId;
	private String dptFlag;
	private Handler handler = new DetailHandler(this);
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) 
		{
			case R.id.generic_header_back:
				finish();
				break;
				
			case R.id.order_paynow:
				Intent i = new Intent(this, PaymentActivity.class);
				// dptflag "02" gives fromType 101 and "03" gives 102; any other value adds no
				// fromType extra.
				if ("02".equals(StringUtils.toDisplayString(dptFlag))) {
					i.putExtra("fromType", 101);
				}
				else if ("03".equals(StringUtils.toDisplayString(dptFlag))) {
					i.putExtra("fromType", 102);
				}
				// Both extras are sent whatever the flag is, and they carry whatever the launching
				// intent supplied.
				i.putExtra("dptflag", dptFlag);
				i.putExtra("orderid", orderId);
				startActivity(i);
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_czjf_history_detail);
		this.app = (AppContext) this.getApplication();
		windowManager = getWindowManager();
		display = windowManager.getDefaultDisplay();
		backButton = (Button) this.findViewById(R.id.generic_header_back);
		titleView = (TextView) this.findViewById(R.id.generic_header_title);
		titleView.setText("\u8ba2\u5355\u8be6\u60c5");
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) this.findViewById(R.id.generic_header_progress);
		this.actionButton = (Button)this.findViewById(R.id.generic_header_action);
		this.actionButton.setOnClickListener(this);
		
		this.loadingLayout = (FrameLayout) findViewById(R.id.generic_loading_layout);
		overlayLayout = (LinearLayout) findViewById(R.id.generic_loading_overlay);
		overlayLayout.getBackground().setAlpha(30);
		// The click listener makes the overlay take taps while it is shown, even though onClick
		// has no case for it.
		overlayLayout.setOnClickListener(this);
		this.loadingText = (TextView) findViewById(R.id.generic_loading_text);
		loadingText.setText("\u6b63\u5728\u5904\u7406\u4e2d");
		
		orderIdView = (TextView)this.findViewById(R.id.order_id);
		operatorView = (TextView)this.findViewById(R.id.order_count);
		descView = (TextView)this.findViewById(R.id.order_desc);
		timeView = (TextView)this.findViewById(R.id.order_time);
		rateView = (TextView)this.findViewById(R.id.order_rate);
		chargeView = (TextView)this.findViewById(R.id.order_service_charge);
		amountView = (TextView)this.findViewById(R.id.order_amount);
		statusView = (TextView)this.findViewById(R.id.order_status);
		payNowButton = (Button)this.findViewById(R.id.order_paynow);
		payNowButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderid");
		intent.getStringExtra("orderType");
		String orderTime = intent.getStringExtra("orderTime");
		dptFlag = intent.getStringExtra("dptflag");
		intent.getStringExtra("updateTime");
		String operator = intent.getStringExtra("operator");
		String orderStatus = intent.getStringExtra("orderstatus");
		String desc = intent.getStringExtra("desc");
		// A missing numeric extra defaults to 0, so its row shows a formatted zero.
		double rate = intent.getDoubleExtra("rate", 0);
		double serviceCharge = intent.getDoubleExtra("servicecharge", 0);
		double amount = intent.getDoubleExtra("amount", 0);
		
		orderIdView.setText(StringUtils.toDisplayString(orderId));
		operatorView.setText(operator);
		descView.setText(desc);
		timeView.setText(orderTime);
		rateView.setText(String.valueOf(StringUtils.formatNumber(rate)));
		chargeView.setText(String.valueOf(StringUtils.formatNumber(serviceCharge)));
		// The amount is formatted twice: first as a number, then its string form goes through
		// PaymentUtils.formatAmount.
		amountView.setText(PaymentUtils.formatAmount(String.valueOf(StringUtils.formatNumber(amount))));
		statusView.setText(orderStatus);
		
		// Visibility is changed only for this exact status string; any other status leaves the
		// button as the layout sets it.
		if ("\u672a\u652f\u4ed8".equals(orderStatus)) {
			payNowButton.setVisibility(View.VISIBLE);
		}
	}
}
