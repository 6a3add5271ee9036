/*
 * Models the offline merchant list query: the request adds no fields of its own, and the response
 * turns each element of the reply's "data" array into an EntityQryOfflineMercList built from that
 * element's JSON text.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;
import com.mr.model.entity.buyproductcard.EntityQryOfflineMercList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询商户端下线商户列表
 */
public class QryOfflineMercList extends BaseModel<QryOfflineMercList.Request, QryOfflineMercList.Response> {

	public static final String QRYOFFLINEMERCLIST = "QryOfflineMercList";

	public QryOfflineMercList() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {


	}

	public class Response extends BaseResponse {

		public ArrayList<EntityQryOfflineMercList> data = new ArrayList<>();

		@Override
		public void parseResponseParams(JSONObject jsonObject) throws JSONException {
			// optJSONArray gives null when "data" is missing or is not an array, and then data
			// keeps the list it already holds, which is empty on a fresh object.
			JSONArray jsonArray= jsonObject.optJSONArray("data");
			ArrayList<EntityQryOfflineMercList> datas = new ArrayList<>();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					Object item = jsonArray.get(i);
					datas.add(new EntityQryOfflineMercList(item.toString()));
				}
				data = datas;
			}
		}

	}
}
