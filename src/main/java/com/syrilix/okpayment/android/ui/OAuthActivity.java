/*
 * Runs Weibo's OAuth 2 authorize page in a WebView, using response_type "token" so the token comes
 * back in the redirect URL. Cookies are cleared before loading, so a fresh login is required.
 * handleRedirectUrl is static and package-visible, so the WebView helper classes built with this
 * activity can pass it a URL. On a token that passes the check, it stores the token, sets result
 * code 300 and finishes.
 */
package com.syrilix.okpayment.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.ShareUtils;
import com.weibo.sdk.android.a_2;

import java.util.HashMap;
import java.util.Map;

public class OAuthActivity extends Activity {
	private Button backButton;
	private TextView titleText;
	private WebView webView;
	ProgressBar progressBar;

	// 解析授权回调地址中的参数，保存有效的 token 后关闭页面
	static void handleRedirectUrl(OAuthActivity activity, String url) {
		// ShareUtils.decodeUrl turns the URL's parameters into Bundle keys such as access_token,
		// expires_in and uid.
		Bundle values = ShareUtils.decodeUrl(url);
		String error = values.getString("error");
		String errorCode = values.getString("error_code");
		new Intent().putExtras(values);
		// If either the error or the error_code parameter is present, the activity finishes
		// without setting a result, so the caller gets the default canceled result.
		if (error == null && errorCode == null) {
			String token = values.getString("access_token");
			String expiresIn = values.getString("expires_in");
			String uid = values.getString("uid");
			a_2 accessToken = new a_2(token, expiresIn, uid);
			// Only when a() returns true is the token passed to com.weibo.sdk.android.b.a.a and
			// result 300 set. Otherwise a toast is shown and the activity finishes with no result.
			if (accessToken.a()) {
				com.weibo.sdk.android.b.a.a(activity, accessToken);
				activity.setResult(300);
				Toast.makeText(activity, R.string.weibo_auth_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "token已过期，请重新授权", Toast.LENGTH_SHORT).show();
			}
			activity.finish();
		} else {
			activity.finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole flow instead of stepping back through the WebView's history.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauthactivity_layout);

		backButton = (Button) findViewById(R.id.back_bt);
		titleText = (TextView) findViewById(R.id.activity_title);
		titleText.setText(R.string.oauth_title);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);

		backButton.setOnClickListener(new BackClickListener(this));

		webView = (WebView) findViewById(R.id.oauth_webview);
		webView.setWebViewClient(new OAuthWebViewClient(this));
		webView.setWebChromeClient(new OAuthChromeClient(this));
		WebSettings webSettings = webView.getSettings();
		// JavaScript is on for the authorize page, while form data, passwords and the HTTP cache
		// are not kept.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// Removing every cookie forces a new sign-in instead of reusing an earlier web session.
		cookieManager.removeAllCookie();

		progressBar.setVisibility(View.VISIBLE);

		webView.clearView();
		// 生成授权链接
		Map<String, String> map = new HashMap<String, String>();
		// These parameters are encoded by ShareUtils.encodeUrl. The redirect_uri is the address
		// whose parameters handleRedirectUrl reads.
		map.put("client_id", "YOUR_WEIBO_APP_KEY");
		map.put("response_type", "token");
		map.put("redirect_uri", "https://api.weibo.com/oauth2/default.html");
		map.put("display", "mobile");
		String accessUrl = "https://api.weibo.com/oauth2/authorize?" + ShareUtils.encodeUrl(map);
		// 添加关注用户的scope
		String scope = "&scope=friendships_groups_read,friendships_groups_write,follow_app_official_microblog";
		// The scope is appended raw, outside encodeUrl, so its commas stay literal in the URL.
		accessUrl += scope;

		webView.loadUrl(accessUrl);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Passing true clears the disk cache as well as the memory cache.
		webView.clearCache(true);
	}

	protected void onPause() {
		super.onPause();
		// Loading stops only when the activity is finishing, not on an ordinary pause.
		if (this.isFinishing())
			webView.stopLoading();
	}
}
