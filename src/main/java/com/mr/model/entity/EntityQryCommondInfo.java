/*
 * Parses one order-query JSON string into public string fields, each read with optString so an
 * absent key becomes an empty string. orderDate is also cut by position into year, month and day.
 * Malformed JSON is caught and printed, which leaves every field null. The no-argument constructor
 * produces the same all-null state.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityQryCommondInfo {

	public String orderDate;

	public String orderYear;

	public String orderMonth;

	public String orderDay;

	public String orderTime;

	public String orderNo;

	public String merOrderNo;

	public String payAmt;

	public String orderStateNo;

	public String orderStateInfo;

	public String merName;

	public String prdcName;

	public String mercId;

	public String endTime;

	public String orderDesc;

	public String imgUrl;

	public String bnkNo;

	public String bnkName;

	public String ppdActAmt;

	public String ppdTyp;

	public String busCnl;

	public String capCorg;

	public String capTyp;

	public String capCrdNo;

	public String ordCapTyp;

	public String tradeType;

	public String trcRmk;

	/**
	 * Leaves every field null; callers set the fields directly.
	 */
	public EntityQryCommondInfo() {}

	public EntityQryCommondInfo(String jsonStr)
	{
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);

			orderDate = jsonObject.optString("orderDate");
			// Splits a compact date by position: "20160509" gives year "2016", month "05" and day
			// "09". orderDate must have at least eight characters, or substring throws an
			// exception that the JSONException handler does not catch.
			orderYear = orderDate.substring(0, 4);
			orderMonth = orderDate.substring(4, 6);
			orderDay = orderDate.substring(6, 8);
			orderTime = jsonObject.optString("orderTime");
			orderNo = jsonObject.optString("orderNo");
			merOrderNo = jsonObject.optString("merOrderNo");
			payAmt = jsonObject.optString("payAmt");
			orderStateNo = jsonObject.optString("orderStateNo");
			orderStateInfo = jsonObject.optString("orderStateInfo");

			merName = jsonObject.optString("merName");
			prdcName = jsonObject.optString("prdcName");
			mercId = jsonObject.optString("mercId");
			endTime = jsonObject.optString("endTime");
			orderDesc = jsonObject.optString("orderDesc");
			imgUrl = jsonObject.optString("imgUrl");

			bnkNo = jsonObject.optString("bnkNo");
			bnkName = jsonObject.optString("bnkName");
			ppdActAmt = jsonObject.optString("ppdActAmt");
			ppdTyp = jsonObject.optString("ppdTyp");
			busCnl = jsonObject.optString("busCnl");

			capCorg = jsonObject.optString("capCorg");
			capTyp = jsonObject.optString("capTyp");
			capCrdNo = jsonObject.optString("capCrdNo");
			ordCapTyp = jsonObject.optString("ordCapTyp");
			trcRmk = jsonObject.optString("trcRmk");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
