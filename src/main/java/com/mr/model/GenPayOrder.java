/*
 * Sends mercId and ordAmt and keeps one reply value, token; if the reply lacks a token key,
 * optString leaves token as an empty string.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class GenPayOrder extends BaseModel<GenPayOrder.Request, GenPayOrder.Response> {
    public class Request {
        public String mercId;
        public String ordAmt;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String token;

        public void parseResponseParams(JSONObject jo) {
            token = jo.optString("token");
        }
    }

    public GenPayOrder() {
        request = new Request();
        response = new Response();
    }
}
