/*
 * Request/response pair for a payment made only with the card. The request collects order, user,
 * card and amount fields. The response copies the internal order number, merchant id and merchant
 * serial number from the JSON reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 只有国民卡的支付
 * 
 */
@SuppressWarnings("unchecked")
public class OnlyOKCrdPay extends BaseModel<OnlyOKCrdPay.Request, OnlyOKCrdPay.Response> {
	

	public OnlyOKCrdPay() {

		request = new Request();
		response = new Response();
	}
	
	public class Request {
		
		//创建日期
		public String creDt;
		//用户号
		public String userNo;
		//商题订单号
		public String ordNo;
		//国名卡卡号
		public String chkNo;
		//国民卡密码
		public String chkPswd;
		//国民卡类型
		public String okCrdTyp;
		//国民卡支付金额
		public String okCardPayAmt;
		//签名对方
		public String autCode;
		
		//国名卡密码
		public String okCrdPswd;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}
	
	public class Response {

		// 内部订单号
		public String ordNo;
		// 商户号
		public String mercId;
		//商户流水号
		public String mercOrdNo;

		public void parseResponseParams(JSONObject params) {

			// Each optString falls back to an empty string, so none of the three fields is null
			// after parsing, even when the reply omits them.
			mercOrdNo = params.optString("mercOrdNo");
			ordNo = params.optString("ordNo");
			mercId = params.optString("mercId");
		}
		
	}
}
