/*
 * Sends a request with no fields; the response declares no fields and its parseResponseParams body
 * is empty, so nothing from the reply is kept.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获取随机密钥
 */
public class QryRandomKey extends BaseModel<QryRandomKey.Request, QryRandomKey.Response> {

    public QryRandomKey() {
        this.request = new Request();
        // The inner classes need this outer instance, so both are created here.
        this.response = new Response();
    }

    public class Request {
        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject response) {

        }

    }

}
