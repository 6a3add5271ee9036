/*
 * Lists a customer's pre-order records by userNo: the response turns each element of the reply's
 * data array into an EntityQryPreOrderList built from its JSON text.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;
import com.mr.model.entity.buyproductcard.EntityQryPreOrderList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCardRecord extends BaseModel<ShopCardRecord.Request, ShopCardRecord.Response> {

	public ShopCardRecord() {
		super();

		request = new Request();
		response = new Response();
	}
	
	public class Response extends BaseResponse {
		
		public ArrayList<EntityQryPreOrderList> data = new ArrayList<EntityQryPreOrderList>();
		
		/**
		 * The list is built separately and swapped in after the loop, so a missing data key or a
		 * constructor that throws leaves data as it was.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) throws JSONException {
			JSONArray ja = jo.optJSONArray("data");		
			ArrayList<EntityQryPreOrderList> arrayList = new ArrayList<EntityQryPreOrderList>();
			if(ja != null){
				for(int i = 0; i < ja.length(); i++){
					arrayList.add(new EntityQryPreOrderList(ja.get(i).toString()));
				}
				data = arrayList;
			}
		}
	}

	public class Request extends BaseRequest {
		public String userNo;	//客户账号
	}
}
