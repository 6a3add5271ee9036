package com.syrilix.okpayment.android.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hides the help page's progress bar once the page has loaded.
 */
class HelpChromeClient extends WebChromeClient {
	private final HelpActivity activity;

	HelpChromeClient(HelpActivity activity) {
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
