package com.mr.ui.activity.payment.view;

/**
 * Receives the pay means chosen in a PayPanel. For a member or point card the host opens the card
 * scanner; otherwise the pay password is already in PayPanel.payPassword.
 */
public interface OnPayTypeSelectedListener {

	/**
	 * @param selectedAccount the label of the chosen row ("现金余额", "会员卡", "积点卡", a bank card ...)
	 * @param payType         "0" cash balance, "1" bank card (quick pay with SMS), "2" card package;
	 *                        "" for a member or point card
	 * @param cardPayAmt      for "2" the amount the cards pay, in fen (the amount set on the panel)
	 * @param cardPayFee      for "2" the card fee, in fen
	 */
	void onPayTypeSelected(String selectedAccount, String payType, String cardPayAmt, String cardPayFee);
}
