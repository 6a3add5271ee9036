/*
 * Shows a pull-to-refresh list of recommended merchants. onCreate builds the views and a
 * MerchantListAdapter over the shared merchants list, then attaches item-click, scroll and refresh
 * listeners, each given this activity. It starts the first page load at once. loadMerchants raises
 * the loading flag and hands the work to a LoadMerchantsThread. The flag goes down only when
 * finishLoading is called with this activity.
 */
package com.syrilix.okpayment.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.MerchantListAdapter;
import com.syrilix.okpayment.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MerchantsRecommendActivity extends BaseActivity implements
		OnClickListener {

	AppContext appContext;

	PullToRefreshListView listView;
	MerchantListAdapter adapter;
	ProgressBar progressBar;
	LinearLayout listContainer;

	/**
	 * Passed to the MerchantListAdapter constructor in onCreate, so the adapter and the code that
	 * loads merchants refer to this same list object.
	 */
	List merchants = new ArrayList();

	/**
	 * Paging starts at 1, and pageSize 20 is the page size used for the first load in onCreate.
	 */
	int page = 1;
	int pageSize = 20;
	/**
	 * Set to true in loadMerchants before the thread starts, and back to false only through
	 * finishLoading.
	 */
	boolean loading = false; // loading list data background
	View footerView;
	TextView footerText;
	ProgressBar footerProgress;

	private Button backButton;
	private TextView titleView;
	Handler handler = new MerchantsRecommendHandler(this);

	/**
	 * The flag is raised before the thread starts, so it is already true while the thread runs.
	 * Note the thread takes (activity, type, pg, pgsize), a different order from this method's
	 * (pg, pgsize, type).
	 */
	final void loadMerchants(int pg, int pgsize, int type){
		loading = true;
		new LoadMerchantsThread(this, type, pg, pgsize).start();
	}

	/**
	 * Static and given the activity, so helper classes holding a reference can clear the flag
	 * without touching the field directly.
	 */
	static void finishLoading(MerchantsRecommendActivity activity) {
		activity.loading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.merchant);

		appContext = (AppContext) getApplication();
		backButton = (Button) findViewById(R.id.btnBack);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText("推荐商户");

		backButton.setOnClickListener(MerchantsRecommendActivity.this);
		progressBar = (ProgressBar) findViewById(R.id.commProgressBar);

		footerView = getLayoutInflater().inflate(
				R.layout.widget_list_footer_button, null);
		footerText = (TextView) footerView
				.findViewById(R.id.listview_footer_text);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.listview_footer_progress);

		listContainer = (LinearLayout) findViewById(R.id.listContainer);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.addFooterView(footerView);
		adapter = new MerchantListAdapter(MerchantsRecommendActivity.this,
				merchants);
		// The adapter is initialised before it is attached to the list.
		adapter.init();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new MerchantItemClickListener2(
				MerchantsRecommendActivity.this));
		listView.setOnScrollListener(new MerchantScrollListener(
				MerchantsRecommendActivity.this));
		listView.setOnRefreshListener(new MerchantRefreshListener(
				MerchantsRecommendActivity.this));

		// load first time
		PaymentUtils.showProgress(progressBar);
		// The first load asks for page 1, 20 items, type 1, with the progress bar already showing.
		loadMerchants(1, pageSize, 1);

	}
}
