package com.syrilix.okpayment.android.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Catches the redirect of the Weibo authorization page and hands its url to the screen, which
 * reads the token from it; the redirect page itself is not loaded.
 */
class OAuthWebViewClient extends WebViewClient {
	/** The redirect_uri the screen puts in the authorization url. */
	private static final String REDIRECT_URI = "https://api.weibo.com/oauth2/default.html";

	private final OAuthActivity activity;

	OAuthWebViewClient(OAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url != null && url.startsWith(REDIRECT_URI)) {
			view.stopLoading();
			OAuthActivity.handleRedirectUrl(activity, url);
			return;
		}
		super.onPageStarted(view, url, favicon);
	}
}
