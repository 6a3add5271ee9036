/*
 * Models a message sent after an ID upload, carrying orderNo and an idType code; the response
 * parses nothing.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class SendUpLoadIdInfoSuccMsg extends BaseModel<SendUpLoadIdInfoSuccMsg.Request, SendUpLoadIdInfoSuccMsg.Response> {

	public SendUpLoadIdInfoSuccMsg() {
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
		public String orderNo;
		public String idType;
		@Override
		public String toString() {
			return "Request [orderNo=" + orderNo + ", idType=" + idType + "]";
		}

		/**
		 * Maps idType 01, 02 and 03 to upload-method labels, the same codes QryPreDetails uses for
		 * dsfzType. Any other code returns an empty string, and a null idType makes the switch
		 * throw a NullPointerException.
		 */
		public String getIdType() {
			String type = "";
			switch (idType) {
			case "01":
				type = "在线上传";
				break;
			case "02":
				type = "邮箱上传";
				break;
			case "03":
				type = "传真上传";
				break;
			}
			return type;
		}

	}
}
