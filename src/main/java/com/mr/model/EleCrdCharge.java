/*
 * Sends userNo, issueBranch, cardType, cardNo and transAmt and reads orderNo, orderDate and
 * requestId from the reply, all as strings.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class EleCrdCharge extends BaseModel<EleCrdCharge.Request, EleCrdCharge.Response> {

    public class Request {
        //        userNo        用户ID
        //        issueBranch        标识区分各省联社
        //        cardType        卡种类
        //        cardNo        卡号
        //        transAmt        消费金额
        public String userNo;
        public String issueBranch;
        public String cardType;
        public String cardNo;
        /**
         * transAmt is a String, so the amount's format is whatever the caller writes.
         */
        public String transAmt;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String orderNo;
        public String orderDate;
        public String requestId;

        public void parseResponseParams(JSONObject jo) {
            // Missing keys become empty strings, never null, so all three fields are set after any
            // successful parse.
            orderNo = jo.optString("orderNo");
            orderDate = jo.optString("orderDate");
            requestId = jo.optString("requestId");
        }
    }

    public EleCrdCharge() {
        request = new Request();
        response = new Response();
    }
}
