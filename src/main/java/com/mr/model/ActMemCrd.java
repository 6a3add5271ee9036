/*
 * Pairs a request of user, card number, card password and authentication code with an empty
 * response. The constructor creates both, so a caller can fill the request fields at once. Request
 * is an inner class, so each instance keeps a reference to its ActMemCrd.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Server method "ActMemCrd": activates a member card with its password and authentication code.
 */
public class ActMemCrd extends BaseModel<ActMemCrd.Request, ActMemCrd.Response> {

    public ActMemCrd() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String usrNo;//用户编号
        public String crdNo;//卡号
        public String crdPswd;//卡密码
        public String authNo;//认证码

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /** No business field is read from the reply. */
        public void parseResponseParams(JSONObject json) {
        }
    }
}
