/*
 * Shows a paged list of payment records with pull-to-refresh and a loading footer. onCreate builds
 * the list with its footer and an adapter over records, and attaches click, scroll and refresh
 * listeners that are each given this activity. It then loads the first page. Every load goes
 * through loadPage, which raises the loading flag and starts a SpendListLoadThread. The handler
 * field, created together with the activity, is passed to that thread's helpers as the target for
 * results. A new Intent resets to page 1 and reloads.
 */
package com.syrilix.okpayment.android.bbb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.SpendListAdapter;
import com.syrilix.okpayment.android.ui.BaseActivity;
import com.syrilix.okpayment.android.widget.PullToRefreshListView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class BbbSpendListActivity extends BaseActivity implements View.OnClickListener {
	
	AppContext appContext;
	private TextView titleText;
	private Button backButton;
	ProgressBar progressBar;
	View footerView;
	TextView footerText;
	ProgressBar footerProgress;
	LinearLayout listContainer;
	PullToRefreshListView listView;
	SpendListAdapter adapter;
	/**
	 * Raw list handed to the adapter when it is created; the records the screen lists are read
	 * from it.
	 */
	List records = new ArrayList();
	/**
	 * Next page to request. reload reads it, and onNewIntent sets it back to 1 before reloading.
	 */
	int pageNum = 1;
	int pageSize = 20;
	/**
	 * Set true whenever a load starts; no code in this class sets it back to false.
	 */
	boolean loading = false;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_spend_list);
			appContext=(AppContext)getApplication();
			backButton=(Button) findViewById(R.id.backbtn);
			titleText=(TextView) findViewById(R.id.title);
			titleText.setText("付款记录");
			backButton.setOnClickListener(this);
			progressBar = (ProgressBar) this.findViewById(R.id.progress);
			
			footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
	    	footerText = (TextView)footerView.findViewById(R.id.footer_text);
			footerProgress = (ProgressBar)footerView.findViewById(R.id.footer_progress);
			listContainer = (LinearLayout) findViewById(R.id.listContainer);
			listView = (PullToRefreshListView) findViewById(R.id.spendList);
	    	// The footer is added before setAdapter, because older ListView releases show footers
	    	// only when added first.
	    	listView.addFooterView(footerView);
	    	adapter = new SpendListAdapter(this, records);
	   	    listView.setAdapter(adapter);
	   	    listView.setOnItemClickListener(new SpendListItemClickListener(this));
	   	    listView.setOnScrollListener(new SpendListScrollListener(this));
	   	    listView.setOnRefreshListener(new SpendListRefreshListener(this));
	   	    reload();
		}


		private void reload() {
			// Requests the page held in the field pageNum with the field pageSize; the final 1 is
			// passed on as the load's what code.
			loadPage(pageNum, pageSize, 1);
		}


		/**
		 * The parameters shadow the fields of the same name, so the thread gets exactly the values
		 * passed in. For example, reload passes the fields' current values, 1 and 20.
		 */
		final void loadPage(final int pageNum, int pageSize, final int what) {
			loading = true;
			new SpendListLoadThread(this, pageNum, pageSize, what).start();
		}

		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.backbtn:
				finish();
				break;
			default:
				break;
			}
		}
		

		/**
		 * Field initializers run when the activity is constructed, before onCreate, so the handler
		 * already exists when the first load thread starts.
		 */
		Handler handler = new SpendListHandler(this);
		 
		 @Override
			protected void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				pageNum = 1;
				reload();
			}
		 
			@Override
		    protected void onStart()
		    {
		        super.onStart();
		        EasyTracker.getInstance().activityStart(this);
		    }

		    @Override 
		    protected void onStop()
		    {
		        super.onStop();
		        EasyTracker.getInstance().activityStop(this);
		    }

}
