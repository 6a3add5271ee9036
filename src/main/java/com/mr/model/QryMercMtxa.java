/*
 * Sends one merchant id through toMap and reads four flag strings from the JSON reply into the
 * response.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 商户交易开关控制查询
 */
public class QryMercMtxa extends BaseModel<QryMercMtxa.Request, QryMercMtxa.Response> {

    public QryMercMtxa() {
        // The inner Request and Response need this outer instance, so they are created here.
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String mercId;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String dqpPayFlg;
        public String cqpPayFlg;
        public String okPayFlg;
        public String cashPayFlg;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            // The flags are kept as raw strings, and missing keys become empty strings through
            // optString, so callers compare text, not booleans.
            dqpPayFlg = responseJsonData.optString("dqpPayFlg");
            cqpPayFlg = responseJsonData.optString("cqpPayFlg");
            okPayFlg = responseJsonData.optString("okPayFlg");
            cashPayFlg = responseJsonData.optString("cashPayFlg");
        }

    }

}
