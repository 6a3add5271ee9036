/*
 * Queries the province list with an empty request and fills the response with one
 * EntityQryProvList per element of the reply's data array, each built from that element's JSON
 * text.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;
import com.mr.model.entity.buyproductcard.EntityQryProvList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询省份列表
 * 
 */
public class QryProvList extends BaseModel<QryProvList.Request, QryProvList.Response> {

	public QryProvList() {
		super();

		request = new Request();
		response = new Response();
	}
	
	public class Response extends BaseResponse {
		//省份数组
		public ArrayList<EntityQryProvList> data = new ArrayList<EntityQryProvList>();
		
		/**
		 * A reply without a data array leaves the current list, initially empty, unchanged. An
		 * empty array replaces it with an empty list.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {
			JSONArray ja = jo.optJSONArray("data");		
			ArrayList<EntityQryProvList> arrayList = new ArrayList<EntityQryProvList>();
			if(ja != null){
				for(int i = 0; i < ja.length(); i++){
					arrayList.add(new EntityQryProvList(ja.get(i).toString()));
				}
				data = arrayList;
			}
		}
	}

	public class Request extends BaseRequest {
		
	}
}
