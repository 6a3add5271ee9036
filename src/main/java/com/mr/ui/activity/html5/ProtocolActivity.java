/*
 * Shows one of several agreement or promotion pages in a WebView, chosen by the "protocol" extra.
 * initViews uses that value to set the title, or to hide the action bar for the two ad pages.
 * initListeners reads the value again to pick the URL: a fixed HTML file under
 * Config.getHtmlUrl(), or an address passed in the extras for the ad pages. It then calls
 * initWebSettings, which configures the WebView and loads that URL. The web client stops on SSL
 * errors, shows a plain message on load errors and closes the screen on a logout link.
 */
package com.mr.ui.activity.html5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.ui.base.CommonBaseActivity;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })  
public class ProtocolActivity extends CommonBaseActivity {
	private WebView webView; 
	// Set in initListeners and read by initWebSettings, so initWebSettings has to run after the
	// switch that assigns it.
	private String url;
	private String protocol;
	private RelativeLayout actionBar;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_register_protocol);
		 
		webView = (WebView) findView(R.id.mWebView );
		actionBar = (RelativeLayout) findView((R.id.action_bar));
	}
	@Override
	protected void initViews() {
		 // The same extra is read again in initListeners; both switches use the same five values.
		 protocol = extras.getString("protocol");
		 switch (protocol) {
		case "user":			
			setTitleRes(R.string.title_mr_serve_protocol);
			break;
		case "lifecharge":		 
			setTitleRes(R.string.title_mr_live_protocol);
			break;
		case "bankcard":		 
			setTitleRes(R.string.title_mr_pay_protocol);
			break;
		// Ad pages have no title resource; the whole action bar is hidden instead.
		case "ad_one":
			actionBar.setVisibility(View.GONE);
			break;
		case "ad_two":
			actionBar.setVisibility(View.GONE);
			break;
		}
		 
		initBackButton();
	}
	@Override
	protected void initListeners() {
		 protocol = extras.getString("protocol"); 
		 switch (protocol) {
		case "user":
			url = Config.getHtmlUrl()+ "user_protocol.html";
			break;
		case "lifecharge":
			url = Config.getHtmlUrl()+ "lifecharge_protocol.html";
			break;
		case "bankcard": 
			url = Config.getHtmlUrl()+ "bankcard_protocol.html";
			break;
		case "ad_one": 
			// Ad page addresses come from the caller, under a different extra key for each of the
			// two pages.
			url = extras.getString("pageurl_one");
			break;
		case "ad_two": 
			url = extras.getString("pageurl_two");
			break;
		}
		 
		initWebSettings();
	}
	
	private void initWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 启用JS
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	
		// 提升rendering速度
		webSettings.setEnableSmoothTransition(true);
		// 开启 application Cache 功能
		String cacheDirPath = context.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheMaxSize(1024 * 1024 * 5);
		// Uses any cached copy, even an expired one, and goes to the network only when nothing is
		// cached, so reopened agreements can show without a connection.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	
		webSettings.setDatabaseEnabled(true);
		String databasePath = context.getDir("databases", Context.MODE_PRIVATE).getPath();
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabasePath(databasePath);
	
		webView.setWebViewClient(new ProtocolWebClient());
		// Loading happens last, after the client is attached, so error, SSL and logout handling
		// apply from the first request.
		webView.loadUrl(url);
	 
	}
	@Override
	protected void initExtras() {
				
	}

	@Override
	protected void handleMessage2(Message msg) {
				
	}
	
	/*==============================================================================================
	*
	*	内部类
	*
	*==============================================================================================*/
	private class ProtocolWebClient extends WebViewClient {

		
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
			try {
				webView.stopLoading();
			} catch (Exception e) {

			}
			try {
				webView.clearView();
			} catch (Exception e) {

			}
			if (webView.canGoBack())
				webView.goBack();
			// Replaces the view with a short plain-text message so the user sees why the page is
			// empty.
			view.loadDataWithBaseURL(null, "网络异常,请稍后再试", "text/html", "utf-8", null);

		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops loading any page whose certificate fails validation, so no content
			// is shown for it.
			handler.cancel();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL containing "loginout" closes the activity. All other URLs fall through to
			// the default WebViewClient handling.
			if (url.contains("loginout")) {
				finish();
				return true;
			} else
				return super.shouldOverrideUrlLoading(view, url);
		}
	}
}
