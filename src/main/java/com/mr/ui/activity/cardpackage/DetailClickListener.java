/*
 * Reads and writes the screen's detailList directly, so that list must exist before the row can be
 * tapped.
 */
package com.mr.ui.activity.cardpackage;

import android.view.View;

/**
 * "交易明细" row of CardTradeRecordDetails: shows or hides the list of cards the trade was paid
 * with.
 */
class DetailClickListener implements View.OnClickListener {

	private final CardTradeRecordDetails activity;

	DetailClickListener(CardTradeRecordDetails activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only VISIBLE turns to GONE; GONE and INVISIBLE both turn to VISIBLE.
		activity.detailList.setVisibility(activity.detailList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
