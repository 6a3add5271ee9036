/*
 * Sends a member card number and reads back its status; Response.isOK turns that status into a yes
 * or no.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Server method "QryCrdSts": the status of the member card (chkNo) linked to a card purchase.
 * The reply's crdSts is the card status; "12" marks a frozen (not usable) card.
 */
public class QryCrdSts extends BaseModel<QryCrdSts.Request, QryCrdSts.Response> {

	/**
	 * The server method name, kept as a constant for callers.
	 */
	public static final String QRYCRDSTS = "QryCrdSts";

	public QryCrdSts() {
		this.request = new Request();
		this.response = new Response();
	}

	public class Request extends BaseRequest {
		public String chkNo; //会员卡号
	}

	public class Response extends BaseResponse {
		public String crdSts; //卡状态，12为冻结

		@Override
		public void parseResponseParams(JSONObject jo) {
			// optString gives "" when the key is missing, which isOK then treats as not OK.
			crdSts = jo.optString("crdSts");
		}

		/**
		 * True when the reply gave a card status and it is not the frozen status "12". A reply
		 * without crdSts counts as not OK.
		 */
		public boolean isOK() {
			// E.g. "01" gives true, while "12" and "" give false.
			return !TextUtils.isEmpty(crdSts) && !TextUtils.equals(crdSts, "12");
		}
	}

}
