/*
 * Models the payment-serial call: the request sends orderNo, allMony and ip as strings, and the
 * response stores nothing from the reply because its parse hook is empty.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 生成支付流水
 */
public class ToPayForOrder extends BaseModel<ToPayForOrder.Request, ToPayForOrder.Response> {


	public static final String TOPAYFORORDER = "ToPayForOrder";

	public ToPayForOrder() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {

		/**
		 * 客户订单号 	分单后每笔订单的唯一标识号
		 * 限长（24）
		 */
		public String orderNo;

		/**
		 *总金额 	总支付金额
		 * 限长（16）
		 */
		public String allMony;

		/**
		 * IP 	由服务端向APP输出的参数，为后续APP获取地址提供支撑
		 * 限长（40）
		 */
		public String ip;

	}

	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject jsonObject) {

		}
	}
}
