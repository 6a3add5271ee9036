/*
 * Models an ID image upload whose request carries userNo, orderId and userFlg, plus idPhotoN,
 * idPhotoP and idPhotoM alongside nType, pType and mType. The response parses nothing from the
 * reply.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class UpLoadIdImage2 extends BaseModel<UpLoadIdImage2.Request, UpLoadIdImage2.Response> {

	public UpLoadIdImage2() {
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
		public String idPhotoN;
		public String nType;
		public String idPhotoP;
		public String pType;
		public String idPhotoM;
		public String mType;


		/**
		 * Prints every request field in declaration order; a new field must be added here by hand
		 * to appear.
		 */
		@Override
		public String toString() {
			return "Request [userNo=" + userNo + ", orderId=" + orderId
					+ ", userFlg=" + userFlg + ", idPhotoN=" + idPhotoN
					+ ", nType=" + nType + ", idPhotoP=" + idPhotoP + ", pType="
					+ pType + ", idPhotoM=" + idPhotoM + ", mType=" + mType
					+ "]";
		}

	}
}
