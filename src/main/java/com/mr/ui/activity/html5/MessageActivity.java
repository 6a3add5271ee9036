package com.mr.ui.activity.html5;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.ScrollSwipeRefreshLayout;

/**
 * 推送消息
 */
public class MessageActivity extends CommonBaseActivity {

	/**
	 * Same structure as the function intro screen; only the title, the URL and the listener
	 * classes differ.
	 */
	WebView webView;

	TextView cancelView;

	ScrollSwipeRefreshLayout refreshLayout = null;

	/**
	 * Decremented on back; increments happen elsewhere, and the cancel view depends on this
	 * staying in step with the real WebView history.
	 */
	int historyDepth = 0;

	private TextView titleView = null;

	private LinearLayout backLayout = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initView(Bundle savedInstanceState) {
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
		if (webView.canGoBack()) {
			String url = webView.getUrl();
			// URLs containing "announceList" are treated as the root, so back finishes the screen.
			// getUrl() is not checked for null before contains().
			if (!url.contains("announceList")) {
				historyDepth--;
				webView.goBack();
				// Checked after the decrement, so the cancel view stays visible only while two or
				// more pages remain above the root.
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

	@Override
	protected void initTitle() {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("推送信息");
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setOnClickListener(new MessageBackClickListener(this));
		cancelView.setOnClickListener(new MessageCancelClickListener(this));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void handleMessage(Message msg) {

	}

	private void loadPage() {
		// The WebView clients are attached right after loadUrl; the load starts asynchronously, so
		// they are in place before page callbacks arrive.
		webView.loadUrl("https://a.store.example/cms/pushNotification");
		webView.setWebChromeClient(new MessageWebChromeClient(this));
		webView.setWebViewClient(new MessageWebViewClient(this));
	}

}
