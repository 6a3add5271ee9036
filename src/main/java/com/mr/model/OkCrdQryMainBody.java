/*
 * Request/response pair that sends only a card number, with no password, and reads back one
 * bodyCode from the JSON reply.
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
public class OkCrdQryMainBody extends BaseModel<OkCrdQryMainBody.Request, OkCrdQryMainBody.Response> {
	
	public OkCrdQryMainBody() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {
		
		//卡号
		public String chkNo;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}
	
	public class Response {
		
		public String bodyCode;

		public void parseResponseParams(JSONObject params) {
			// A missing bodyCode yields an empty string rather than null.
			bodyCode = params.optString("bodyCode");
		}

	}

}
