/*
 * Hosts a WebView page whose address comes in the "webUrl" extra. initData sets up JavaScript,
 * storage, cache and geolocation and attaches the two clients, and initListeners then loads the
 * page. The chrome client sends geolocation prompts to PermissionUtils and opens the system file
 * picker under request code 1. onActivityResult turns the picked content into a file Uri and
 * returns it through the stored callback. The view client sends tel: links to the dialer, closes
 * the screen on the logout path and shows a toast on load errors.
 */
package com.mr.ui.activity.html5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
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

import java.io.File;

public class CollectionReViewActivity extends CommonBaseActivity {

	private WebView webView;
	/**
	 * Kept as a field so onActivityResult can reach the file callbacks it stores.
	 */
	private ChromeClient chromeClient;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_merchant_html);

		webView = (WebView) findView(R.id.mWebView);
		initWebSettings();
	}
	@Override
	protected void initViews() {

				
	}

	/**
	 * 初始化 WebView 的设置和客户端
	 */
	private void initWebSettings(){
		WebSettings webSettings = webView.getSettings();  
		
		webSettings.setJavaScriptEnabled(true);// 启用JS 
        webSettings.setAllowFileAccess(false);   
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);  
        webSettings.setSupportZoom(true); 
        webSettings.setPluginState(WebSettings.PluginState.ON);  
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        //提升rendering速度
        webSettings.setEnableSmoothTransition(true);
        //启用数据库 
        webSettings.setDatabaseEnabled(true); 
        //设置定位的数据库路径 
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath(); 
        //启用地理定位 
        webSettings.setGeolocationEnabled(true); 
        webSettings.setGeolocationDatabasePath(dir); 
        
        //开启 DOM storage API 功能 
        webSettings.setDomStorageEnabled(true); 
        //开启 application Cache 功能
        String cacheDirPath = context.getDir("netMerchant", Context.MODE_PRIVATE).getAbsolutePath();
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(cacheDirPath);
		// A 5 MB cap (1024*1024*5 = 5,242,880 bytes). When it is reached, the chrome client raises
		// the quota.
		webSettings.setAppCacheMaxSize(1024*1024*5);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setDatabaseEnabled(true);
		String databasePath = context.getDir("databases", Context.MODE_PRIVATE).getPath();
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabasePath(databasePath);
		
		
		chromeClient = new ChromeClient(CollectionReViewActivity.this);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new ViewClient());
	}

	private class ChromeClient extends WebChromeClient{
		Activity activity;
		
		public ChromeClient(Activity activity) {
			this.activity = activity;
		}
		
		public ValueCallback<Uri> filePathCallback;
		public ValueCallback<Uri[]> filePathsCallback;
		
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,
				GeolocationPermissions.Callback callback) {
			// PermissionUtils gets the origin and callback to answer the prompt; the default
			// handling runs after it.
			PermissionUtils.askGeolocation(activity, origin, callback);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		
		@Override
		public boolean onShowFileChooser(
				WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// The callback is kept until onActivityResult. WebView expects exactly one
			// onReceiveValue call for each chooser it opens.
			filePathsCallback = filePathCallback;
			
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	        i.addCategory(Intent.CATEGORY_OPENABLE);

	        i.setType("*/*");
	        
	        // Request code 1 must match the check in onActivityResult, or the picked file is never
	        // delivered.
	        activity.startActivityForResult(
	                Intent.createChooser(i, "File Chooser"),
	                1);
	        // Returning true tells WebView this activity will answer the callback.
	        return true;
		}
		
		@Override 
		public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, 
		WebStorage.QuotaUpdater quotaUpdater){ 
		// Grants twice the space the page asked for: a request for 3 MB sets the quota to 6 MB.
		quotaUpdater.updateQuota(spaceNeeded * 2); 
		}
	}

	@Override
	protected void initListeners() {
		// The page loads only after initData has configured the settings and clients.
		webView.loadUrl(extras.getString("webUrl"));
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
	private class ViewClient extends WebViewClient {

		private boolean interceptCallTel(String url){
			// A tel: link opens the dialer with the number filled in. Returning true stops WebView
			// from trying to load it as a page.
			if(url.startsWith("tel:")){
				Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(call);
				return true;
			}
			return false;
		}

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
			// After clearing the failed page, goes back to the previous entry when there is one,
			// so the user is not left on a blank view.
			if (webView.canGoBack())
				webView.goBack();
			ToastUtils.show(context, "网络异常,请稍后再试");

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/*
			  判断是否需要处理tel协议拨打电话，如果需要，实现协议拨打电话。
			 */
			if (interceptCallTel(url)){
				return true;
			}
			else if (url.contains("/ios/loginout")){
				finish();
				return true;
			}
			else{
				// False lets WebView load every other URL itself.
				return false;
			}

		}
	}


	/**
	 * Back always closes the screen and does not step back through web history.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == 1 ) {
			if (null != chromeClient.filePathCallback) {
					Uri fileUri = null;
					
					// A cancelled pick, or one with no data, leaves fileUri null, so the callback
					// gets null and the page can open the chooser again.
					if (data != null && resultCode == RESULT_OK) {
						fileUri = data.getData();
					}
					
					if (null != fileUri) {
						String path = UriPathUtil.getPath(getApplicationContext(), fileUri);
						Uri uri = null;
						File file = new File(path);
						uri = Uri.fromFile(file);
						
						chromeClient.filePathCallback.onReceiveValue(uri);
					} else {
						chromeClient.filePathCallback.onReceiveValue(null);
					}
			}
			
			
			if (null != chromeClient.filePathsCallback) {
					Uri fileUri = null;
					
					if (data != null && resultCode == RESULT_OK) {
						fileUri = data.getData();
					}
					
					if (null != fileUri) {
						String path = UriPathUtil.getPath(getApplicationContext(), fileUri);
						Uri uri = null;
						File file = new File(path);
						uri = Uri.fromFile(file);
						
						Uri[] uris = new Uri[]{uri};
						
						chromeClient.filePathsCallback.onReceiveValue(uris);
					} else {
						chromeClient.filePathsCallback.onReceiveValue(null);
					}
			}
			
			// Both callbacks are cleared so a later result cannot be sent to a chooser that has
			// already been answered.
			chromeClient.filePathCallback = null;
			chromeClient.filePathsCallback = null;
		}
	}
	
}
