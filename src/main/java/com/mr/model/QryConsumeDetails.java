/*
 * Order-detail lookup by user number and order number. The response copies eleven string fields
 * from the JSON reply, covering date, time, paid and refunded amounts, state code and text, and
 * merchant and product names, among others.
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
public class QryConsumeDetails extends BaseModel<QryConsumeDetails.Request, QryConsumeDetails.Response> {
	
	public QryConsumeDetails() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {

		public String userNo;
		
		public String orderNo;
		
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}	
	}
	
	public class Response {
		
        public String orderDate;
        public String orderTime;
        public String payAmt;
        public String refundAmt;
        public String orderStateNo;
        public String orderStateInfo;
        public String merName;
        public String prdcName;
        public String splCapCorg;
        public String mercOrderNo;
        public String payCapMod;

		public void parseResponseParams(JSONObject params) {
            // optString turns each missing key into an empty string, so all eleven fields are
            // non-null after this runs, and the amounts stay unparsed text.
            orderDate = params.optString("orderDate");
            orderTime = params.optString("orderTime");
            payAmt = params.optString("payAmt");
            refundAmt = params.optString("refundAmt");
            orderStateNo = params.optString("orderStateNo");
            orderStateInfo = params.optString("orderStateInfo");
            merName = params.optString("merName");
            prdcName = params.optString("prdcName");
            splCapCorg = params.optString("splCapCorg");
            mercOrderNo = params.optString("mercOrderNo");
            payCapMod = params.optString("payCapMod");
		}
	}

}
