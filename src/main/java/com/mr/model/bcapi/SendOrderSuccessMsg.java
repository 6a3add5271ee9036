/*
 * Models the order-success message call: the request sends only orderNo, and the response's parse
 * hook is empty, so no reply fields are kept.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

public class SendOrderSuccessMsg extends BaseModel<SendOrderSuccessMsg.Request, SendOrderSuccessMsg.Response> {

	public static final String SENDORDERSUCCESSMSG = "SendOrderSuccessMsg";

	public SendOrderSuccessMsg() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {

		/**
		 * 订单号 是
		 */
		public String orderNo;

	}

	/**
	 * 无返回参数
	 */
	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject jsonObject)  {

		}
	}
}
