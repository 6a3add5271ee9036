/*
 * Parses one outlet record from a JSON object string into public string fields, each read from the
 * key of the same name. Two of those fields hold codes, which the label getters turn into display
 * text. The getters read the fields the constructor filled in.
 */
package com.mr.model.entity.buyproductcard;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityQryOfflineMercList implements Serializable {
	
	private static final long serialVersionUID = 7335874878728348796L;

	public EntityQryOfflineMercList(String result) {
		// Each optString call returns an empty string when its key is absent, so well-formed JSON
		// with missing keys still leaves every field non-null.
		try {
			JSONObject res = new JSONObject(result);
			outletId = res.optString("outletId");
			fullName = res.optString("fullName");
			shortName = res.optString("shortName");
			areaId = res.optString("areaId");
			cityId = res.optString("cityId");
			address = res.optString("address");
			addressRemark = res.optString("addressRemark");
			phNum = res.optString("phNum");
			conNum = res.optString("conNum");
			faxNo = res.optString("faxNo");
			email = res.optString("email");
			content = res.optString("content");
			traffic = res.optString("traffic");
			driveRoute = res.optString("driveRoute");
			outletType = res.optString("outletType");
			openingDate = res.optString("openingDate");
			openingTime = res.optString("openingTime");
			lngNo = res.optString("lngNo");
			latNo = res.optString("latNo");
			makeCt = res.optString("makeCt");
			makeNo = res.optString("makeNo");
			opeBank = res.optString("opeBank");
			cnArea = res.optString("cnArea");
			codeNo = res.optString("codeNo");
	   } catch (JSONException e) {
		   e.printStackTrace();
	   }
	}

	public String outletId;
	public String fullName;
	public String shortName;
	public String areaId;
	public String cityId;
	public String address;
	public String addressRemark;
	public String phNum;
	public String conNum;
	public String faxNo;
	public String email;
	public String content;
	public String traffic;
	public String driveRoute;
	public String outletType;
	public String openingDate;
	public String openingTime;
	public String lngNo;
	public String latNo;
	public String makeCt;
	public String makeNo;
	public String opeBank;
	public String cnArea;
	public String codeNo;
	
	/**
	 * Maps outletType "01" and "02" to fixed labels. Any other code returns an empty string,
	 * including the empty string produced by a missing key.
	 */
	public String getOutletType(){
		if(outletType.equals("01")){
			return "官方";
		}else if(outletType.equals("02")){
			return "代理";
		}
		return "";
	}
	
	/**
	 * Follows the same scheme for openingDate, where "01" and "02" give their day-range labels.
	 * For example, a record with openingDate "03" yields "".
	 */
	public String getOpeningDate(){
		if(openingDate.equals("01")){
			return "仅工作日";
		}else if(openingDate.equals("02")){
			return "周一至周日";
		}
		return "";
	}

	@Override
	public String toString() {
		return "EntityQryOfflineMercList [outletId=" + outletId + ", fullName="
				+ fullName + ", shortName=" + shortName + ", areaId=" + areaId
				+ ", cityId=" + cityId + ", address=" + address
				+ ", addressRemark=" + addressRemark + ", phNum=" + phNum
				+ ", conNum=" + conNum + ", faxNo=" + faxNo + ", email="
				+ email + ", content=" + content + ", traffic=" + traffic
				+ ", driveRoute=" + driveRoute + ", outletType=" + outletType
				+ ", openingDate=" + openingDate + ", openingTime="
				+ openingTime + ", lngNo=" + lngNo + ", latNo=" + latNo
				+ ", makeCt=" + makeCt + ", makeNo=" + makeNo + ", opeBank="
				+ opeBank + ", cnArea=" + cnArea + ", codeNo=" + codeNo + "]";
	}
	
}
