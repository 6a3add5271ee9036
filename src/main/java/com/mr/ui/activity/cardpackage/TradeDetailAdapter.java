/*
 * Lets CommonBaseAdapter hold the CardTre items and the row layout, and only fills each row in
 * bindView. The amount format is left to the details screen, so both show amounts alike.
 */
package com.mr.ui.activity.cardpackage;

import java.util.ArrayList;

import com.syrilix.okpayment.android.R;
import com.mr.model.QryOkCrdTransDetails;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;

/**
 * Rows of CardTradeRecordDetails' detail list: each card the trade was paid with and the amount
 * taken from it (fen shown as yuan).
 */
class TradeDetailAdapter extends CommonBaseAdapter<QryOkCrdTransDetails.CardTre> {

	private final CardTradeRecordDetails activity;

	TradeDetailAdapter(CardTradeRecordDetails activity, ArrayList<QryOkCrdTransDetails.CardTre> items, int layoutResId) {
		super(items, layoutResId);
		this.activity = activity;
	}

	@Override
	public void bindView(ViewHolder viewHolder, QryOkCrdTransDetails.CardTre item) {
		// The card number goes into the tv_type view of the row layout.
		viewHolder.setText(R.id.tv_type, item.cardNo);
		viewHolder.setText(R.id.tv_money, activity.formatAmount(item.sglAmt));
	}
}
