/*
 * Sends one card number through toMap and reads four strings, errCode among them, from the JSON
 * reply into the response.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 会员积分查询
 */
public class QryMemCrdPoint extends BaseModel<QryMemCrdPoint.Request, QryMemCrdPoint.Response> {

    public QryMemCrdPoint() {
        // Request and Response are inner classes, so this constructor supplies the outer instance
        // both need.
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String cardNo;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String rewardPoint;
        public String lotteryPoint;
        public String pointValidity;
        public String errCode;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            // All four values stay strings exactly as the reply sends them; no number is parsed,
            // and a missing key yields an empty string.
            rewardPoint = responseJsonData.optString("rewardPoint");
            lotteryPoint = responseJsonData.optString("lotteryPoint");
            pointValidity = responseJsonData.optString("pointValidity");
            errCode = responseJsonData.optString("errCode");
        }

    }

}
