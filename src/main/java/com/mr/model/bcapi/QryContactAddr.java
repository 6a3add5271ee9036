/*
 * Models the QryContactAddr call, which takes the user's registered phone number in Request.usrNo
 * and returns a list of delivery contacts and addresses. Response.parseResponseParams converts
 * each element of the reply's "data" array into a QryContactAddrRespInfo.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收货联系人与收获地址获取名字和联系方式
 */
public class QryContactAddr extends
		BaseModel<QryContactAddr.Request, QryContactAddr.Response> {

	/** 获取收货联系人与收货地址获取名字和联系方式 */
	public static final String QRYCONTACTADDR = "QryContactAddr";

	public QryContactAddr() {
		this.request = new Request();
		this.response = new Response();
	}

	public class Request extends BaseRequest {

		/** 注册时填写的手机号码 */
		public String usrNo;

	}

	public class Response extends BaseResponse {

		/** 返回的收货地址列表 */
		public ArrayList<QryContactAddrRespInfo> data = new ArrayList<QryContactAddrRespInfo>();

		/**
		 * An absent "data" key leaves data as the empty list it started with, so callers can
		 * iterate it without a null check.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {

			JSONArray ja = jo.optJSONArray("data");

			ArrayList<QryContactAddrRespInfo> childrenList = new ArrayList<QryContactAddrRespInfo>();
			if (ja != null) {

				for (int i = 0; i < ja.length(); i++) {
					// Elements are passed as JSON text; an element that is not an object is
					// handled inside QryContactAddrRespInfo's own catch.
					childrenList.add(new QryContactAddrRespInfo(ja.get(i)
							.toString()));
				}
				data = childrenList;
			}

		}
	}

}
