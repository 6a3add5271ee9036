/*
 * Opens the bank-card protocol page from the add-card screen.
 */
package com.mr.ui.activity.bankcard;

import android.view.View;

import com.mr.ui.activity.html5.ProtocolActivity;
import com.mr.utils.misc.ActivityNavigator;

/**
 * The protocol link on AddBankCardActivity: opens the bank-card protocol page.
 */
class AddCardProtocolClickListener implements View.OnClickListener {

	private final AddBankCardActivity activity;

	AddCardProtocolClickListener(AddBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The key goes into the activity's shared extras, so any screen started later with that
		// bundle also receives it.
		activity.extras.putString("protocol", "bankcard");
		ActivityNavigator.start(activity, ProtocolActivity.class, "", activity.extras);
	}
}
