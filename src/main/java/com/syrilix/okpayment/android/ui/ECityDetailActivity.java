/*
 * Shows a card's balance and a list of records. onCreate sets up a ListView with an inflated
 * header row and an ECityListAdapter over the items list. It then shows progress and starts
 * PaymentUtils.queryECityDetail for the card number stored under user.cardnum. ECityHandler, which
 * is built with this activity, receives the result.
 */
package com.syrilix.okpayment.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.ECityListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ECityDetailActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private TextView titleView;
	ProgressBar progressBar;
	private ListView listView;
	ECityListAdapter adapter;
	/**
	 * Starts empty and is handed to the adapter in onCreate.
	 */
	List items = new ArrayList();
	TextView balanceView;
	AppContext app;
	TextView cardNumberView;
    private Handler handler = new ECityHandler(this);
    
	@Override
	public void onClick(View v){
		switch(v.getId()) 
		{
			case R.id.generic_header_back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecity_ppv_list);	
		app = (AppContext)this.getApplication();

		//Find references to visible items
		backButton = (Button)findViewById(R.id.generic_header_back);
		titleView = (TextView)findViewById(R.id.generic_header_title);
		titleView.setText(R.string.title_ecity_ppv_list);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.generic_header_progress);
		
		balanceView = (TextView)findViewById(R.id.ecity_ppv_balance);
		cardNumberView = (TextView)findViewById(R.id.ecity_ppv_cardnumber);
		listView =(ListView)findViewById(R.id.ecity_ppv_list);
		View headerView = LayoutInflater.from(this).inflate(R.layout.row_ecity_ppv_header, null);
		// The header is added before setAdapter, which older Android versions require for
		// addHeaderView.
		listView.addHeaderView(headerView);
		adapter = new ECityListAdapter (this,items);
		listView.setAdapter(adapter);
		
        // The query starts once for each creation of the activity; returning to the screen does
        // not reload it.
        PaymentUtils.showProgress(progressBar);   
        PaymentUtils.queryECityDetail(app,app.getProperty("user.cardnum"),handler);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reports the screen's visible time to Google Analytics, paired with activityStop in
		// onStop.
		com.google.analytics.tracking.android.EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.EasyTracker.getInstance().activityStop(this);
	}

}
