/*
 * Model for deleting a delivery address by its addrId; the Response reads nothing from the
 * returned data.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 删除收货地址
 */
public class DelContactAddr extends BaseModel<DelContactAddr.Request, DelContactAddr.Response> {

	public static final String DELCONTACTADDR = "DelContactAddr";

	public DelContactAddr() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		/** 收货地址索引 */
		public String addrId;
	}

	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject data) {
		}
	}

}
