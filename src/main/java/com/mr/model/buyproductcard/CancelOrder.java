/*
 * Models an order cancellation keyed only by orderNo. The response reads nothing from the reply,
 * so this class exposes no result fields.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class CancelOrder extends BaseModel<CancelOrder.Request, CancelOrder.Response> {

	public CancelOrder() {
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
	}
}
