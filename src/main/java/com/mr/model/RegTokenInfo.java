/*
 * Sends an order number and creation time and reads back a single token string. The constructor
 * must run first so that request and response exist before toMap or the parser is used.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class RegTokenInfo extends BaseModel<RegTokenInfo.Request, RegTokenInfo.Response> {
	public RegTokenInfo() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public String ordNo; //订单号//C..20
		public String creDt; //创建时间//C..14

		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
		public String token;

		public void parseResponseParams(JSONObject jsonObj) {
			// A reply without a "token" key leaves token as an empty string.
			this.token = jsonObj.optString("token");
		}
	}
}
