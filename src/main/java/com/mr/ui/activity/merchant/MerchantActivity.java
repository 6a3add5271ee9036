/*
 * Runs the merchant section as a web page in a WebView and links the page's special URLs to native
 * screens. start packs a MerchantKEYS under EXTRA_KEYS. initExtras opens the url in those keys,
 * with the user's id and mobile, when a pending value is set, and the base login page otherwise.
 * The view client catches dial, logout, login and share links. A login link saves its target in
 * targetUrl, and when LoginActivity returns result code 24, onActivityResult reopens that target
 * with the new user number, but only if isKnownHost accepts its host.
 */
package com.mr.ui.activity.merchant;

import android.annotation.SuppressLint;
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
import com.mr.app.config.Config;
import com.mr.model.keys.MerchantKEYS;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.PermissionUtils;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ShareUtils;
import com.mr.utils.UriPathUtil;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.io.File;
import java.net.URLDecoder;

import org.nukuil.j4a.JFString;

/**   
 * 此页为商户——线上商户以及各个商户的跳转及返回处理
 */
public class MerchantActivity extends CommonBaseActivity{
	public static final String TAG = MerchantActivity.class.getSimpleName();
	/**
	 * Holds the same string as TAG and serves as the bundle key for the MerchantKEYS passed to
	 * start.
	 */
	public static final String EXTRA_KEYS = MerchantActivity.class
			.getSimpleName();
	public MerchantKEYS merchantKeys;
	private WebView webView;
	/**
	 * The keys travel in the Bundle under EXTRA_KEYS and are read back in initExtras.
	 */
	public static final void start(Context context, MerchantKEYS keys) {
		Bundle b = new Bundle();
		b.putSerializable(EXTRA_KEYS, keys);
		ActivityNavigator.start(context, MerchantActivity.class, "", b);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_merchant_html);
		webView = (WebView) findView(R.id.mWebView);
		initWebSettings();
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	/**
	 * Turns on JavaScript, file access, DOM storage, databases, geolocation and a 5,242,880-byte
	 * app cache, each with a private directory; webView must already be set, so initViews calls
	 * this after findView.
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
		String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE)
				.getPath();
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(databasePath);
		webSettings.setDomStorageEnabled(true);
		String appCachePath = context
				.getDir("netMerchant", Context.MODE_PRIVATE).getAbsolutePath();
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		String cacheDirPath = context.getDir("databases", Context.MODE_PRIVATE)
				.getPath();
		webSettings.setDatabasePath(cacheDirPath);
		// Kept in a field because onActivityResult reads and clears the file callbacks it holds.
		chromeClient = new MerchantChromeClient(this);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new MerchantViewClient());
	}
	
	
	@Override
	protected void initExtras() {
		if(extras.getSerializable(EXTRA_KEYS)!=null){
			merchantKeys=(MerchantKEYS) extras.getSerializable(EXTRA_KEYS);
			LogUtils.log("--------------------"+UserUtils.getPendingValue());
			// The keyed url is used only while a pending value is set, and that value is cleared
			// at once, so the next launch with the same keys falls back to the default page.
			if(!JFString.isNull(UserUtils.getPendingValue())){
				UserUtils.setPendingValue("");
				// Parameters are joined with &, so url is expected to already contain a query: a
				// url ending in ?shop=7 with user id 42 and mobile 5550100 becomes
				// ?shop=7&userId=42&mobile=5550100; without both values the url loads unchanged.
				StringBuffer stringBuffer = new StringBuffer(merchantKeys.url);
				if(!JFString.isNull(UserUtils.getUserId())&&!JFString.isNull(UserUtils.getMobileNo())){
					stringBuffer.append("&");
					stringBuffer.append("userId=");
					stringBuffer.append(UserUtils.getUserId());
					stringBuffer.append("&");
					stringBuffer.append("mobile=");
					stringBuffer.append(UserUtils.getMobileNo());
				}
				LogUtils.log("Final Url: "+ stringBuffer.toString());
				webView.loadUrl(stringBuffer.toString());
				// The empty bridge is registered under the name Loadding on both paths, here and
				// in loadDefaultPage.
				webView.addJavascriptInterface(new MerchantJsBridge(), "Loadding");
			}else{
				loadDefaultPage();
			}
		}else{
			loadDefaultPage();
		}
	}

	private void loadDefaultPage(){
		String mainUrl=Config.getBaseUrl();
		// A missing userNo falls back to an empty string, which gives a userId parameter with no
		// value.
		webView.loadUrl(mainUrl+"login/mobileLogin?userId="+extras.getString("userNo", ""));
		webView.addJavascriptInterface(new MerchantJsBridge(), "Loadding");
	}
	
	public class MerchantJsBridge {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void handleMessage2(Message msg) {
	}
	// 用于处理再次登录前跳转的地址，在登录后跳转回去
	private String targetUrl;
	private class MerchantViewClient extends WebViewClient {

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			try {
				webView.stopLoading();
			} catch (Exception e) {
			}
			try {
				webView.clearView();
			} catch (Exception e) {
			}
			if (webView.canGoBack()) {
				webView.goBack();
			}
			ToastUtils.show(context, "网络异常,请稍后再试");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the URL was handled natively and the WebView must not load it;
			// only the last branch lets the page load it.
			boolean loaded = true;
			LogUtils.log(url);
			if (url.startsWith("tel:")) {
				// Dialing is wrapped so that a device with no dialer shows a toast instead of
				// failing.
				try{
					Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
					startActivity(intent);
				}catch (Exception e) {
					ToastUtils.show(context, "没有找到打电话程序！");
				}
				
			} else if(url.contains("/ios/loginout")){
				Intent intent=getIntent();
				intent.putExtras(extras);
				setResult(66, intent);
				finish();
			}else if(url.contains("/ios/tologin")){
				// Keeps everything after the first '=': a link ending in /ios/tologin?to=host/page
				// stores host/page, which may still be URL-encoded and is decoded only when login
				// returns.
				targetUrl=url.substring(url.indexOf("=")+1);
				// loginFrom is set on the shared extras, which LoginActivity receives and which
				// later back and logout results also carry.
				extras.putString("loginFrom", "main");
				ActivityNavigator.start(context, LoginActivity.class, "",extras);
			}
			//分享
			else if (url.contains("/shop/share")) {
				ShareUtils.share(MerchantActivity.this, url);
			}
			else {
				loaded = false;
			}
			return loaded;
		}
	}

	private MerchantChromeClient chromeClient;

	private class MerchantChromeClient extends WebChromeClient {
		Activity activity;
		public ValueCallback<Uri> fileCallback;
		public ValueCallback<Uri[]> fileCallbackArray;

		public MerchantChromeClient(Activity activity) {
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
			// Grants twice the requested space, so a page needing 3 MB receives a 6 MB quota.
			quotaUpdater.updateQuota(spaceNeeded * 2);
		}
		@Override
		public boolean onShowFileChooser(WebView mWebView,
				ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// Held until the chooser returns under request code 1, where onActivityResult answers
			// it and clears it.
			fileCallbackArray = filePathCallback;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			this.activity.startActivityForResult(Intent.createChooser(i,
					"File Chooser"), 1);

			return true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code 1: result of the web page's file chooser
		if (requestCode == 1) {
			if (chromeClient.fileCallback != null) {
				// A cancelled or empty result becomes null and is still delivered so the page's
				// request ends.
				Uri result = data == null || resultCode != RESULT_OK ? null
						: data.getData();
				if (result != null) {
					 String path = UriPathUtil.getPath(getApplicationContext(),result);
					Uri uri = Uri.fromFile(new File(path));
					chromeClient.fileCallback.onReceiveValue(uri);
				} else {
					chromeClient.fileCallback.onReceiveValue(null);
				}
			}
			if (chromeClient.fileCallbackArray != null) {
				Uri result = data == null || resultCode != RESULT_OK ? null
						: data.getData();
				if (result != null) {
					 String path = UriPathUtil.getPath(getApplicationContext(),
					 result);
					Uri uri = Uri.fromFile(new File(path));
					chromeClient.fileCallbackArray
							.onReceiveValue(new Uri[] { uri });
				} else {
					chromeClient.fileCallbackArray.onReceiveValue(null);
				}
			}
			// Both callbacks are cleared after each chooser result so that no later result reaches
			// a finished request.
			chromeClient.fileCallback = null;
			chromeClient.fileCallbackArray = null;
		}else{
			//原有URL地址，原地址+user信息login
			if(resultCode==24){
				// The login screen's extras replace the current ones, so later back and logout
				// results carry the new user.
				extras=data.getExtras();
				String decodedTarget = URLDecoder.decode(targetUrl);
				// Only targets with a recognised host are loaded; any other target is dropped
				// without a message.
				if (isKnownHost(decodedTarget)) {
					webView.loadUrl("http://"+decodedTarget+"?userId="+extras.getString("userNo"));
				}
			}
		}
	}

	private boolean isKnownHost(String target) {
		// Backslashes are refused before parsing, so the decision never depends on how a backslash
		// would be read as part of the host.
		if (target.indexOf('\\') >= 0) {
			return false;
		}
		String host = Uri.parse("http://" + target).getHost();
		// A target that yields no host is refused.
		if (host == null) {
			return false;
		}
		if (Config.getBaseUrl() != null
				&& host.equalsIgnoreCase(Uri.parse(Config.getBaseUrl()).getHost())) {
			return true;
		}
		return merchantKeys != null && merchantKeys.url != null
				&& host.equalsIgnoreCase(Uri.parse(merchantKeys.url).getHost());
	}
	@Override
	public void onBackPressed() {
		// Back always leaves with result code 66 and the current extras, and never steps back
		// through the WebView history.
		Intent intent=getIntent();
		intent.putExtras(extras);
		this.setResult(66, intent);
		finish();
	}
}
