/*
 * Models an ID upload step identified by userNo, orderId and userFlg. This request holds no image
 * fields, and the response parses nothing.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class UpLoadIdImage extends BaseModel<UpLoadIdImage.Request, UpLoadIdImage.Response> {

	public UpLoadIdImage() {
		super();

		request = new Request();
		response = new Response();
	}
	
	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject jo) {
			
		}
	}

	public class Request extends BaseRequest {
		
		public String userNo;	//用户号
		public String orderId;
		public String userFlg;

		/**
		 * Prints all three request fields.
		 */
		@Override
		public String toString() {
			return "Request [userNo=" + userNo + ", orderId=" + orderId
					+ ", userFlg=" + userFlg + "]";
		}

	}
}
