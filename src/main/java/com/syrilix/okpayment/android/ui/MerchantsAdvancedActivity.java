/*
 * Lists merchants matching an area and type picked on an earlier screen. onCreate reads the filter
 * extras, shows the progress bar and calls AccountService.searchMerchants with the area id, sqmc
 * value, type name and current coordinates. The reply goes to MerchantsAdvancedHandler, and taps
 * on rows go to AdvancedItemClickListener.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.MerchantListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MerchantsAdvancedActivity extends BaseActivity implements OnClickListener {
	private AppContext appContext;
	private Button backButton;
	private TextView titleView;
	ProgressBar progressBar;
	private String categoryName;
	private String areaId;
	private String sqmc;
	private String typeName;
	private ListView listView;
	MerchantListAdapter adapter;
	List merchants = new ArrayList();
	private Handler handler = new MerchantsAdvancedHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903095);
		appContext = (AppContext) getApplication();
		backButton = (Button) findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(2131165275);
		titleView.requestFocus();
		titleView.setFocusableInTouchMode(true);
		backButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.process_bar);
		listView = (ListView) findViewById(R.id.advanced_merchants_list);
		adapter = new MerchantListAdapter(this, merchants);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdvancedItemClickListener(this));

		Intent intent = this.getIntent();
		categoryName = intent.getStringExtra("categoryName");
		areaId = intent.getStringExtra("areaid");
		sqmc = intent.getStringExtra("sqmc");
		typeName = intent.getStringExtra("typeName");

		AccountService.showProgress(progressBar);
		// Coordinates are sent as text. If the position is unknown, longitude holds
		// Double.MIN_VALUE and is sent as 4.9E-324.
		String latitude = new StringBuilder(String.valueOf(appContext.latitude)).toString();
		String longitude = new StringBuilder(String.valueOf(appContext.longitude)).toString();
		appContext.getCity();
		// All the other filter slots go as empty strings, and handler receives the result after
		// this method returns.
		AccountService.searchMerchants(appContext, "", "", areaId, sqmc, typeName, "", "", "", "", "", latitude, longitude, handler, 1);
	}
}
