package com.mr.ui.view.bankcard;

import com.mr.model.entity.EntityBankCardInfo;

/**
 * Receives the pay means chosen in a BankCardPicker.
 */
public interface BankCardSelectListener {

	/**
	 * @param payType one of the BankCardPicker TYPE_ codes (2305 card package, 2306 member card,
	 *                2307 point card, 2308 cash balance, 2309 bank card)
	 * @param card    the chosen bank card for 2309, otherwise null
	 */
	void onBankCardSelected(int payType, EntityBankCardInfo card);
}
