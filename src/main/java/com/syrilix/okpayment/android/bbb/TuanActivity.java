/*
 * Shows a paged, pull-to-refresh list of time-limited deals, with a loading footer and a
 * history-orders button. onCreate builds the list with its footer, adapter and listeners, each
 * given this activity, then shows the progress bar and loads page 1 through loadPage. loadPage
 * raises the loading flag and starts a TuanLoadThread, whose results go to the handler field. The
 * history button opens BbbHistoryOrderActivity and is shown only while a user is logged in, which
 * is checked on every resume.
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
import com.syrilix.okpayment.android.adapter.TuanListAdapter;
import com.syrilix.okpayment.android.ui.AccountService;
import com.syrilix.okpayment.android.ui.BaseActivity;
import com.syrilix.okpayment.android.widget.PullToRefreshListView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class TuanActivity extends BaseActivity implements View.OnClickListener {

	AppContext appContext;
	private TextView titleText;
	private Button backButton;
	ProgressBar progressBar;
	View footerView;
	TextView footerText;
	ProgressBar footerProgress;
	LinearLayout listContainer;
	PullToRefreshListView listView;
	TuanListAdapter adapter;
	/**
	 * Raw list handed to the adapter; the listed deals are read from it.
	 */
	List items = new ArrayList();
	int pageNum = 1;
	int pageSize = 20;
	boolean loading = false;
	private Button historyButton;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_tuan);
			appContext=(AppContext)getApplication();
			backButton=(Button) findViewById(R.id.backbtn);
			titleText=(TextView) findViewById(R.id.title);
			titleText.setText("限时闪购");
			backButton.setOnClickListener(this);
			progressBar = (ProgressBar) this.findViewById(R.id.progress);
			historyButton = (Button) findViewById(R.id.oryBtn);
			historyButton.setText("历史订单");
			
			historyButton.setOnClickListener(this);
			
			footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
	    	footerText = (TextView)footerView.findViewById(R.id.footer_text);
			footerProgress = (ProgressBar)footerView.findViewById(R.id.footer_progress);
			listContainer = (LinearLayout) findViewById(R.id.listContainer);
			listView = (PullToRefreshListView) findViewById(R.id.list);
	    	// The footer is added before setAdapter, because older ListView releases show footers
	    	// only when added first.
	    	listView.addFooterView(footerView);
	    	adapter = new TuanListAdapter(this, items);
	   	    listView.setAdapter(adapter);
	   	    listView.setOnItemClickListener(new TuanItemClickListener(this));
	   	    listView.setOnScrollListener(new TuanScrollListener(this));
	   	    listView.setOnRefreshListener(new TuanRefreshListener(this));
		  AccountService.showProgress(progressBar);
		  // The first page is requested as the literal 1 rather than from the pageNum field; the
		  // last argument is passed on as the what code.
		  loadPage(1, this.pageSize, 1);
		}
		
		/**
		 * The parameter names shadow the fields, so the thread uses only the values passed in.
		 */
		final void loadPage(final int pageNum, int pageSize, final int what) {
			loading = true;
			new TuanLoadThread(this, pageNum, pageSize, what).start();
		}

		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.backbtn:
				finish();
				break;
			case R.id.oryBtn:
				startActivity(new Intent(TuanActivity.this, BbbHistoryOrderActivity.class));
				break;
			default:
				break;
			}
		}
		

		/**
		 * Created at construction, before onCreate, so it already exists when the first load
		 * thread starts.
		 */
		Handler handler = new TuanListHandler(this);
		 
			@Override
		  protected void onResume() {
		      super.onResume();
		      // Checked on every resume, so coming back after logging in or out updates the button
		      // without rebuilding the screen.
		      if(appContext.isLoggedIn()) {
					historyButton.setVisibility(View.VISIBLE);
				} else {
					historyButton.setVisibility(View.GONE);
				}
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
