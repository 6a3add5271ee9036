/*
 * Model for CreatePreOrder, whose Request carries order, customer, address, payment and amount
 * fields as strings, and whose Response reads nothing from the returned data.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

public class CreatePreOrder extends BaseModel<CreatePreOrder.Request, CreatePreOrder.Response> {

	public static final String CREATEPREORDER = "CreatePreOrder";

	public CreatePreOrder() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		public String orderNo;
		public String carNo;
		public String cusNm;
		public String phNum;
		public String inTit;
		public String getAddr;
		public String payTyp;
		public String leMess;
		public String cusType;
		public String ip;
		public String userNo;
		public String txnAmt;
		public String userId;
		public String billFlg;

		@Override
		public String toString() {
			// Each Request field is listed by hand, so a field added to Request shows up here only
			// if it is also added to this string.
			return "Request [orderNo=" + orderNo + ", carNo=" + carNo + ", cusNm=" + cusNm + ", phNum=" + phNum + ", inTit=" + inTit + ", getAddr=" + getAddr
					+ ", payTyp=" + payTyp + ", leMess=" + leMess + ", cusType=" + cusType + ", ip=" + ip + ", userNo=" + userNo + ", txnAmt=" + txnAmt
					+ ", userId=" + userId + ", billFlg=" + billFlg + "]";
		}

	}

	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject data) {
		}

	}

}
