/*
 * Ties a PaymentDialog and a BankCardPicker together: the dialog's pay method row opens the
 * picker, and the picker hands the chosen means back through onBankCardSelected, which sets it on
 * the dialog. Both are made in the constructor and kept for the life of this object. The rest of
 * the methods forward to the dialog. A default means is set before the user ever opens the picker.
 */
package com.mr.ui.view.pay;

import android.app.Activity;
import android.view.View;

import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.bankcard.BankCardSelectListener;
import com.mr.ui.view.payment.PaymentDialog;
import com.mr.ui.view.popup.listener.PopupListener;

/**
 * Cashier for an order the host creates or looks up: a PaymentDialog whose pay means come from a
 * BankCardPicker of the given scene (card package, member / point card, cash balance, bank
 * cards). When the user confirms and gives the password the host is asked for the order
 * (PayDialogListener.onConfirmPay) and answers with requestPayment; the result goes to the
 * PopupListener. A scanned member / point card number comes back through the host's
 * onActivityResult (result 33 / 32) to setBindCardNumber / setCardNumber.
 */
public class CardPaymentView implements BankCardSelectListener {

	private final PaymentDialog dialog;
	private final BankCardPicker picker;

	/**
	 * @param scene which pay means to offer, see BankCardPicker (2320-2329, 2336)
	 */
	public CardPaymentView(Activity activity, int scene, PayDialogListener payListener, PopupListener popupListener) {
		dialog = new PaymentDialog(activity, popupListener);
		dialog.setPayDialogListener(payListener);
		// Passing this makes onBankCardSelected the picker's callback.
		picker = new BankCardPicker(activity, scene, this);
		dialog.setOnPayMethodClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker.show();
			}
		});
		// The card package (else the cash balance) is chosen until the user picks another means.
		if (BankCardPicker.offers(scene, BankCardPicker.TYPE_CARD_PACKAGE)) {
			// No card object goes with the card package default, only the type.
			dialog.setPayMethod(BankCardPicker.TYPE_CARD_PACKAGE, null);
		} else if (BankCardPicker.offers(scene, BankCardPicker.TYPE_CASH)) {
			// Reached only when the scene offers no card package; when it offers neither, no means
			// is set until the user picks one.
			dialog.setPayMethod(BankCardPicker.TYPE_CASH, null);
		}
	}

	/** What is paid for and the amount in fen, shown on the sheet. */
	public void setPayInfo(String name, String amount) {
		dialog.setPayInfo(name, amount);
	}

	public void show() {
		dialog.show();
	}

	/** The host's answer to onConfirmPay: the order to pay (amount in fen). */
	public void requestPayment(String ordNo, String creDt, String amount) {
		dialog.pay(ordNo, creDt, amount);
	}

	/** A point card to pay with: the scanned number, or manual entry (manual true, ""). */
	public void setCardNumber(boolean manual, String cardNo) {
		dialog.setOkCardNumber(BankCardPicker.TYPE_POINT_CARD, manual, cardNo);
		// Shows the dialog again when it is not on screen, so the card number is applied to a
		// visible sheet.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/** A member card to pay with: the scanned number, or manual entry (manual true, ""). */
	public void setBindCardNumber(boolean manual, String cardNo) {
		dialog.setOkCardNumber(BankCardPicker.TYPE_MEMBER_CARD, manual, cardNo);
		// Same reopening as setCardNumber, for the member card.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public PaymentDialog getDialog() {
		return dialog;
	}

	/** The means picked in the BankCardPicker; a member or point card opens the card scanner. */
	@Override
	public void onBankCardSelected(int payType, EntityBankCardInfo card) {
		dialog.setPayMethod(payType, card);
		// Only member and point cards need a card number, so only they start the scanner; any
		// other means just updates the dialog.
		if (payType == BankCardPicker.TYPE_MEMBER_CARD || payType == BankCardPicker.TYPE_POINT_CARD) {
			dialog.scanOkCard();
		}
	}
}
