/*
 * Displays a remote help page in a WebView with JavaScript on, no caching and all cookies cleared
 * before the load, and reports the screen's start and stop to EasyTracker analytics.
 */
package com.syrilix.okpayment.android.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.google.analytics.tracking.android.EasyTracker;

public class HelpActivity extends BaseActivity implements OnClickListener {
    private Button backButton;
    private TextView titleView;
    ProgressBar progressBar;
    private WebView helpWebView;
    
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        case R.id.back_btn:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        backButton = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.webpage_help);
        backButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        helpWebView = (WebView)findViewById(R.id.help_webview);
        helpWebView.setWebChromeClient(new HelpChromeClient(this));
        
        // Form data and passwords are not stored, and LOAD_NO_CACHE makes every visit fetch the
        // page from the network.
        WebSettings settings = helpWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // CookieSyncManager is created before CookieManager is used, as older Android releases
        // require. Removing every cookie means the page loads without any earlier session.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        
        
        // The progress bar is shown here; HelpChromeClient hides it as loading ends.
        progressBar.setVisibility(View.VISIBLE);
        // clearView blanks any earlier content before the new load starts.
        helpWebView.clearView();
        helpWebView.loadUrl("http://apps.store.example/help/main.html");
    }

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees exactly the span in which the
		// screen is started.
		EasyTracker.getInstance().activityStart(this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		
	}
}
