/*
 * A template list query: the response walks the reply's "data" array and turns each element's JSON
 * string into a READMERequestResponseRespInfo.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class READMERequestResponses extends BaseModel<READMERequestResponses.Request, READMERequestResponses.Response> {

	public static final String READMEREQUESTRESPONSES = "READMERequestResponses";

	public READMERequestResponses() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		public String xxx;

	}

	public class Response extends BaseResponse {

		public ArrayList<READMERequestResponseRespInfo> data = new ArrayList<>();

		@Override
		public void parseResponseParams(JSONObject jsonObject) throws JSONException {
			JSONArray jsonArray= jsonObject.optJSONArray("data");
			ArrayList<READMERequestResponseRespInfo> datas = new ArrayList<>();
			// Without a "data" array the previous list stays. An element that fails to parse still
			// adds an entry, because the item constructor catches the JSONException itself.
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					Object item = jsonArray.get(i);
					datas.add(new READMERequestResponseRespInfo(item.toString()));
				}
				data = datas;
			}
		}

	}
}
