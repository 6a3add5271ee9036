/*
 * Models the QryInvoiceHistory call: Request.chkNo carries a voucher number, and Response reads
 * the reply's "data" array into QryInvoiceHistoryRespInfo entries holding invoice number, company
 * name, address and phone.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QryInvoiceHistory extends BaseModel<QryInvoiceHistory.Request, QryInvoiceHistory.Response>{

	public static final String QRYINVOICEHISTORY = "QryInvoiceHistory";
	
	/**
	 * Both halves are built here, so request and response are set on a new instance.
	 */
	public QryInvoiceHistory(){
		this.request = new Request();
		this.response = new Response();
		
	}
	
	public class Request extends BaseRequest {
		public String chkNo; //凭证号
	}

	public class Response extends BaseResponse {

		public ArrayList<QryInvoiceHistoryRespInfo> data = new ArrayList<QryInvoiceHistoryRespInfo>();

		/**
		 * If the reply lacks a "data" array, the existing list stays; otherwise each element
		 * becomes one entry, in array order.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {

			JSONArray ja = jo.optJSONArray("data");

			ArrayList<QryInvoiceHistoryRespInfo> childrenList = new ArrayList<QryInvoiceHistoryRespInfo>();
			if (ja != null) {

				for (int i = 0; i < ja.length(); i++) {
					childrenList.add(new QryInvoiceHistoryRespInfo(ja.get(i).toString()));
				}
				data = childrenList;
			}
		}
	}

}
