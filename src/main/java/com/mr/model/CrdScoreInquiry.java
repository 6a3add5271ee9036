/*
 * Sends pswWd alone and reads cardNo, cardBal and validity from the reply, keeping all of them as
 * strings.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class CrdScoreInquiry extends BaseModel<CrdScoreInquiry.Request, CrdScoreInquiry.Response> {
    public class Request {
        public String pswWd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

        public String cardNo;
        public String cardBal;
        public String validity;

        public void parseResponseParams(JSONObject jo) {
            // cardBal stays a String, so a caller must parse it before doing arithmetic; absent
            // keys give empty strings.
            cardNo = jo.optString("cardNo");
            cardBal = jo.optString("cardBal");
            validity = jo.optString("validity");
        }
    }

    public CrdScoreInquiry() {
        request = new Request();
        response = new Response();
    }
}
