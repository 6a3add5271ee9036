/*
 * Models the resend call for one order: the request sends only orderNo, and the response keeps no
 * fields because its parse hook is empty.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 重发微信出货
 */
public class ResendActCode extends BaseModel<ResendActCode.Request, ResendActCode.Response> {

	public static final String RESENDACTCODE = "ResendActCode";
	
	public ResendActCode() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {

		/**
		 * 订单号<br>
		 */
		public String orderNo;

	}

	/**
	 * 无返回参数
	 */
	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject jsonObject) {

		}
	}
}
