/*
 * Copies the pay result into the screen's own starting intent and hands that intent back as the
 * result data. The caller thus gets the extras it started the screen with plus the result.
 */
package com.mr.ui.activity.cardpay;

import android.view.View;

/**
 * "确定" on the card pay result screen: like its back key, returns result 22 with the pay result
 * to PayActivity, which passes it on, and closes.
 */
class PayResultSureClickListener implements View.OnClickListener {

	private final PayResultActivity activity;

	PayResultSureClickListener(PayResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(22, activity.getIntent().putExtras(activity.payResult));
		activity.finish();
	}
}
