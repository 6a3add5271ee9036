/*
 * Models the province list query: the request has no fields, and the response builds one
 * EntityQryProvList per element of the reply's "data" array, passing each element's JSON text to
 * the entity constructor.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;
import com.mr.model.entity.buyproductcard.EntityQryProvList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QryProvList extends BaseModel<QryProvList.Request, QryProvList.Response> {


	public static final String QRYPROVLIST = "QryProvList";

	public QryProvList() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
    }

	public class Response extends BaseResponse {

		public ArrayList<EntityQryProvList> data = new ArrayList<>();

		@Override
		public void parseResponseParams(JSONObject jsonObject) throws JSONException {
			// A missing or non-array "data" leaves data unchanged; otherwise data is replaced by a
			// new list, so an empty array clears it.
			JSONArray jsonArray= jsonObject.optJSONArray("data");
			ArrayList<EntityQryProvList> datas = new ArrayList<>();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					datas.add(new EntityQryProvList(jsonArray.get(i).toString()));
				}
				data = datas;
			}
		}

	}
}
