/*
 * Models an invoice-info submission whose request carries invSum, chkNo and runNo. Its response
 * ignores the reply body and keeps no fields.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class AddInvoiceInfo extends BaseModel<AddInvoiceInfo.Request, AddInvoiceInfo.Response> {

	public AddInvoiceInfo() {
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
		public String invSum;
		public String chkNo;
		public String runNo;
	}
}
