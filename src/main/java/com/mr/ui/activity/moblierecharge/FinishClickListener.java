/*
 * Typed to any Activity, so each result screen can pass itself and have 完成 close it.
 */
package com.mr.ui.activity.moblierecharge;

import android.app.Activity;
import android.view.View;

/**
 * "完成" on the phone/life payment result screens: closes the result screen.
 */
class FinishClickListener implements View.OnClickListener {

	private final Activity activity;

	FinishClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
