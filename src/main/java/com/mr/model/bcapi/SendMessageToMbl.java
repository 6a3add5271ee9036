/*
 * Models the SMS call: the request holds only the mNo field, which its toString prints, and the
 * response parses nothing from the reply.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 发送短信
 */
public class SendMessageToMbl extends BaseModel<SendMessageToMbl.Request, SendMessageToMbl.Response> {
	
	public static final String SENDMESSAGETOMBL = "SendMessageToMbl";
	

	public SendMessageToMbl() {
		request = new Request();
		response = new Response();
	}

	public class Request extends BaseRequest {

        public String mNo;

        @Override
        public String toString() {
			return "Request [" +
					"mNo=" + mNo +
					"]";
		}
    }

	public class Response extends BaseResponse {



		@Override
		public void parseResponseParams(JSONObject jsonObject) {
		}

	}

}
