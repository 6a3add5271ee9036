/*
 * Request/response pair for paying an order. The request holds user, amount, institution, bill,
 * customer and contract fields, and the response reads the creation date and internal order number
 * back from JSON.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 负责模型
 * 
 */
@SuppressWarnings("unchecked")
public class PayLifeOrder extends BaseModel<PayLifeOrder.Request, PayLifeOrder.Response> {

	public PayLifeOrder() {
		request = new Request();
		response = new Response();
	}

	public class Request {

		//用户号
		public String usrNo;
		
		public String payAmt;

		public String instCd;
		
		public String instNm;

		public String pesTyp;
		
		public String payKind;
		
		public String billDate;

		public String billKey;

		public String jrnNo;

		public String cusNm;
		
		public String mblNo;
		
		public String customerNm;

		public String contractNo;
		
		public String vipLevel;
		
		public String ordPayTyp;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
		// 创建时间
		public String creDt;
		// 内部订单号
		public String ordNo;

		public void parseResponseParams(JSONObject params) {

			// Both values default to empty strings when the reply omits them, so callers should
			// test for emptiness, not null.
			creDt = params.optString("creDt");
			ordNo = params.optString("ordNo");
		}

	}

}
