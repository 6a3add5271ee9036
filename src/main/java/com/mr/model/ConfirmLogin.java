/*
 * Carries tokenId and updSts for one call; the response's parse method takes the reply JSON but
 * keeps nothing, so there are no result fields to read.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ConfirmLogin extends BaseModel<ConfirmLogin.Request, ConfirmLogin.Response> {
    public class Request {
        public String tokenId;
        public String updSts;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public void parseResponseParams(JSONObject jo) {
        }
    }

    public ConfirmLogin() {
        request = new Request();
        response = new Response();
    }
}
