/*
 * Sends the user number and the old card package id. The constructor creates the Request and the
 * Response, and Request.toMap passes the request's fields to BeanMapUtils. Both are inner classes,
 * so each keeps a reference to its OKCrdPkg.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Server method "OKCrdPkg": links an old card package (oldCrdPkgId) to the user's new account.
 * The reply carries only the common return code.
 */
public class OKCrdPkg extends BaseModel<OKCrdPkg.Request, OKCrdPkg.Response> {

    public OKCrdPkg() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String userNo;//用户编号
        public String oldCrdPkgId;//旧卡包编号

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
