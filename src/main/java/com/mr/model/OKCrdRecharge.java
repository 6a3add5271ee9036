/*
 * Request/response pair for a card call whose request carries chkNo and proCardId. The constructor
 * creates both inner objects, so the inherited request and response fields are set before any
 * caller fills or parses them.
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
public class OKCrdRecharge extends BaseModel<OKCrdRecharge.Request, OKCrdRecharge.Response> {
	
	public OKCrdRecharge() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {
		
		//支票号
		public String chkNo;
		//代理卡号系列
		public String proCardId;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}
	
	public class Response {
		
		public String chkNo;
		public String txAmt;
		public String cardNo;
		
		/**
		 * optString stores an empty string, not null, for any key the JSON lacks.
		 */
		public void parseResponseParams(JSONObject params) {
			chkNo = params.optString("chkNo");
			cardNo = params.optString("cardNo");
			txAmt = params.optString("txAmt");
			
		}

	}

}
