/*
 * Shows the details of one merchant and lets the user call it or open it on a map. onCreate binds
 * the views, reads the merchant id extra "dmdbm" and the "showMap" flag, shows the progress bar
 * and starts a MerchantDetailLoader with the handler built in the constructor. merchantInfo starts
 * null and is never assigned in this class. showMerchantInfo and the phone and map clicks each
 * check it for null first, so they do nothing until it is set. showMerchantInfo is static and
 * takes the activity as its argument, so code outside the instance can fill the views.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.bean.MerchantInfo2;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

public class MerchantsDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Package-private so other classes in this package can assign the loaded merchant; null means
	 * nothing has been loaded yet.
	 */
	MerchantInfo2 merchantInfo = null;
	
	private AppContext appContext;
	private Button backButton;
	private TextView titleText;
	ProgressBar progressBar;
	
	private RelativeLayout mapLayout;
	private RelativeLayout phoneLayout;
	private ImageView mapIcon;
	TextView nameText;
	TextView addressText;
	TextView phoneText;
	TextView categoryText;
	TextView rateText;
	TextView feeText;
	TextView remarkText;
	LinearLayout discountLayout;
	LinearLayout cardLayout;
	LinearLayout creditLayout;
	private LinearLayout extraLayout1;
	private LinearLayout extraLayout2;
	
	/**
	 * Built with a reference to this activity before any view exists, then handed to the loader in
	 * onCreate.
	 */
	private Handler handler;
	
	public MerchantsDetailActivity() {
		handler = new MerchantDetailHandler(this);
	}

	// Fills the views from the loaded merchant info
	static void showMerchantInfo(MerchantsDetailActivity activity) {
		// Text fields take the getters' values as returned. The three optional layouts below are
		// only ever made visible here and never hidden again, so their starting state comes from
		// the inflated layout.
		if (activity.merchantInfo != null) {
			activity.nameText.setText(activity.merchantInfo.getName());
			activity.addressText.setText(activity.merchantInfo.getAddress());
			activity.phoneText.setText(activity.merchantInfo.getPhone());
			String category = activity.merchantInfo.getCategory();
			activity.categoryText.setText(category);
			activity.rateText.setText(activity.merchantInfo.getRate());
			activity.feeText.setText(activity.merchantInfo.getFee());
			activity.remarkText.setText(activity.merchantInfo.getRemark());
			// The discount row appears only for the flag value "1"; an empty, null or any other
			// value leaves the row as inflated.
			if (!StringUtils.isEmpty(activity.merchantInfo.getDiscountFlag()) && "1".equals(activity.merchantInfo.getDiscountFlag())) {
				activity.discountLayout.setVisibility(View.VISIBLE);
			}
			// Card type codes: "01" shows the card row, "10" shows the credit row, and "11" shows
			// both. Any other code changes neither row.
			if (!StringUtils.isEmpty(activity.merchantInfo.getCardType())) {
				if ("01".equals(activity.merchantInfo.getCardType())) {
					activity.cardLayout.setVisibility(View.VISIBLE);
				} else if ("10".equals(activity.merchantInfo.getCardType())) {
					activity.creditLayout.setVisibility(View.VISIBLE);
				} else if ("11".equals(activity.merchantInfo.getCardType())) {
					activity.cardLayout.setVisibility(View.VISIBLE);
					activity.creditLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Handles the back button, the phone row and the map row, which are all registered in
	 * onCreate.
	 */
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.phone_layout:
			if (merchantInfo != null) {
				PaymentUtils.callPhone(this, merchantInfo.getPhone());
			}
			break;
		case R.id.map_layout:
			if (merchantInfo != null) {
				intent = new Intent(this, BMapActivity.class);
				intent.putExtra("", merchantInfo.getLongitude());
				// The map activity gets the merchant's coordinates parsed to doubles, with the app
				// context's current latitude and longitude passed as the second argument to each
				// parse, plus the merchant's name and address.
				intent.putExtra("latitude", StringUtils.parseDouble(merchantInfo.getLatitude(), Double.valueOf(appContext.latitude)));
				intent.putExtra("longitude", StringUtils.parseDouble(merchantInfo.getLongitude(), Double.valueOf(appContext.longitude)));
		        intent.putExtra("merchantsName", merchantInfo.getName());
		        intent.putExtra("address", merchantInfo.getAddress());
				startActivity(intent);
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchants_detail);
		appContext = (AppContext) getApplication();
		
		backButton = (Button) findViewById(R.id.back_button);
		titleText = (TextView) findViewById(R.id.heading);
		titleText.setText(R.string.merchants_detail);
		backButton.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		
		mapLayout = (RelativeLayout)findViewById(R.id.map_layout);
		phoneLayout = (RelativeLayout)findViewById(R.id.phone_layout);
		mapLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		
		mapIcon = (ImageView) findViewById(R.id.map_icon);
		nameText = (TextView)findViewById(R.id.name);
		addressText = (TextView)findViewById(R.id.address);
		phoneText = (TextView)findViewById(R.id.phone);
		categoryText = (TextView)findViewById(R.id.merchant_category);
		rateText = (TextView)findViewById(R.id.rate);
		feeText = (TextView)findViewById(R.id.fee);
		remarkText = (TextView)findViewById(R.id.remark);
		discountLayout = (LinearLayout)findViewById(R.id.discount);
		cardLayout = (LinearLayout)findViewById(R.id.card);
		creditLayout = (LinearLayout)findViewById(R.id.credit);
		extraLayout1 = (LinearLayout)findViewById(R.id.merchants_activity);
		extraLayout2 = (LinearLayout)findViewById(R.id.other_activity);
		
		Intent intent = getIntent();
		String dmdbm = intent.getStringExtra("dmdbm");
		// showMap is true when the extra is absent, so the map row stays active by default.
		boolean showMap = intent.getBooleanExtra("showMap", true);
		if (!showMap) {
			mapIcon.setVisibility(View.GONE);
			// This must come after setOnClickListener above, because setting a click listener
			// makes a view clickable again.
			mapLayout.setClickable(false);
		}
		
		// The progress bar is shown before the loader starts. The loader gets the merchant id from
		// the intent and the handler.
		PaymentUtils.showProgress(progressBar);
		new MerchantDetailLoader(appContext, dmdbm, handler).start();
	}
	
	protected void onStart() {
	    super.onStart();
	    // Analytics tracking is started here and stopped in onStop, so each visible period of the
	    // screen is paired.
	    EasyTracker.getInstance().activityStart(this);
	}

	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance().activityStop(this);
	}
}
