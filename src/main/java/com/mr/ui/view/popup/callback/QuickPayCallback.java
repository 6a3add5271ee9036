package com.mr.ui.view.popup.callback;

/**
 * Result of GetQuickPaySmsPopwind: the SMS code the user typed and the pre-transaction the code
 * was sent for.
 */
public interface QuickPayCallback {

	/**
	 * @param smsCode   the six-digit code the user entered
	 * @param ppdOutOrd the pre-transaction serial of the send response
	 * @param upopTxnTm the pre-transaction time of the send response (yyyyMMddHHmmss)
	 */
	void onVerifyCodeConfirmed(String smsCode, String ppdOutOrd, String upopTxnTm);
}
