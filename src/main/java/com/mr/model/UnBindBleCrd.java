/*
 * Holds the card-unbinding call: Request carries the card number, pan type and user number and is
 * turned into a string map by toMap, while Response reads nothing from the reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindBleCrd extends BaseModel<UnBindBleCrd.Request, UnBindBleCrd.Response> {

    public UnBindBleCrd() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String crdNo;
        public String panTyp;
        public String usrNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

        public Response() {}

        /**
         * The body is empty, so a reply is accepted and leaves Response unchanged.
         */
        public void parseResponseParams(JSONObject json) throws JSONException {

        }
    }
}
