/*
 * Holds one invoice entry of an order, read from a JSON string by key with optString, so an absent
 * key yields an empty string.
 */
package com.mr.model.bcapi;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

//订单发票信息
public class NewShopCardRecord3RespInfo implements Serializable {

	private static final long serialVersionUID = -2330361477545448566L;
	
	public String invType;//发票类型
	public String invNum;//请求号
	public String invMony;//发票金额

	/**
	 * Invalid JSON is caught and printed, so the object is still created, with all three fields
	 * null.
	 */
	public NewShopCardRecord3RespInfo(String jso) {

		try {
			JSONObject jo = new JSONObject(jso);

			invType=jo.optString("invType");
			invNum=jo.optString("invNum");
			invMony=jo.optString("invMony");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "NewShopCardRecord3RespInfo [invType=" + invType + ", invNum="
				+ invNum + ", invMony=" + invMony + "]";
	}

}
