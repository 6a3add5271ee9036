/*
 * Handles a tap on one bank card in the pay popup. It closes the popup and records bank card
 * payment and which card was chosen. It then puts the card and the recharge target into the
 * activity's shared extras bundle and opens RechargeByCashAndBnkCardActivity with them.
 */
package com.mr.ui.activity.recharge;

import android.view.View;
import android.widget.AdapterView;

import com.mr.utils.misc.ActivityNavigator;

/**
 * A bank card of RechargeByOtherVipCardActivity's pay popup: the typed card (type 3, see
 * BalanceClickListener) is recharged from that card on RechargeByCashAndBnkCardActivity, as the
 * card package list does; the card is kept as the one chosen last.
 */
class BankCardItemClickListener implements AdapterView.OnItemClickListener {

	private final RechargeByOtherVipCardActivity activity;

	BankCardItemClickListener(RechargeByOtherVipCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed before navigating, so it does not stay attached to the activity
		// being left.
		activity.popupWindow.dismiss();
		activity.payType = "bankcard";
		// The list position is also the index into activity.bankCards, which the next line reads.
		activity.selectedIndex = position;
		activity.extras.putSerializable("entitybankcardinfo", activity.bankCards.get(position));
		activity.extras.putString("type", "bank");
		activity.extras.putString("cardType", "3");
		// cardNo holds the number that NextClickListener confirmed once both fields matched, not
		// the text still being typed.
		activity.extras.putString("cardId", activity.cardNo);
		ActivityNavigator.start(activity, RechargeByCashAndBnkCardActivity.class, "", activity.extras);
	}
}
