/*
 * Models pre-order creation: the request holds the customer, delivery, amount and payment fields
 * to send, while the response reads nothing from the reply. Request and Response are inner
 * classes, so the constructor creates them through this instance.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

/**
 * 创建预下单
 * 
 */
public class CreatePreOrder extends BaseModel<CreatePreOrder.Request, CreatePreOrder.Response> {

	public CreatePreOrder() {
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
		
		public String userNo;			//用户号
		public String orderNo;
		public String cusNm;			//客户姓名
		public String cusType;			//证件类型
		public String phNum;			//手机号码
		public String getAddr;			//收货地址
		public String txnAmt;			//交易金额
		public String payTyp;
		public String userId;
		public String inTit;
		public String ip;
		public String carNo;
		public String leMess;
		public String billFlg;
	}
}
