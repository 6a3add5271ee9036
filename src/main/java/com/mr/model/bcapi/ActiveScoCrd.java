/*
 * Model for the ActiveScoCrd call: the constructor creates one Request, whose order number, yard
 * and card number the caller fills, and one Response whose parsing reads nothing from the returned
 * data.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 积分卡激活操作
 */
public class ActiveScoCrd extends BaseModel<ActiveScoCrd.Request, ActiveScoCrd.Response> {

	public static final String ACTIVESCOCRD = "ActiveScoCrd";

	public ActiveScoCrd() {
		request = new Request();
		response = new Response();
	}

	/**
	 * 请求参数
	 */
	public class Request extends BaseRequest {
		public String orderNo; // 合作商订单号
		public String yard; // 场地号
		/** 积分卡卡号 */
		public String cardNo; // 卡号
	}

	/**
	 * 响应参数
	 */
	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject data) {
		}
	}

}
