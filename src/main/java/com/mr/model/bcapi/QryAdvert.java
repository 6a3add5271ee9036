/*
 * Models the QryAdvert call: Request carries the effFlg filter, and Response turns the reply's
 * "data" array into QryAdvertRespInfo entries. Both halves are created in the constructor.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页广告图片
 */
public class QryAdvert extends
		BaseModel<QryAdvert.Request, QryAdvert.Response> {

	public static final String QRYADVERT = "QryAdvert";

	public QryAdvert() {
		this.request = new Request();
		this.response = new Response();
	}

	public class Request extends BaseRequest {

		public String effFlg;

	}

	public class Response extends BaseResponse {

		/**
		 * Stays an empty list when the reply has no "data" array, and is replaced as a whole when
		 * the array is present.
		 */
		public ArrayList<QryAdvertRespInfo> data = new ArrayList<QryAdvertRespInfo>();

		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {
			JSONArray ja = jo.optJSONArray("data");

			ArrayList<QryAdvertRespInfo> childrenList = new ArrayList<QryAdvertRespInfo>();
			if (ja != null) {
				for (int i = 0; i < ja.length(); i++) {
					// Each element is converted back to text for the QryAdvertRespInfo
					// constructor, which parses it again.
					childrenList
							.add(new QryAdvertRespInfo(ja.get(i).toString()));
				}
				data = childrenList;
			}
		}
	}

}
