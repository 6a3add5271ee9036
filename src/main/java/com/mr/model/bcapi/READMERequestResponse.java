/*
 * A template request/response pair: the request has a placeholder field xxx, and the response's
 * parse hook reads nothing from the reply.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

public class READMERequestResponse extends BaseModel<READMERequestResponse.Request, READMERequestResponse.Response> {
	
	public static final String READMEREQUESTRESPONSE = "READMERequestResponse";
	

	public READMERequestResponse() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {

		public String xxx;
    }

	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject jsonObject) {
		}

	}

}
