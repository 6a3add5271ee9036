/*
 * Shows a mall web page in a WebView with pull-to-refresh and in-page back navigation. initData
 * wires the refresh layout to reload the page and loads the mall through loadMallPage. The chrome
 * client stops the refresh spinner when loading reaches 100 percent. The view client keeps every
 * link inside the same WebView, hides the page's ad footer by injecting JavaScript after each
 * load, and returns empty responses for requests to an ad host. The system back key and the
 * action-bar back button use the same rule: step back through history unless the current URL holds
 * a marker string, then close.
 */
package com.mr.ui.activity.html5;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.ScrollSwipeRefreshLayout;

/**
 * ClassName: IBrillianceActivity 
 */
public class IBrillianceActivity extends CommonBaseActivity {
	
	private LinearLayout backButton;
	private WebView webView;
	private ScrollSwipeRefreshLayout refreshLayout = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ibrilliance);
		refreshLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.refresh_layout);
		webView = (WebView) findViewById(R.id.ibrilliance_webview_content);
		webView.getSettings().setJavaScriptEnabled(true);
		
		// The WebView is handed to the refresh layout so the layout can judge the WebView's scroll
		// state.
		refreshLayout.setViewGroup(webView);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down reloads the current page, not the start page. The spinner is
				// stopped by onProgressChanged.
				webView.reload();
			}
		});
		refreshLayout.setColorScheme(R.color.red, R.color.main_blue_color, R.color.brown, R.color.white);
		loadMallPage();
	}
	
	@Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            // When the current URL contains this marker, back closes the activity even though web
            // history remains. Otherwise the WebView steps back one entry.
            if(webView.getUrl().contains("1_3000_8087_14167")) {
                finish();
            }else {
                webView.goBack();
            }
        }else {
            finish();
        }
    }
	
	@Override
	protected void initViews() {
		backButton = (LinearLayout) findViewById(R.id.action_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed, so the on-screen and hardware back behave alike.
				if (webView.canGoBack()) {
                    if(webView.getUrl().contains("1_3000_8087_14167")) {
                        finish();
                    }else {
                        webView.goBack();
                    }
                }else {
                    finish();
                }
			}
		});
		
		setTitleText("i商城");
		
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initExtras() {
		
	}

	@Override
	protected void handleMessage2(Message msg) {
		
	}
	
	/**
	 * 加载商城页面，并设置 WebView 的客户端
	 */
	@SuppressLint("NewApi")
	private void loadMallPage(){
		webView.loadUrl("https://m.mall.example");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Only the final progress value ends the refresh animation, so a failed or stalled
				// load leaves it spinning.
				if (newProgress == 100) {
					refreshLayout.setRefreshing(false);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to an external browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 注入js
				view.loadUrl("javascript:" + "function setTop(){" + "document.querySelector('.ad-footer').style.display=" + "\"none\";" + "}"
						+ "setTop();");

				view.loadUrl("javascript:" + "function setBottom(){" + "document.querySelector('.ad-footer').style.display=" + "\"none\";"
						+ "}" + "setBottom();");
				super.onPageFinished(view, url);
			}

			@Override
			public android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// A WebResourceResponse with null MIME type, encoding and data gives the page
				// nothing for matching requests. Returning null lets all other requests load
				// normally.
				if (url.contains("adpro.cn")) {
					return new WebResourceResponse(null, null, null);
				}
				return null;
			}
		});
	}

}
