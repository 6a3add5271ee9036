/*
 * Shows one product page inside a WebView. onCreate sets up the title bar and reads the page
 * address and two codes from the launching Intent. It enables JavaScript, turns off form and
 * password saving, removes all cookies, and then loads the address through reloadPage. When a
 * later Intent reaches this running instance, it replaces the address with an order URL built from
 * the session token, the two stored codes and quantity, and loads that. Lifecycle hooks stop
 * loading when the screen is finishing, clear the cache on destroy and report start and stop to
 * analytics.
 */
package com.syrilix.okpayment.android.bbb;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.ui.AccountService;
import com.syrilix.okpayment.android.ui.BaseActivity;
import com.google.analytics.tracking.android.EasyTracker;

public class BbbSpDetailActivity extends BaseActivity {

	private TextView titleText;
	private Button backButton;
	AppContext appContext;
	String url = "";
	String quantity;
	private String dshhCode;
	private String dsphhCode;
    private WebView webView;
	ProgressBar progressBar;
	
	/**
	 * Shows the progress bar and blanks the current page before loading, so old content does not
	 * stay visible while the new page is fetched. It reads the url field, so callers must set url
	 * first.
	 */
	private void reloadPage() {
		AccountService.showProgress(progressBar);
		webView.clearView();  
    	webView.loadUrl(url);      
	}
	
	/**
	 * The back key closes the screen at once instead of stepping back through pages visited inside
	 * the WebView.
	 */
	@Override  
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		appContext=(AppContext)getApplication();
		backButton=(Button) findViewById(R.id.backbtn);
		titleText=(TextView) findViewById(R.id.title);
		titleText.setText("商品详情");
		progressBar = (ProgressBar) this.findViewById(R.id.progress);
		backButton.setOnClickListener(new SpDetailBackListener(this));
		Intent intent = getIntent();
		this.url = intent.getStringExtra("url");
		this.dshhCode = intent.getStringExtra("dshh");
		this.dsphhCode = intent.getStringExtra("dsphh");
		webView = (WebView)findViewById(R.id.webview);
		webView.setWebViewClient(new SpDetailWebViewClient(this));
		webView.setWebChromeClient(new SpDetailChromeClient(this));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT );
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// The sync manager is created before the cookie manager is used. All cookies are then
		// removed, so the first page load here starts with no stored cookies.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		reloadPage();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing true also deletes cached files on disk, not only the in-memory cache.
		webView.clearCache(true);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		url = "https://go.shop.example/okzf/spOrder?token=" + appContext.getToken() + "&client_id=YOUR_CLIENT_ID&dshh=" +
        		dshhCode + "&dsphh=" + dsphhCode + "&sl=" + quantity;
		reloadPage();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Loading is stopped only when the screen is closing for good, not when another screen
		// merely covers it.
		if(isFinishing()) {
			webView.stopLoading();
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
