/*
 * Carries a member id and an SMS code to be checked. The response parser has an empty body, so no
 * reply fields are stored in Response.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class RegisterChkSms extends BaseModel<RegisterChkSms.Request, RegisterChkSms.Response> {
	public RegisterChkSms() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String userId;//会员id
		public String smsCode;//短信验证码

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
		/**
		 * The JSON argument is never read.
		 */
		public void parseResponseParams(JSONObject jsonObj) {

		}
	}
}
