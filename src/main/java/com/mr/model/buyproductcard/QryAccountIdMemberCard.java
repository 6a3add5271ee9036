/*
 * Looks up a record for a user number: the request sends usrNo, and the response copies usrNo,
 * chkNo and cDate from the reply.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class QryAccountIdMemberCard extends BaseModel<QryAccountIdMemberCard.Request, QryAccountIdMemberCard.Response> {

	public QryAccountIdMemberCard() {
		super();

		request = new Request();
		response = new Response();
	}
	
	public class Response extends BaseResponse {
		
		public String usrNo;
		public String chkNo;
		public String cDate;

		/**
		 * Each missing key yields an empty string rather than null, because that is optString's
		 * default.
		 */
		@Override
		public void parseResponseParams(JSONObject jo) {
			usrNo = jo.optString("usrNo");
			chkNo = jo.optString("chkNo");
			cDate = jo.optString("cDate");
		}
	}

	public class Request extends BaseRequest {
		
		public String usrNo;		//用户号
	}
}
