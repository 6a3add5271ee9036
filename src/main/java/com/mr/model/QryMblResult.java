/*
 * Sends three request strings through toMap and reads back a single returnMsg string from the JSON
 * reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 交易结果推送
 */
public class QryMblResult extends BaseModel<QryMblResult.Request, QryMblResult.Response> {

    /**
     * The inner classes need this outer instance, so both are created here.
     */
    public QryMblResult() {
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String status;
        public String returnCode;
        public String ordNo;

        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String returnMsg;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            // optString leaves returnMsg as an empty string, not null, when the reply lacks that
            // key.
            returnMsg = responseJsonData.optString("returnMsg");

        }

    }

}
