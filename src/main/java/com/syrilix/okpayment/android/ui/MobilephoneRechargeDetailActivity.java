/*
 * Shows a recharge order built from the extras sent by MobilephoneRechargeActivity and submits it
 * through PaymentUtils.submitRechargeOrder, with results going to orderHandler. Tapping pay opens
 * a login screen with request code 4 when no one is logged in, and submits directly otherwise.
 * onNewIntent also submits right away. Each submit makes both buttons unclickable, shows the
 * loading layout and sets orderPending, which makes onKeyDown swallow the back key.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;

public class MobilephoneRechargeDetailActivity extends BaseActivity implements View.OnClickListener {
	// UI Components
	Button backButton;
	private TextView titleText;
	Button payButton;
	FrameLayout loadingLayout;
	private LinearLayout overlayLayout;
	private TextView loadingText;
	private TextView mobileText;
	private TextView detailText;
	private TextView nameText;
	private TextView priceText;
	private TextView faceValueText;
	private TextView totalText;
	ProgressBar progressBar;

	// Business Logic
	AppContext appContext;
	private String mobile = "";
	private int sku;
	private String item = "";
	private double price = 0;
	private double price2 = 0;
	private double fee = 0;
	private int num = 0;
	private Handler orderHandler = new OrderHandler(this);
	/**
	 * Set by both submit paths. It is package-visible, so OrderHandler, which is built with this
	 * activity, can reach it.
	 */
	boolean orderPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobilephone_recharge_detail);

		appContext = (AppContext) getApplication();
		backButton = (Button) findViewById(R.id.back_bt);
		titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText(R.string.mobilephone_recharge);
		backButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		loadingLayout = (FrameLayout) findViewById(R.id.loading_layout);
		overlayLayout = (LinearLayout) findViewById(R.id.loading_overlay_layout);
		// An alpha of 30 out of 255 keeps the overlay mostly see-through. Its click listener makes
		// it clickable, so it takes taps while loading, and onClick's default branch ignores them.
		overlayLayout.getBackground().setAlpha(30);
		overlayLayout.setOnClickListener(this);
		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingText.setText("生成订单中");
		payButton = (Button) findViewById(R.id.pay_bt);
		payButton.setOnClickListener(this);

		mobileText = (TextView) findViewById(R.id.mobile_text);
		detailText = (TextView) findViewById(R.id.operator_details);
		nameText = (TextView) findViewById(R.id.operator_name);
		priceText = (TextView) findViewById(R.id.order_amount);
		faceValueText = (TextView) findViewById(R.id.face_value);
		totalText = (TextView) findViewById(R.id.payment_amount);

		// Missing numeric extras fall back to 0, and missing string extras come back as null.
		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		sku = intent.getIntExtra("sku", 0);
		item = intent.getStringExtra("item");
		price = intent.getDoubleExtra("price", 0.0);
		price2 = intent.getDoubleExtra("price2", 0.0);
		fee = intent.getDoubleExtra("fee", 0.0);
		num = intent.getIntExtra("num", 0);

		mobileText.setText(" " + mobile);
		String msg = intent.getStringExtra("msg");
		// The "|" is escaped because split takes a regex. The first part is the operator name, the
		// second is the details, and any further parts are ignored. The msg extra must be present,
		// since a null value would throw here.
		String[] items = msg.split("\\|");
		if (items.length > 0)
			nameText.setText(items[0]);
		if (items.length > 1)
			detailText.setText(items[1]);

		// The order amount view shows fee, and the total shows fee as well, the amount charged. For
		// example, sku 50 and fee 49.5 give " 49.5" before formatting.
		priceText.setText(PaymentUtils.formatAmount(" " + fee));
		// The face value comes from the sku with ".00" appended, so sku 50 becomes " 50.00" before
		// formatting.
		faceValueText.setText(PaymentUtils.formatAmount(" " + sku + ".00"));
		totalText.setText(PaymentUtils.formatAmount(" " + fee));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is blocked, and only while an order is pending. Other keys go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && orderPending) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Locks the screen the same way submitOrder does and then submits at once, without waiting for
	 * a pay click.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		payButton.setClickable(false);
		backButton.setClickable(false);
		orderPending = true;
		loadingLayout.setVisibility(View.VISIBLE);
		PaymentUtils.showProgress(progressBar);

		submitOrder();

	}

	/**
	 * The member name is taken from user.name, or from user.username when user.name is empty. The
	 * sku is sent as text, so 50 becomes "50".
	 */
	private void submitOrder() {
		String user = appContext.getProperty("user.name");
		String name = StringUtils.isEmpty(user) ? appContext.getProperty("user.username") : user;
		String memberCarNumber = appContext.getProperty("user.cardnum");
		String memberMobile = appContext.getProperty("user.phone");
		PaymentUtils.showProgress(progressBar);

		loadingLayout.setVisibility(View.VISIBLE);
		payButton.setClickable(false);
		backButton.setClickable(false);
		orderPending = true;
		PaymentUtils.submitRechargeOrder(appContext, mobile, sku + "", item, name, memberMobile, memberCarNumber, "02", num, orderHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.pay_bt:
			// Request code 4 identifies this screen to the login activity.
			if (!appContext.isLogin()) {
				if (appContext.isPhoneLoginMode()) {
					PaymentUtils.startMobilePhoneLogin(this, 4);
					overridePendingTransition(R.anim.translate_in_up, R.anim.scale_small2big);
				} else {
					PaymentUtils.startAccountLogin(this, 4);
					overridePendingTransition(R.anim.translate_in_up, R.anim.scale_small2big);
				}
			} else {
				submitOrder();
			}
			break;

		default:
			break;
		}
	}
}
