/*
 * Sends one card number through toMap and copies four string fields from the JSON reply into the
 * response.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 会员信息查询
 */
public class QryMemCardInfo extends BaseModel<QryMemCardInfo.Request, QryMemCardInfo.Response> {

    public QryMemCardInfo() {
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
        public String idNo;
        public String name;
        public String gender;
        public String address;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            // Every key read here falls back to an empty string when it is missing, so the fields
            // are never null after parsing.
            idNo = responseJsonData.optString("idNo");
            name = responseJsonData.optString("name");
            gender = responseJsonData.optString("gender");
            address = responseJsonData.optString("address");
        }

    }

}
