/*
 * Models a payment call for an order, sending orderNo, allMony and ip; the response parses nothing
 * from the reply.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class ToPayForOrder extends BaseModel<ToPayForOrder.Request, ToPayForOrder.Response> {

	public ToPayForOrder() {
		super();

		request = new Request();
		response = new Response();
	}
	
	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject jo) {
		}
	}

	public class Request extends BaseRequest {
		public String orderNo;
		public String allMony;
		public String ip;
	}
}
