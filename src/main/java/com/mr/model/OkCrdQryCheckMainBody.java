/*
 * Request/response pair that sends a card number, password and autCode and reads back a single
 * bodyCode. The constructor creates both inner objects before any field is set.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责模型
 *
 */
@SuppressWarnings("unchecked")
public class OkCrdQryCheckMainBody extends BaseModel<OkCrdQryCheckMainBody.Request, OkCrdQryCheckMainBody.Response> {
	
	public OkCrdQryCheckMainBody() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {
		
		//卡号
		public String chkNo;
		//密码
		public String chkPswd;
		//签名验签
		public String autCode;
		
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}

	}
	
	public class Response {
		
		public String bodyCode;

		public void parseResponseParams(JSONObject params) throws JSONException {
			// bodyCode becomes an empty string when the reply has no such key.
			bodyCode = params.optString("bodyCode");
			
		}

	}

}
