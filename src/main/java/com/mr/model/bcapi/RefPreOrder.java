/*
 * Models the reversal call: the request carries the order number, a reversal reason and the chkNo
 * control id, and the response reads nothing from the reply.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 冲正
 */
public class RefPreOrder extends BaseModel<RefPreOrder.Request, RefPreOrder.Response> {
	
	public static final String REFPREORDER = "RefPreOrder";
	

	public RefPreOrder() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		/**
		 * 订单号
		 */
		public String orderNo;

		/**
		 * 冲正原因
		 */
		public String reReason;

		/**
		 * 定向密码控件id
		 */
		public String chkNo;

        @Override
        public String toString() {
			// Prints all three request fields in the order reReason, orderNo, chkNo; a field that
			// was never set prints as null.
			return "Request [reReason=" + reReason + ", orderNo=" + orderNo + ", chkNo=" + chkNo
					+ "]";
		}
    }

	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject jsonObject) {
		}
	}
}
