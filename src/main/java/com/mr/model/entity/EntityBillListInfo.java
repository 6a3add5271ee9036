/*
 * Parses one bill-list JSON object string into public string fields. Each field uses optString, so
 * a missing key yields an empty string instead of throwing. orderMonth is then cut from orderDate
 * by position.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityBillListInfo {

	public String orderNo;
	public String orderStateNo;
	public String orderStateInfo;
	public String imgUrl;
	public String payAmt;
	public String orderTime;
	public String orderDate;
	public String orderMonth;
	public String orderDesc;
	public String tradeType;
	public String merOrderNo;
	public String merName;
	public String prdcName;
	public String mercId;
	public String endTime;
	public String bnkNo;
	public String bnkName;
	
	public EntityBillListInfo(String jsonStr)
	{
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			
			orderNo = jsonObject.optString("orderNo");
			orderStateNo = jsonObject.optString("orderStateNo");
			orderStateInfo = jsonObject.optString("orderStateInfo");
			imgUrl = jsonObject.optString("imgUrl");
			payAmt = jsonObject.optString("payAmt");
			orderTime = jsonObject.optString("orderTime");
			orderDate = jsonObject.optString("orderDate");
			// Takes the characters at indexes 4 and 5, so "20160509" gives "05". orderDate needs
			// at least six characters; with fewer, or with an absent key that gives an empty
			// string, substring throws StringIndexOutOfBoundsException. That exception is not
			// caught here and leaves the constructor.
			orderMonth = orderDate.substring(4, 6);
			orderDesc = jsonObject.optString("orderDesc");
			tradeType = jsonObject.optString("tradeType");
			merOrderNo = jsonObject.optString("merOrderNo");
			merName = jsonObject.optString("merName");
			prdcName = jsonObject.optString("prdcName");
			mercId = jsonObject.optString("mercId");
			endTime = jsonObject.optString("endTime");
			bnkNo = jsonObject.optString("bnkNo");
			bnkName = jsonObject.optString("bnkName");
			
		} catch (JSONException e) {
			// Only malformed JSON reaches this handler. Parsing fails before any assignment, so
			// the object is built with every field null.
			e.printStackTrace();
		}
	}
}
