/*
 * Holds one address entry built from a JSON text; isChecked is not read from the JSON and starts
 * false.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddrQryRespInfo implements BaseBack {

	private static final long serialVersionUID = -7316058030814549444L;
	public String addressKey;
	public String address;
	public boolean isChecked;

	public AddrQryRespInfo(String data) {
		try {
			JSONObject obj = new JSONObject(data);
			addressKey = obj.optString("addressKey");
			address = obj.optString("address");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "AddrQryRespInfo [addressKey=" + addressKey + ", address=" + address + "]";
	}
}
