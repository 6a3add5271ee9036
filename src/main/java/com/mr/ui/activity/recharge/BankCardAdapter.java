/*
 * Binds one saved bank card to a row of the pay popup on RechargeByOtherVipCardActivity: the bank
 * name, a debit label with the last digits, and a logo loaded by URL. The URL is built from the
 * bank code.
 */
package com.mr.ui.activity.recharge;

import java.util.ArrayList;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;

/**
 * Bank card rows of RechargeByOtherVipCardActivity's pay popup (debit cards only): the bank's
 * logo, its name and the card's last digits.
 */
class BankCardAdapter extends CommonBaseAdapter<EntityBankCardInfo> {

	BankCardAdapter(RechargeByOtherVipCardActivity activity, ArrayList<EntityBankCardInfo> items, int layoutResId) {
		super(items, layoutResId);
	}

	@Override
	public void bindView(ViewHolder viewHolder, EntityBankCardInfo item) {
		viewHolder.setText(R.id.tv_bank_name, item.bnkName);
		// The "储蓄卡" label is fixed text and is shown whatever crdTyp holds.
		viewHolder.setText(R.id.tv_card_num, "储蓄卡 | 尾号" + item.crdNoLast);
		// The logo is set only when bnkNo is present, because calling toLowerCase on a null code
		// would throw. For example, a bnkNo of "ABC" loads the icon base URL followed by
		// "abc.png".
		if (item.bnkNo != null) {
			viewHolder.setImageUrl(R.id.iv_bank_logo, Config.getBankIconUrl() + item.bnkNo.toLowerCase() + ".png");
		}
	}
}
