/*
 * Model for NewAddShopcart, which sends chkNo with goods and reads orderId and chkNo back from the
 * returned data.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

public class NewAddShopcart extends BaseModel<NewAddShopcart.Request, NewAddShopcart.Response> {

	public static final String NEWADDSHOPCART = "NewAddShopcart";

	public NewAddShopcart() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		public String chkNo;
		public String goods;
	}

	public class Response extends BaseResponse {

		public String orderId;
		public String chkNo;

		@Override
		public String toString() {
			return "Response [orderId=" + orderId + ", chkNo=" + chkNo + "]";
		}

		@Override
		public void parseResponseParams(JSONObject data) {
			// optString leaves both fields as empty strings rather than null when the keys are
			// missing.
			orderId = data.optString("orderId");
			chkNo = data.optString("chkNo");
		}

	}

}
