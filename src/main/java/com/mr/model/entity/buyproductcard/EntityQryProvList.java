/*
 * Builds a province entry from one JSON object string, reading provCd and provNm, with an
 * isChecked flag the constructor leaves false.
 */
package com.mr.model.entity.buyproductcard;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityQryProvList implements Serializable {
	
	private static final long serialVersionUID = 8283766619366660251L;

	public EntityQryProvList(String result) {
		// optString gives an empty string for a missing key, but malformed JSON is only logged and
		// leaves both fields null.
		try {
			JSONObject res = new JSONObject(result);
			provCd = res.optString("provCd");
			provNm = res.optString("provNm");
	   } catch (JSONException e) {
		   e.printStackTrace();
	   }
	}

	public String provCd;
	public String provNm;
	public boolean isChecked;
	
	@Override
	public String toString() {
		return "EntityQryProvList [provCd=" + provCd + ", provNm=" + provNm
				+ "]";
	}
	
}
