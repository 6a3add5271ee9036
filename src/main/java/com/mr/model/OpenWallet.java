/*
 * Request/response pair that sends a user number, real name and ID number. The response parser is
 * empty, so after a call the response object holds nothing from the reply.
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
public class OpenWallet extends
		BaseModel<OpenWallet.Request, OpenWallet.Response> {
	
	public OpenWallet() {
		request = new Request();
		response = new Response();
	}
	
	public class Request {

		//用户号
		public String userNo;
		
		//真实姓名
		public String cusRealName;
		
		//身份证号
		public String idNo;

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}
	
	public class Response {

		public void parseResponseParams(JSONObject params) {

		}
	}

}
