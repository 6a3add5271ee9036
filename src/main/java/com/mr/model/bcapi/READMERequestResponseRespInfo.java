/*
 * Builds one list item from a JSON string that holds cityCd and cityNm.
 */
package com.mr.model.bcapi;

import org.json.JSONException;
import org.json.JSONObject;

public class READMERequestResponseRespInfo {
	
	public String cityCd;
	public String cityNm;

    public boolean isChecked;
	
	public READMERequestResponseRespInfo(String json) {
		JSONObject jsonObject;
		// A malformed string is caught and printed instead of being thrown to the caller, which
		// leaves both fields null. isChecked is never set here and starts false.
		try {
			jsonObject = new JSONObject(json);
			cityCd = jsonObject.optString("cityCd");
			cityNm = jsonObject.optString("cityNm");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
    public String toString() {
        return "EntityQryCityList [cityCd=" + cityCd + ", cityNm=" + cityNm
                + "]";
    }

}
