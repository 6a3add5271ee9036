/*
 * Models the QryCityList call: Request.provCd names the province, and Response converts the
 * reply's "data" array into EntityQryCityList objects. The constructor creates both halves.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;
import com.mr.model.entity.buyproductcard.EntityQryCityList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据省和直辖市删选城市
 */
public class QryCityList extends
		BaseModel<QryCityList.Request, QryCityList.Response> {

	/** 查询市 */
	public static final String QRYCITYLIST = "QryCityList";

	public QryCityList() {
		this.request = new Request();
		this.response = new Response();
	}

	public class Request extends BaseRequest {

		/** 省代码 */
		public String provCd;

	}

	public class Response extends BaseResponse {

		/** 返回的地区信息 */
		public ArrayList<EntityQryCityList> data = new ArrayList<EntityQryCityList>();

		/**
		 * When the reply has no "data" array, the list keeps its current value. Otherwise a
		 * freshly built list replaces it, so entries from an earlier parse on the same Response
		 * are not mixed in.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {

			JSONArray ja = jo.optJSONArray("data");

			ArrayList<EntityQryCityList> childrenList = new ArrayList<EntityQryCityList>();
			if (ja != null) {

				for (int i = 0; i < ja.length(); i++) {
					// EntityQryCityList takes the element's JSON text, so each element is
					// serialised and then parsed again.
					childrenList.add(new EntityQryCityList(ja.get(i)
							.toString()));
				}
				data = childrenList;
			}

		}
	}

}
