package com.syrilix.okpayment.android.ui;

import android.view.View;

/**
 * The back button of the authorization page: closes it without a result.
 */
class BackClickListener implements View.OnClickListener {
	private final OAuthActivity activity;

	BackClickListener(OAuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
