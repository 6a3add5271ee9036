/*
 * Request/response pair that sends a user number and reads back qrNoInfo. The constructor creates
 * both inner objects so they can be filled and parsed straight away.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 收款码接口
 *
 */
@SuppressWarnings("unchecked")
public class PayeeCode extends BaseModel<PayeeCode.Request, PayeeCode.Response> {
	
	public PayeeCode() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {
		
		public String userNo;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}
	
	public class Response {
		
		public String qrNoInfo;
		
		public void parseResponseParams(JSONObject params) {
			qrNoInfo = params.optString("qrNoInfo");
		}

	}

}
