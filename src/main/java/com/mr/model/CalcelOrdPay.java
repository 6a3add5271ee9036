/*
 * Carries userNo, token and payQrCode for one call; the response's parse method ignores the reply,
 * so this model has no result fields.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class CalcelOrdPay extends BaseModel<CalcelOrdPay.Request, CalcelOrdPay.Response> {
    public class Request {
        public String userNo;
        public String token;
        public String payQrCode;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public void parseResponseParams(JSONObject jo) {
        }
    }

    public CalcelOrdPay() {
        request = new Request();
        response = new Response();
    }
}
