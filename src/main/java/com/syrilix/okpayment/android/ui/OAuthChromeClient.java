package com.syrilix.okpayment.android.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the authorization page's progress bar once the page has loaded.
 */
class OAuthChromeClient extends WebChromeClient {
	private final OAuthActivity activity;

	OAuthChromeClient(OAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if (newProgress >= 100) {
			activity.progressBar.setVisibility(View.GONE);
		}
	}
}
