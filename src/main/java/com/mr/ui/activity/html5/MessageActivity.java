/*
 * Shows the push message page in a WebView with JavaScript on, with pull-to-refresh reloading it
 * and a title bar holding back and cancel. The nested listener classes reach back into the
 * activity's webView, refreshLayout, cancelView and historyDepth fields. Link taps go through the
 * WebViewClient, which loads them in place and counts them in historyDepth. onBackPressed counts
 * down and decides from the same number whether cancel stays visible. The chrome client ends the
 * refresh spinner when a load completes.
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

/**
 * 推送消息
 */
public class MessageActivity extends CommonBaseActivity {

	WebView webView;

	/**
	 * Head cancel: visible only while historyDepth is 2 or more, and one tap finishes the activity
	 * at any depth.
	 */
	TextView cancelView;

	ScrollSwipeRefreshLayout refreshLayout = null;

	/**
	 * Incremented by the WebViewClient on each link, decremented on back; the cancel view depends
	 * on this staying in step with the real WebView history.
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
		refreshLayout.setOnRefreshListener(new MessageRefreshListener(this));
		refreshLayout.setColorScheme(R.color.red,
				R.color.main_blue_color,
				R.color.brown,
				R.color.white);
		loadPage();
	}

	@Override
	public void onBackPressed() {
		// A page whose URL contains announceList ends the activity on back even when the WebView
		// could still go back; other pages step back one entry.
		if (webView.canGoBack()) {
			String url = webView.getUrl();
			if (!url.contains("announceList")) {
				// Decremented first so the visibility test uses the depth after the step: at 2 a
				// back press leaves 1 and hides cancel.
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
	 * Needs the head views found in initViews, since it sets the fixed title text and attaches the
	 * back and cancel listeners to them.
	 */
	protected void initTitle() {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("推送信息");
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new MessageBackClickListener(this));
		cancelView.setOnClickListener(new MessageCancelClickListener(this));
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
	 * Starts loading the fixed push notification page, then attaches the clients that stop the
	 * spinner and count link depth.
	 */
	private void loadPage() {
		webView.loadUrl("https://a.store.example/cms/pushNotification");
		webView.setWebChromeClient(new MessageWebChromeClient(this));
		webView.setWebViewClient(new MessageWebViewClient(this));
	}

	/** Pull to refresh reloads the page. */
	static class MessageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		private final MessageActivity activity;

		MessageRefreshListener(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			activity.webView.reload();
		}
	}

	/** The head's back steps back like the back key. */
	static class MessageBackClickListener implements View.OnClickListener {
		private final MessageActivity activity;

		MessageBackClickListener(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}

	/** The head's cancel closes the screen. */
	static class MessageCancelClickListener implements View.OnClickListener {
		private final MessageActivity activity;

		MessageCancelClickListener(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** Stops the refresh indicator once the page has loaded. */
	static class MessageWebChromeClient extends WebChromeClient {
		private final MessageActivity activity;

		MessageWebChromeClient(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Intermediate progress values leave the spinner alone; only 100 ends a refresh.
			if (newProgress == 100) {
				activity.refreshLayout.setRefreshing(false);
			}
		}
	}

	/** Opens links in the WebView and counts the depth the back key steps down. */
	static class MessageWebViewClient extends WebViewClient {
		private final MessageActivity activity;

		MessageWebViewClient(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL here means the WebView handles the link itself.
			// Each link adds one to the depth, and from 2 on cancel is shown.
			view.loadUrl(url);
			activity.historyDepth++;
			if (activity.historyDepth >= 2) {
				activity.cancelView.setVisibility(View.VISIBLE);
			}
			return true;
		}
	}
}
