/*
 * Pairs a Request for unbinding an email with a Response that has no fields; the Request holds the
 * user number, old email and pay password, and toMap flattens it.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class UnBindEmailTrans extends BaseModel<UnBindEmailTrans.Request, UnBindEmailTrans.Response> {

    public UnBindEmailTrans() {
        request = new Request();
        response = new Response();
    }


    public class Request {
        public String userNo;
        public String oldEmail;
        public String payPwd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }

    }

    public class Response {

    }

}
