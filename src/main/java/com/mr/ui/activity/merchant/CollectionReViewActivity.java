/*
 * Hosts a web page in a WebView that opens the login entry point, adding the user number only when
 * the stored login flag is set. initViews configures the WebView and attaches both clients, and
 * fillData then picks the URL. The view client sends tel: links to the dialer and turns a logout
 * path into result code 66, the same result back navigation returns. The chrome client keeps the
 * page's file-chooser callback, which onActivityResult answers under request code 1. Any other
 * request that ends with result code 24 pushes a new user number into the page through JavaScript.
 */
package com.mr.ui.activity.merchant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.PermissionUtils;
import com.mr.utils.UriPathUtil;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.prefs.SharedPrefs;

import java.io.File;

public class CollectionReViewActivity extends CommonBaseActivity {
	private WebView webView;
	private String userNo;
	/**
	 * Passed to the page as the second argument of loginCallback in notifyLoginCallback.
	 */
	private String callbackTag;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.activity_merchant_html);
		webView = (WebView) findView(R.id.mWebView);
		initWebSettings();
	}
	
	@Override
	protected void initData() {
	}

	/**
	 * Turns on JavaScript, file access, DOM storage, databases, geolocation and the app cache,
	 * each with its own private directory, and then installs the clients; webView must already be
	 * set, so initViews calls this right after findView.
	 */
	private void initWebSettings() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setEnableSmoothTransition(true);
		webSettings.setDatabaseEnabled(true);
		String databasePath = getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(databasePath);
		webSettings.setDomStorageEnabled(true);
		String appCachePath = context.getDir("netMerchant",
				Context.MODE_PRIVATE).getAbsolutePath();
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(appCachePath);
		// Caps the app cache at 5 × 1024 × 1024 = 5,242,880 bytes; when a page needs more, the
		// chrome client raises the quota.
		webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String cacheDirPath = context.getDir("databases", Context.MODE_PRIVATE)
				.getPath();
		webSettings.setDatabasePath(cacheDirPath);
		// Kept in a field as well as handed to the WebView, because onActivityResult reads and
		// clears the file callbacks it holds.
		chromeClient = new CollectionChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new CollectionViewClient());
	}
	
	private boolean loggedIn;
	
	
	@Override
	protected void fillData() {
		userNo = extras.getString("userNo");
		// The stored flag defaults to false when it was never written, so a fresh install takes
		// the branch with an empty userId.
		loggedIn=(Boolean) SharedPrefs.get(this,"isLogined",false);
		if(!loggedIn){
			Log.d("islogin", loggedIn+"");
			webView.loadUrl("http://portal.example/login/mobileLogin?userId=");
		}else{
			webView.loadUrl("http://portal.example/login/mobileLogin?userId="+extras.getString("userNo"));
		}
		// Registers an empty bridge object under the name Loadding; it has no methods, so scripts
		// can see the name but call nothing on it.
		webView.addJavascriptInterface(new JsLoadingBridge(), "Loadding");
	}
	
	public class JsLoadingBridge {
	}

	@Override
	protected void setListeners() {
		
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	private class CollectionViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Each step has its own try block that ignores its exception, so a failing stopLoading
			// still lets clearView, the back step and the toast run.
			try {
				webView.stopLoading();
			} catch (Exception e) {
			}
			try {
				webView.clearView();
			} catch (Exception e) {
			}
			// Goes back when there is history; on the first page the cleared view stays and only
			// the toast informs the user.
			if (webView.canGoBack()) {
				webView.goBack();
			}
			ToastUtils.show(context, "网络异常,请稍后再试");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the URL was handled here and must not be loaded;
			// only the final branch returns false.
			boolean loaded = true;
			if (url.startsWith("tel:")) {
				Intent intent = new Intent("android.intent.action.DIAL",
						Uri.parse(url));
				CollectionReViewActivity.this.startActivity(intent);
			} else if(url.contains("/ios/loginout")){
				// Returns the current extras with result code 66, the same as onBackPressed, so
				// the caller treats logout and back alike.
				Intent intent=getIntent();
				intent.putExtras(extras);
				CollectionReViewActivity.this.setResult(66, intent);
				CollectionReViewActivity.this.finish();
			}
			else {
				loaded = false;
			}
			return loaded;
		}
	}

	private CollectionChromeClient chromeClient;

	private class CollectionChromeClient extends WebChromeClient {
		Activity activity;
		public ValueCallback<Uri> fileCallback;
		public ValueCallback<Uri[]> fileCallbackArray;

		public CollectionChromeClient(Activity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			PermissionUtils.askGeolocation(activity, origin, callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onReachedMaxAppCacheSize(long spaceNeeded,
				long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the space asked for, so a page needing 3 MB gets a 6 MB quota.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}
		
		@Override
		public boolean onShowFileChooser(WebView mWebView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// Held until the chooser returns; onActivityResult must answer it so the page's file
			// request completes.
			fileCallbackArray = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			// Request code 1 is what onActivityResult matches to route the chosen file back here;
			// returning true tells the WebView this client shows the chooser.
			this.activity.startActivityForResult(
					Intent.createChooser(i, "File Chooser"), 1);
			return true;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code 1: result of the web page's file chooser
		if (requestCode == 1) {
			if (chromeClient.fileCallback != null) {
				// A cancelled pick or missing data gives null, and null is still delivered so the
				// page's pending request ends.
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {
					String path = UriPathUtil.getPath(getApplicationContext(),
							result);
					Uri uri = Uri.fromFile(new File(path));
					chromeClient.fileCallback.onReceiveValue(uri);
				} else {
					chromeClient.fileCallback.onReceiveValue(null);
				}
			}
			if (chromeClient.fileCallbackArray != null) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {
					String path = UriPathUtil.getPath(getApplicationContext(),
							result);
					Uri uri = Uri.fromFile(new File(path)); 
					chromeClient.fileCallbackArray.onReceiveValue(new Uri[] { uri });
				} else {
					chromeClient.fileCallbackArray.onReceiveValue(null);
				}
			}
			// Both callbacks are cleared after every chooser result, so a later result cannot
			// answer a finished request.
			chromeClient.fileCallback = null;
			chromeClient.fileCallbackArray = null;
		}else{
			// Any other request that ends with result code 24 carries a new user number; its
			// extras replace the current ones, so a later back or logout returns them.
			if(resultCode==24){
				extras=data.getExtras();
				notifyLoginCallback(extras.getString("userNo"));
			}
		}
	}
	/**
	 * Runs loginCallback in the page with both values placed inside single quotes as they are, so
	 * a userNo of 42 gives loginCallback('42', followed by the tag.
	 */
	public void notifyLoginCallback(String userNo) {
		webView.loadUrl("javascript:loginCallback('" + userNo + "','"
				+ callbackTag + "')");
	}
	@Override
	public void onBackPressed() {
		// Back always finishes with result code 66 and the current extras, and never steps back
		// through the WebView history.
		Intent intent=getIntent();
		intent.putExtras(extras);
		this.setResult(66, intent);
		finish();
	}
}
