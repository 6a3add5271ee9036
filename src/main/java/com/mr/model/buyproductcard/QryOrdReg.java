/*
 * Sends one orderNo and parses nothing from the reply, so the caller decides from the common
 * return code alone. The constructor creates the Request and the Response, ready to fill.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

/**
 * Server method "QryOrdReg": asks whether a card-purchase order is registered for payment. The
 * answer is the return code alone (PWM70002 = not registered yet).
 */
public class QryOrdReg extends BaseModel<QryOrdReg.Request, QryOrdReg.Response> {

	public QryOrdReg() {
		super();

		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {
		public String orderNo;
	}

	public class Response extends BaseResponse {

		/** No business field is read from the reply. */
		@Override
		public void parseResponseParams(JSONObject jo) {
		}
	}
}
