/*
 * Lookup by crdNo that reads back the bank number and name, card type, several routing and flag
 * fields, and crdLast, all as strings from the JSON reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 负责模型
 * 
 */
@SuppressWarnings("unchecked")
public class QryCrdInfo extends BaseModel<QryCrdInfo.Request, QryCrdInfo.Response> {
	public QryCrdInfo() {
		request = new Request();
		response = new Response();
	}

	public class Request {

		public String crdNo;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {

		public String bnkNo;
		public String bnkName;
		public String crdTyp;
		public String rutCorg;
		public String cnlTyp;
		public String crdFlg;
		public String crdLast;

		public void parseResponseParams(JSONObject params) {

			// Absent keys give empty strings, so every field is non-null once parsing finishes.
			bnkNo = params.optString("bnkNo");
			bnkName = params.optString("bnkName");
			crdTyp = params.optString("crdTyp");
			rutCorg = params.optString("rutCorg");
			cnlTyp = params.optString("cnlTyp");
			crdFlg = params.optString("crdFlg");
			crdLast = params.optString("crdLast");
		}

	}
}
