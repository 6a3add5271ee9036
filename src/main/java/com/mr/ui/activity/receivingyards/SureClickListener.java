/*
 * Result code 20 carries no data, and finishing right after setResult hands it to the screen that
 * started this one.
 */
package com.mr.ui.activity.receivingyards;

import android.view.View;

/**
 * "确定" on the pay result screen: like its back key, tells the screens before it (result 20)
 * that the payment is over, and closes.
 */
class SureClickListener implements View.OnClickListener {

	private final PayResultActivity activity;

	SureClickListener(PayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(20);
		activity.finish();
	}
}
