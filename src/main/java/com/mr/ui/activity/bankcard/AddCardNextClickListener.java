/*
 * Turns a valid card entry into the reserved-information step. onClick sends one QryCrdInfo
 * request for the typed number. onResponse parses the reply into that same query object, and
 * openCardPswStep copies the card fields into the activity's shared extras bundle before starting
 * AddBankCardPswActivity. The listener holds the query object and the space-free number between
 * the click and the reply, so each reply is read against the most recent click. The activity's
 * dialog is shown before the request and dismissed in both callbacks.
 */
package com.mr.ui.activity.bankcard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryCrdInfo;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * "下一步" on AddBankCardActivity: once holder, card number and agreement pass validateInput, asks
 * the server which bank the card is of (QryCrdInfo) and opens AddBankCardPswActivity with the card's
 * information, for the bank's reserved phone and the SMS code.
 */
class AddCardNextClickListener implements View.OnClickListener, IRequestListener {

	/** Request code of the reserved-information step. */
	private static final int REQUEST_CARD_PSW = 1;

	private final AddBankCardActivity activity;
	/**
	 * Created anew on each valid click; onResponse parses into its response, so it must be set
	 * before the request goes out.
	 */
	private QryCrdInfo cardInfoQuery;
	/**
	 * The typed number without spaces, kept for the extras and for the last-four fallback.
	 */
	private String cardNo;

	AddCardNextClickListener(AddBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.validateInput()) {
			// The spaces the input shows are removed, e.g. "6222 0200 1234" becomes
			// "622202001234".
			cardNo = activity.etCardNo.getText().toString().replace(" ", "");
			cardInfoQuery = new QryCrdInfo();
			cardInfoQuery.request.crdNo = cardNo;
			activity.dialog.show();
			activity.sendRequest("QryCrdInfo", cardInfoQuery.request.toMap(), this);
		}
	}

	@Override
	public void onResponse(String requestName, JSONObject response, String message) {
		activity.dialog.dismiss();
		// handleReturnCode sees the common return code first, with the activity's extras; when it
		// reports the code as handled, nothing more is done here.
		if (ResponseChecker.handleReturnCode(activity, MR_ApplicationController.responseCommon.getReturnCode(), activity.extras)) {
			return;
		}
		// Only this return code leads on to the next step; any other code shows the server's
		// message and keeps the user on this screen.
		if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
			cardInfoQuery.response.parseResponseParams(response);
			openCardPswStep(cardInfoQuery.response);
		} else {
			ToastUtils.show(activity, MR_ApplicationController.responseCommon.getMessage());
		}
	}

	@Override
	public void onErrorResponse(String requestName, MR_VolleyError error, String message) {
		// Only the dialog is closed, and the typed entry stays as it was.
		activity.dialog.dismiss();
	}

	/** Hands the card's information on to the reserved-information step. */
	private void openCardPswStep(QryCrdInfo.Response card) {
		String cardLast = card.crdLast;
		// When the reply has no last digits, the last four typed digits are used instead, e.g.
		// 622202001234 gives 1234.
		if (TextUtils.isEmpty(cardLast)) {
			cardLast = cardNo.substring(cardNo.length() - 4);
		}
		// These keys go into the same bundle that other listeners of the activity also write to,
		// so earlier values such as protocol travel along.
		activity.extras.putString("crdNo", cardNo);
		activity.extras.putString("bnkNo", card.bnkNo);
		activity.extras.putString("bnkName", card.bnkName);
		activity.extras.putString("crdTyp", card.crdTyp);
		activity.extras.putString("rutCorg", card.rutCorg);
		activity.extras.putString("cnlTyp", card.cnlTyp);
		activity.extras.putString("crdLast", cardLast);
		activity.extras.putString("crdNoLast", cardLast);
		// A user number already in the extras is kept; UserUtils supplies one only when it is
		// absent or empty.
		if (TextUtils.isEmpty(activity.extras.getString("userNo"))) {
			activity.extras.putString("userNo", UserUtils.getUserNo());
		}
		Intent pswIntent = new Intent(activity, AddBankCardPswActivity.class);
		pswIntent.putExtras(activity.extras);
		// Started for a result, so the outcome comes back to AddBankCardActivity under
		// REQUEST_CARD_PSW.
		activity.startActivityForResult(pswIntent, REQUEST_CARD_PSW);
	}
}
