/*
 * Request/response pair whose request sends only mobNo. The constructor builds both inner objects,
 * and the response keeps nothing from the reply.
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
public class OKQuickSendSmsCode extends BaseModel<OKQuickSendSmsCode.Request, OKQuickSendSmsCode.Response> {
	
	public OKQuickSendSmsCode() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {
		
		//手机号
		public String mobNo;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}
	
	public class Response {
		
		/**
		 * Empty body, so nothing from the reply is stored.
		 */
		public void parseResponseParams(JSONObject params) {
		}

	}

}
