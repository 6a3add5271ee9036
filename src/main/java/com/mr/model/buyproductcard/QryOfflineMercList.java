/*
 * Queries the merchant list with a request that has no fields of its own. Each element of the
 * reply's data array is collected as an EntityQryOfflineMercList, passed that element's JSON text.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;
import com.mr.model.entity.buyproductcard.EntityQryOfflineMercList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询商户列表
 * 
 */
public class QryOfflineMercList extends BaseModel<QryOfflineMercList.Request, QryOfflineMercList.Response> {

	public QryOfflineMercList() {
		super();

		request = new Request();
		response = new Response();
	}
	
	public class Response extends BaseResponse {
		//商户数组
		public ArrayList<EntityQryOfflineMercList> data = new ArrayList<EntityQryOfflineMercList>();
		
		/**
		 * When data is absent or not an array, optJSONArray gives null and data keeps its earlier
		 * list, which starts empty. The new list replaces it only after the loop finishes.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {
			JSONArray ja = jo.optJSONArray("data");		
			ArrayList<EntityQryOfflineMercList> arrayList = new ArrayList<EntityQryOfflineMercList>();
			if(ja != null){
				for(int i = 0; i < ja.length(); i++){
					arrayList.add(new EntityQryOfflineMercList(ja.get(i).toString()));
				}
				data = arrayList;
			}
		}
	}

	public class Request extends BaseRequest {
		
	}
}
