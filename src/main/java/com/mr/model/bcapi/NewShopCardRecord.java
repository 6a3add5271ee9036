/*
 * Model for a paged record query: the Request sends userNo and a page. The Response keeps the
 * paging values total, page and pgNum as strings, plus a list of NewShopCardRecord1RespInfo rows
 * built from "data1".
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewShopCardRecord extends BaseModel<NewShopCardRecord.Request, NewShopCardRecord.Response> {

	public static final String NEWSHOPCARDRECORD = "NewShopCardRecord";

	public NewShopCardRecord() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		public String userNo;
		public String page;
	}

	public class Response extends BaseResponse {

		public String total;
		public String page;
		public String pgNum;

		public ArrayList<NewShopCardRecord1RespInfo> data1 = new ArrayList<NewShopCardRecord1RespInfo>();

		@Override
		public void parseResponseParams(JSONObject data) throws JSONException {
			// The paging values stay strings as sent; missing keys give empty strings rather than
			// null.
			this.total = data.optString("total");
			this.page = data.optString("page");
			this.pgNum = data.optString("pgNum");

			JSONArray rows = data.optJSONArray("data1");
			ArrayList<NewShopCardRecord1RespInfo> list = new ArrayList<>();
			// Without a "data1" array the previous list is kept, and that list starts empty;
			// otherwise it is replaced by the fresh list.
			if (rows != null) {
				for (int i = 0; i < rows.length(); i++) {
					NewShopCardRecord1RespInfo info = new NewShopCardRecord1RespInfo(rows.get(i).toString());
					list.add(info);
				}
				this.data1 = list;
			}
		}

	}

}
