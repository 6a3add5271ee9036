/*
 * Models sending a message keyed by mNo. The response ignores the reply, and Request overrides
 * toString to print its one field.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class SendMessageToMbl extends BaseModel<SendMessageToMbl.Request, SendMessageToMbl.Response> {

	public SendMessageToMbl() {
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
		public String mNo;

		@Override
		public String toString() {
			return "Request [mNo=" + mNo + "]";
		}
	}
}
