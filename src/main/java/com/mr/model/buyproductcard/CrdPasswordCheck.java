/*
 * Models a password check for a chkNo with chkPswd. Both inner objects are created in the
 * constructor, and the response parses nothing, so it carries no result fields.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class CrdPasswordCheck extends BaseModel<CrdPasswordCheck.Request, CrdPasswordCheck.Response> {

	public CrdPasswordCheck() {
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
		
		public String chkNo;
		public String chkPswd;
		
	}
}
