/*
 * Lists order history one day at a time. currentDate holds the day shown and starts at today. The
 * previous-day and next-day buttons keep the neighbouring dates in their tags, and the date label
 * opens CalendarPickerActivity for a result. Each date change shows the loading overlay and
 * queries page 1 for that single day through HistoryQueryTask, with results going to
 * HistoryHandler. updateNavigation enables the previous-day button only when the day before
 * currentDate is selectable.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.OrderListAdapter;
import com.syrilix.okpayment.android.model.OrderHistoryModel;
import com.syrilix.okpayment.android.util.DateUtils;
import com.syrilix.okpayment.android.widget.PullToRefreshListView;

public class CzjfHistoryActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private RelativeLayout dateBar;
	private TextView dateText;
	private ImageButton nextDayButton;
	private ImageButton prevDayButton;
	private TextView titleView;
	ProgressBar progressBar;	
	AppContext app;
	FrameLayout loadingLayout;
	private LinearLayout overlayLayout;
	private TextView loadingText;
	PullToRefreshListView listView;
    LinearLayout emptyLayout;
	OrderListAdapter adapter;
	OrderHistoryModel dataModel = new OrderHistoryModel();
	/**
	 * Uses the string form produced by DateUtils and serves as both the start and the end of each
	 * query.
	 */
	private String currentDate = DateUtils.today();
	private Handler handler = new HistoryHandler(this);

	/**
	 * Shows the loading overlay and restarts at page 1, so a date change always shows the new day
	 * from its first page.
	 */
	private void refreshData() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadPage(1);
	}
	
	/**
	 * Callable from other classes in this package with any page number, not only from refreshData.
	 */
	final void loadPage(int pageNumber)
	{
		String cardnum = app.getProperty("user.cardnum");
		PaymentUtils.showProgress(progressBar); 
		// currentDate is passed as both bounds, so each query covers exactly one day.
		new HistoryQueryTask(app, cardnum, currentDate, currentDate, pageNumber, handler).start();
	}
	
	private void updateNavigation() {
		// Only the previous-day button's state depends on the date.
		if (!DateUtils.isSelectableDate(DateUtils.addDays(currentDate, -1)) ) {
			prevDayButton.setEnabled(false);
		}
		else {
			prevDayButton.setEnabled(true);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a date was picked in the calendar
		if (requestCode == 20000 && resultCode == 200) {
			String selectedDate = data.getStringExtra("selectedDate");
			dateText.setText(selectedDate);
			// The tags are reset around the picked day, so later steps move one day at a time from
			// it.
			nextDayButton.setTag(DateUtils.addDays(selectedDate, 1));
			prevDayButton.setTag(DateUtils.addDays(selectedDate, -1));
			currentDate = selectedDate;
			refreshData();
			updateNavigation();
		}
	}
	@Override
	public void onClick(View v){
		switch(v.getId()) 
		{
			case R.id.generic_header_back:
				finish();
				break;
				
			case R.id.charge_date_next:
				// Moving forward always leaves an earlier day to go back to, so the previous-day
				// button is enabled without calling updateNavigation.
				prevDayButton.setEnabled(true);
				// With currentDate D this tag holds D+1. After the step the tags become D+2 and D,
				// and currentDate becomes D+1.
				String nextDay = nextDayButton.getTag().toString();
				dateText.setText(nextDay);
				nextDayButton.setTag(DateUtils.addDays(nextDay, 1));
				prevDayButton.setTag(DateUtils.addDays(nextDay, -1));
				currentDate = nextDay;
				refreshData();
				break;
				
			case R.id.charge_date_prev:
				String prevDay = prevDayButton.getTag().toString();
				dateText.setText(prevDay);
				nextDayButton.setTag(DateUtils.addDays(prevDay, 1));
				prevDayButton.setTag(DateUtils.addDays(prevDay, -1));
				currentDate = prevDay;
				refreshData();
				// Runs after stepping back, so reaching the earliest selectable day disables the
				// button.
				updateNavigation();
				
				break;
			case R.id.charge_date_label:
				Intent i = new Intent(this, CalendarPickerActivity.class);
				i.putExtra("defaultDate", currentDate);
				startActivityForResult(i, 20000);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_czjf_historylist);				  
		//app
		app = (AppContext)getApplication();
		
		//Find ref
		backButton = (Button)findViewById(R.id.generic_header_back);
		titleView = (TextView)findViewById(R.id.generic_header_title);
		titleView.setText("\u6211\u7684\u8ba2\u5355");
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.generic_header_progress);
		
		this.loadingLayout = (FrameLayout)findViewById(R.id.generic_loading_layout);
		overlayLayout = (LinearLayout)findViewById(R.id.generic_loading_overlay);
		// An alpha of 30 out of 255 makes the overlay faint. Its click listener makes it
		// clickable, so taps land on it instead of the list underneath.
		overlayLayout.getBackground().setAlpha(30);
		overlayLayout.setOnClickListener(this);
		this.loadingText = (TextView)findViewById(R.id.generic_loading_text);
		loadingText.setText("\u83b7\u53d6\u6570\u636e\u4e2d");
		
		
		listView =(PullToRefreshListView)findViewById(R.id.orderlist);
		listView.setFooterDividersEnabled(false);
		listView.setOnItemClickListener(new HistoryItemClickListener(this));
		listView.setOnRefreshListener(new HistoryRefreshListener(this));
		
		emptyLayout = (LinearLayout)findViewById(R.id.order_list_empty);
		
		dateBar = (RelativeLayout)findViewById(R.id.charge_datebar);
		nextDayButton = (ImageButton)findViewById(R.id.charge_date_next);
		dateText = (TextView)findViewById(R.id.charge_date_label);
		dateText.setText(DateUtils.today());
		dateText.setOnClickListener(this);
		prevDayButton = (ImageButton)findViewById(R.id.charge_date_prev);
		// Enabled at start only when the day before today is selectable.
		updateNavigation();
		nextDayButton.setOnClickListener(this);
		prevDayButton.setOnClickListener(this);
		// The tags must be set before the first click, because onClick reads them through
		// getTag().toString().
		nextDayButton.setTag(DateUtils.addDays(DateUtils.today(), 1));
		prevDayButton.setTag(DateUtils.addDays(DateUtils.today(), -1));
		
		refreshData();
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When an existing instance receives a new intent, it reloads the current day without
		// resetting the date.
		refreshData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

}
