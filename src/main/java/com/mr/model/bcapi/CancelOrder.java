/*
 * Model for cancelling an order: the Request carries only the order number, and the Response
 * ignores the returned data.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

public class CancelOrder extends BaseModel<CancelOrder.Request, CancelOrder.Response> {

	public static final String CANCELORDER = "CancelOrder";

	public CancelOrder() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		/** 订单号 */
		public String orderNo;
	}

	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject data) {
		}

	}

}
