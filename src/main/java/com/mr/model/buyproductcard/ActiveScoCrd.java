/*
 * Pairs a request carrying cardNo, orderNo and yard with a response that reads nothing from the
 * reply. The constructor creates both through this instance because they are inner classes.
 */
package com.mr.model.buyproductcard;

import com.mr.model.BaseModel;
import com.mr.model.BaseRequest;
import com.mr.model.BaseResponse;

import org.json.JSONObject;

public class ActiveScoCrd extends BaseModel<ActiveScoCrd.Request, ActiveScoCrd.Response> {

 public ActiveScoCrd() {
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
        public String cardNo;
        public String  orderNo;
		public String yard; 
	}
}
