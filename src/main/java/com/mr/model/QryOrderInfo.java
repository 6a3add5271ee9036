/*
 * Sends four request strings, token and mercOrdNo among them, and copies eight strings from the
 * JSON reply into the response.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 订单信息查询
 */
public class QryOrderInfo extends BaseModel<QryOrderInfo.Request, QryOrderInfo.Response> {

    public QryOrderInfo() {
        // The inner classes need this outer instance, so both are created here.
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String token;
        public String userNo;
        public String mercOrdNo;
        public String scanTyp;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String ordNo;
        public String creDt;
        public String mercID;
        public String mercName;
        public String goodNm;
        public String totAmt;
        public String orderStateNo;
        public String orderStateInfo;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            // Each value is copied as a string with no conversion. mercID is read with that exact
            // key spelling, and any missing key becomes an empty string.
            ordNo = responseJsonData.optString("ordNo");
            creDt = responseJsonData.optString("creDt");
            mercID = responseJsonData.optString("mercID");
            mercName = responseJsonData.optString("mercName");
            goodNm = responseJsonData.optString("goodNm");
            totAmt = responseJsonData.optString("totAmt");
            orderStateNo = responseJsonData.optString("orderStateNo");
            orderStateInfo = responseJsonData.optString("orderStateInfo");
        }

    }

}
