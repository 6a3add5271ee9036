/*
 * Model for the CrdPasswordCheck call, sending chkNo together with chkPswd; the Response reads
 * nothing from the returned data.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

public class CrdPasswordCheck extends BaseModel<CrdPasswordCheck.Request, CrdPasswordCheck.Response> {

	public static final String CRDPASSWORDCHECK = "CrdPasswordCheck";

	public CrdPasswordCheck() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		public String chkNo;
		public String chkPswd;

	}

	public class Response extends BaseResponse {

		@Override
		public void parseResponseParams(JSONObject data) {
		}

	}

}
