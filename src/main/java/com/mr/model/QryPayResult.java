/*
 * Sends one userNo through toMap and copies eleven strings from the JSON reply into the response,
 * scanTyp and token among them.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 支付结果查询
 */
public class QryPayResult extends BaseModel<QryPayResult.Request, QryPayResult.Response> {

    public QryPayResult() {
        // The inner classes need this outer instance, so both are created here.
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String userNo;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String scanTyp;
        public String payStates;
        public String payMsg;
        public String payWay;
        public String token;
        public String productName;
        public String payTm;
        public String mercOrdNo;
        public String totAmt;
        public String mercNm;
        public String ordNo;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject response) {
            // The read order differs from the field order without effect, because each optString
            // call is independent; missing keys become empty strings.
            payStates = response.optString("payStates");
            payMsg = response.optString("payMsg");
            payWay = response.optString("payWay");
            token = response.optString("token");
            productName = response.optString("productName");
            payTm = response.optString("payTm");
            scanTyp = response.optString("scanTyp");
            mercOrdNo = response.optString("mercOrdNo");
            totAmt = response.optString("totAmt");
            mercNm = response.optString("mercNm");
            ordNo = response.optString("ordNo");
        }

    }

}
