/*
 * Queries cities for the province code in provCd and turns the reply's data array into
 * EntityQryCityList objects held in the response, each built from one element's JSON text.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;
import com.mr.model.entity.buyproductcard.EntityQryCityList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地市名称查询
 * 
 */
public class QryCityList extends BaseModel<QryCityList.Request, QryCityList.Response> {

	public QryCityList() {
		super();

		request = new Request();
		response = new Response();
	}

	public class Response extends BaseResponse {
		//地市数组
		public ArrayList<EntityQryCityList> data = new ArrayList<EntityQryCityList>();
		
		/**
		 * Builds a fresh list and assigns it only after every element converts. A missing or
		 * non-array data key, or a throwing constructor, therefore leaves the earlier list in
		 * place.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {
			JSONArray ja = jo.optJSONArray("data");		
			ArrayList<EntityQryCityList> arrayList = new ArrayList<EntityQryCityList>();
			if(ja != null){
				for(int i = 0; i < ja.length(); i++){
					arrayList.add(new EntityQryCityList(ja.get(i).toString()));
				}
				data = arrayList;
			}
		}
	}

	public class Request extends BaseRequest {
		public String provCd;
	}
}
