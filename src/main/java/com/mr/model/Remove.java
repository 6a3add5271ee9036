/*
 * Neither Request nor Response declares any fields. toMap is handed an object with no data of its
 * own, and the parser discards the reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class Remove extends BaseModel<Remove.Request, Remove.Response> {
	public Remove() {
		request = new Request();
		response = new Response();
	}

	public class Request {
		public Map<String, String> toMap() {
			return BeanMapUtils.toMap(this);
		}
	}

	public class Response {
		public void parseResponseParams(JSONObject jsonObj) {
		}
	}
}
