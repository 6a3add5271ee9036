/*
 * Holds six request strings that toMap passes to BeanMapUtils; the response type declares no
 * fields or parsing method, so nothing is read back into it.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

/**
 * 生活缴费结果
 */
public class QryLifePayResult extends BaseModel<QryLifePayResult.Request, QryLifePayResult.Response> {

    public QryLifePayResult() {
        // Both inner objects need this enclosing instance, so they are created here.
        this.request = new Request();
        this.response = new Response();
    }

    public class Request {
        public String status;
        public String mercOrdNo;
        public String service;
        public String mercId;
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
    }

}
