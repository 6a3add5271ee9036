/*
 * Shows the function introduction help page in a WebView with JavaScript on, with pull-to-refresh
 * reloading it and a title bar holding back and cancel. The activity and its static nested
 * listeners share the webView, refreshLayout, cancelView and historyDepth fields. The
 * WebViewClient opens each link inside the WebView and raises historyDepth, and onBackPressed
 * lowers it as it steps back; both show cancel from depth 2 up. The chrome client stops the
 * refresh spinner once loading reaches 100 percent.
 */
package com.mr.ui.activity.html5;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.ScrollSwipeRefreshLayout;

public class FunctionIntroActivity extends CommonBaseActivity {

	WebView webView;

	TextView cancelView;

	ScrollSwipeRefreshLayout refreshLayout = null;

	/**
	 * Pages deep in the WebView history; the WebViewClient increments it on each link, back
	 * decrements it.
	 */
	int historyDepth = 0;

	private TextView titleView = null;

	private LinearLayout backLayout = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_ibrilliance);
		titleView = (TextView) findViewById(R.id.tv_main_head_name);
		backLayout = (LinearLayout) findViewById(R.id.lly_head_back);
		cancelView = (TextView) findViewById(R.id.tv_head_cancle);
		refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
		webView = (WebView) findViewById(R.id.ibrilliance_webview_content);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		refreshLayout.setViewGroup(webView);
		refreshLayout.setOnRefreshListener(new FunctionIntroRefreshListener(this));
		refreshLayout.setColorScheme(R.color.red,
				R.color.main_blue_color,
				R.color.brown,
				R.color.white);
		loadPage();
	}

	@Override
	public void onBackPressed() {
		// While the WebView has history it steps back inside it, except on a page whose URL
		// contains announceList, which closes the activity instead; with no history back also
		// closes.
		if (webView.canGoBack()) {
			String url = webView.getUrl();
			if (!url.contains("announceList")) {
				// The depth is lowered before the check below so the check sees the new value:
				// from depth 3, back leaves 2 and cancel stays visible; from 2, back leaves 1 and
				// cancel is hidden.
				historyDepth--;
				webView.goBack();
				if (historyDepth >= 2) {
					cancelView.setVisibility(View.VISIBLE);
				} else {
					cancelView.setVisibility(View.INVISIBLE);
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Uses titleView, backLayout and cancelView, so it needs initViews to have found them before
	 * initExtras calls it.
	 */
	protected void initTitle() {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("功能介绍");
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new FunctionIntroBackClickListener(this));
		cancelView.setOnClickListener(new FunctionIntroCancelClickListener(this));
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initExtras() {
		initTitle();
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/**
	 * Starts the fixed help page, then attaches the chrome client that stops the spinner and the
	 * view client that counts link depth.
	 */
	private void loadPage() {
		webView.loadUrl("https://apps.store.example/help/2.0/main.html");
		webView.setWebChromeClient(new FunctionIntroWebChromeClient(this));
		webView.setWebViewClient(new FunctionIntroWebViewClient(this));
	}

	/** Pull to refresh reloads the page. */
	static class FunctionIntroRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		private final FunctionIntroActivity activity;

		FunctionIntroRefreshListener(FunctionIntroActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.webView.reload();
		}
	}

	/** The head's back steps back like the back key. */
	static class FunctionIntroBackClickListener implements View.OnClickListener {
		private final FunctionIntroActivity activity;

		FunctionIntroBackClickListener(FunctionIntroActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}

	/** The head's cancel closes the screen. */
	static class FunctionIntroCancelClickListener implements View.OnClickListener {
		private final FunctionIntroActivity activity;

		FunctionIntroCancelClickListener(FunctionIntroActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Stops the refresh indicator once the page has loaded. */
	static class FunctionIntroWebChromeClient extends WebChromeClient {
		private final FunctionIntroActivity activity;

		FunctionIntroWebChromeClient(FunctionIntroActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Only full progress stops the spinner, so a pull-to-refresh reload keeps it turning
			// until the page is done.
			if (newProgress == 100) {
				activity.refreshLayout.setRefreshing(false);
			}
		}
	}

	/** Opens links in the WebView and counts the depth the back key steps down. */
	static class FunctionIntroWebViewClient extends WebViewClient {
		private final FunctionIntroActivity activity;

		FunctionIntroWebViewClient(FunctionIntroActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true keeps each link in this WebView. Each link
			// raises the depth by one, so after a second link tap the depth is 2 and cancel
			// appears.
			view.loadUrl(url);
			activity.historyDepth++;
			if (activity.historyDepth >= 2) {
				activity.cancelView.setVisibility(View.VISIBLE);
			}
			return true;
		}
	}
}
