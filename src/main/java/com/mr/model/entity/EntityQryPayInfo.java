/*
 * Parses one payment-order JSON string into seven string fields with optString, so absent keys
 * become empty strings. Malformed JSON is caught and printed, which leaves all fields null.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityQryPayInfo {

	public String mercOrdNo;
	public String ordDt;
	public String ordTm;
	public String ordSts;
	public String txAmt;
	public String ordNo;

	public String pesBusTyp;

	public EntityQryPayInfo(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			mercOrdNo = jsonObject.optString("mercOrdNo");
			ordDt = jsonObject.optString("ordDt");
			ordTm = jsonObject.optString("ordTm");
			ordSts = jsonObject.optString("ordSts");
			txAmt = jsonObject.optString("txAmt");
			ordNo = jsonObject.optString("ordNo");
			pesBusTyp = jsonObject.optString("pesBusTyp");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
