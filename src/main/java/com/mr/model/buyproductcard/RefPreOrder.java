/*
 * Models a refund request for an order, sending reReason, orderNo and chkNo; the response parses
 * nothing from the reply.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class RefPreOrder extends BaseModel<RefPreOrder.Request, RefPreOrder.Response> {

	public RefPreOrder() {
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
		
		public String reReason;				//退款原因
		public String orderNo;				//订单号
		public String chkNo;
		
		/**
		 * Prints all three fields; a field added to Request will not appear here unless it is
		 * added by hand.
		 */
		@Override
		public String toString() {
			return "Request [reReason=" + reReason + ", orderNo=" + orderNo
					+ ", chkNo=" + chkNo + "]";
		}

	}
}
