/*
 * Has the same shape as the other models here, with an inner Request and Response created in the
 * constructor, but the request has no fields and the response parses nothing.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class READMERequestResponse extends BaseModel<READMERequestResponse.Request, READMERequestResponse.Response> {

	public READMERequestResponse() {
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
		
	}
}
