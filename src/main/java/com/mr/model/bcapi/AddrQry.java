/*
 * Model for AddrQry: the Request sends one addrCode, and the Response turns each element of the
 * returned "data" array into an AddrQryRespInfo.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddrQry extends BaseModel<AddrQry.Request, AddrQry.Response> {

	public static final String ADDRQRY = "AddrQry";

	public AddrQry() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		public String addrCode;// 区域识别码
	}

	public class Response extends BaseResponse {

		public ArrayList<AddrQryRespInfo> data = new ArrayList<AddrQryRespInfo>();

		@Override
		public void parseResponseParams(JSONObject data) throws JSONException {

			JSONArray rows = data.optJSONArray("data");
			ArrayList<AddrQryRespInfo> list = new ArrayList<>();
			// When "data" is absent, the earlier list is kept; it starts empty, so data is never
			// null here.
			if (rows != null) {
				for (int i = 0; i < rows.length(); i++) {
					// Each row is turned back into JSON text and parsed again by the
					// AddrQryRespInfo constructor.
					AddrQryRespInfo info = new AddrQryRespInfo(rows.get(i).toString());
					list.add(info);
				}
				this.data = list;
			}

		}
	}

}
