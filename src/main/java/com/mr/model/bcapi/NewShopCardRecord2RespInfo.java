/*
 * Holds one product line of a purchase record, parsed from a JSON string whose keys match the
 * field names; a missing key becomes an empty string. NewShopCardRecord1RespInfo builds one of
 * these for each element of its "data2" array.
 */
package com.mr.model.bcapi;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买记录具体产品信息
 */
public class NewShopCardRecord2RespInfo implements Serializable {

	private static final long serialVersionUID = 6705463132121244500L;
	
	/** 临时显示名称 */
	public String tmpShowName = "";

	public String orderNo;  //订单编号
	public String cardTyp;  //卡册类型
	public String crdType;  //卡册编号
	public String crdTypeCn;//卡册名称
	public String ordNum;   //订购数量
	public String ddj;      //订单价

	/**
	 * A string that is not valid JSON is printed and swallowed, leaving every parsed field null;
	 * tmpShowName is not read from JSON and keeps its empty-string start.
	 */
	public NewShopCardRecord2RespInfo(String jso) {

		try {
			JSONObject jo = new JSONObject(jso);
			orderNo = jo.optString("orderNo");
			cardTyp = jo.optString("cardTyp");
			crdType = jo.optString("crdType");
			crdTypeCn = jo.optString("crdTypeCn");
			ordNum = jo.optString("ordNum");
			ddj=jo.optString("ddj");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "NewShopCardRecord2RespInfo [orderNo=" + orderNo + ", cardTyp="
				+ cardTyp + ", crdType=" + crdType + ", crdTypeCn=" + crdTypeCn
				+ ", ordNum=" + ordNum + ", ddj=" + ddj + "]";
	}
	
	
}
