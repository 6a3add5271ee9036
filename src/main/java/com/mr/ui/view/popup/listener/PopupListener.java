package com.mr.ui.view.popup.listener;

/**
 * Listener of the payment popups (PaymentDialog, CardPaymentView): the order was paid, or a
 * password / SMS step was left without paying (hosts of CardPaymentView then show the pay view
 * again).
 */
public interface PopupListener {

	/**
	 * The pay request succeeded.
	 *
	 * @param returnCode the server's return code
	 * @param message    the server's message
	 * @param ordNo      the number of the paid order
	 */
	void onPaySuccess(String returnCode, String message, String ordNo);

	/** The password or SMS popup was closed, or the payment failed, without paying. */
	void onPopupDismiss();
}
