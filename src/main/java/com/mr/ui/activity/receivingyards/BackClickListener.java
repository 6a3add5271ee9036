/*
 * Holds the screen it closes, so one listener instance belongs to one PayMoneyActivity.
 */
package com.mr.ui.activity.receivingyards;

import android.view.View;

/**
 * Back in PayMoneyActivity's title bar: closes the screen.
 */
class BackClickListener implements View.OnClickListener {

	private final PayMoneyActivity activity;

	BackClickListener(PayMoneyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
