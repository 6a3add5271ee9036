/*
 * Sends the old account, its type and its login password, and reads back one value, crdUsrNo. The
 * constructor creates both halves up front, and Request.toMap hands the request fields to
 * BeanMapUtils.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Server method "QryV3UsrId": maps an old (V3) account and its login password to the card
 * user number crdUsrNo.
 */
public class QryV3UsrId extends BaseModel<QryV3UsrId.Request, QryV3UsrId.Response> {

    public QryV3UsrId() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String accountNo;//旧账号
        public String accountTyp;//账号类型
        public String logPswd;//登录密码

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /**
         * Null until parseResponseParams has run.
         */
        public String crdUsrNo;//卡用户编号

        /** A missing key becomes an empty string. */
        public void parseResponseParams(JSONObject json) {
            crdUsrNo = json.optString("crdUsrNo");
        }
    }
}
