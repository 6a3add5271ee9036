/*
 * Holds one invoice history entry, either parsed from a JSON string or built locally from a
 * checked flag and a comNm. Its isChecked field is a local selection flag that is not read from
 * JSON.
 */
package com.mr.model.bcapi;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QryInvoiceHistoryRespInfo  implements Serializable {

	private static final long serialVersionUID = 1206702864511584691L;

		
	/** 发票号码 */
	public String mercNo;
	
	/** 发票信息 */
	public String comNm;
	
	/**地址信息 */
	public String comAddr;

	/**发票电话信息 */
	public String comTel;
	
	/** 选中的 */
	public boolean isChecked;
	
	

	/**
	 * Builds an entry without JSON: only isChecked and comNm are set, and mercNo, comAddr and
	 * comTel stay null.
	 */
	public QryInvoiceHistoryRespInfo(boolean isChecked, String comNm) {
		super();
		this.isChecked = isChecked;
		this.comNm = comNm;
	}

	/**
	 * Reads four keys with optString, so absent keys become empty strings. isChecked starts false,
	 * and invalid JSON leaves the string fields null.
	 */
	public QryInvoiceHistoryRespInfo(String jso) {

		try {
			JSONObject jo = new JSONObject(jso);

			mercNo=jo.optString("mercNo");
			comNm=jo.optString("comNm");
			comAddr=jo.optString("comAddr");
			comTel=jo.optString("comTel");

			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "QryInvoiceHistoryRespInfo [mercNo=" + mercNo + ", comNm="
				+ comNm + ", comAddr=" + comAddr + ", comTel=" + comTel + "]";
	}
}
