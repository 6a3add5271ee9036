/*
 * Holds one invoice kind, an id and a display name, read from a JSON string by key.
 */
package com.mr.model.bcapi;

import org.json.JSONException;
import org.json.JSONObject;

public class QryInvoiceRespInfo {
	
	public String invoiceId;  //发票ID
	
	public String invoiceNm;	//发票名称
	

	/**
	 * A missing key yields an empty string; unparseable input is printed and leaves both fields
	 * null.
	 */
	public QryInvoiceRespInfo(String jso) {

		try {
			JSONObject jo = new JSONObject(jso);

			invoiceId=jo.optString("invoiceId");
			invoiceNm=jo.optString("invoiceNm");

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "QryInvoiceRespInfo [invoiceId=" + invoiceId + ", invoiceNm="
				+ invoiceNm + "]";
	}

}
