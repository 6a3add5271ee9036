/*
 * Sends usrNo and mercOrdNo through toMap and copies seven strings from the JSON reply into the
 * response.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付详情查询
 */
public class QryPayDetails extends BaseModel<QryPayDetails.Request, QryPayDetails.Response> {

    public QryPayDetails() {
        // The inner classes need this outer instance, so both are created here.
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String usrNo;
        public String mercOrdNo;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String mercOrdNo;
        public String ordDt;
        public String ordTm;
        public String ordSts;
        public String ordNo;
        public String txAmt;
        public String pesBusTyp;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject response) throws JSONException {
            // Only optString is called, and it returns an empty string for missing keys, so
            // nothing here throws JSONException even though the method declares it.
            mercOrdNo = response.optString("mercOrdNo");
            ordDt = response.optString("ordDt");
            ordTm = response.optString("ordTm");
            ordSts = response.optString("ordSts");
            txAmt = response.optString("txAmt");
            ordNo = response.optString("ordNo");
            pesBusTyp = response.optString("pesBusTyp");
        }

    }

}
