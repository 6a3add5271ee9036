/*
 * Parses one bound-card JSON object string into public string fields through optString, so absent
 * keys become empty strings. isChecked holds the selection state; it is false when the object is
 * created and is read and written through getChecked and setChecked. On malformed JSON the
 * exception is printed and every string field stays null.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityBindCrdInfo {
	public String agrNo;
	public String bnkNo;
	public String bnkName;
	public String crdTyp;
	public String crdNoLast;
	public String bindTyp;
	public String stokAmtLimit;
	public String dayAmtLimit;
	public String validFlag;

//    是否选中  默认为false  即不选中
	public boolean isChecked = false;
	//获取是否选中状态
	public boolean getChecked(){
		return isChecked;
	}
	//设置是否选中状态
	public void setChecked(boolean status){
		isChecked = status;
	}



	public EntityBindCrdInfo(String jsonStr)
	{
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			
			agrNo = jsonObject.optString("agrNo");
			bnkNo = jsonObject.optString("bnkNo");
			bnkName = jsonObject.optString("bnkName");
			crdTyp = jsonObject.optString("crdTyp");
			crdNoLast = jsonObject.optString("crdNoLast");
			bindTyp = jsonObject.optString("bindTyp");
			stokAmtLimit = jsonObject.optString("stokAmtLimit");
			dayAmtLimit = jsonObject.optString("dayAmtLimit");
			validFlag = jsonObject.optString("validFlag");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
