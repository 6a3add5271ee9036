/*
 * Builds a city entry from one JSON object string, reading cityCd and cityNm, with an isChecked
 * flag the constructor leaves false.
 */
package com.mr.model.entity.buyproductcard;

import com.mr.model.BaseBack;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityQryCityList implements BaseBack {
	
	private static final long serialVersionUID = -8791586060683378713L;

	public EntityQryCityList(String result) {
		// optString gives an empty string for a missing key, but malformed JSON is only logged and
		// leaves both fields null.
		try {
			JSONObject res = new JSONObject(result);
			cityCd = res.optString("cityCd");
			cityNm = res.optString("cityNm");
			
	   } catch (JSONException e) {
		   e.printStackTrace();
	   }
	}

	public String cityCd;
	public String cityNm;
	public boolean isChecked;
	
	@Override
	public String toString() {
		return "EntityQryCityList [cityCd=" + cityCd + ", cityNm=" + cityNm
				+ "]";
	}
	
}
