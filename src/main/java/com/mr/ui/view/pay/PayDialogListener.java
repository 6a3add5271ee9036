package com.mr.ui.view.pay;

/**
 * Host of a CardPaymentView: asked for the order once the user has chosen how to pay and given
 * the password; the host answers with CardPaymentView.requestPayment(ordNo, creDt, amount).
 */
public interface PayDialogListener {

	/** The user confirmed the payment: create (or look up) the order and hand it to the view. */
	void onConfirmPay();
}
