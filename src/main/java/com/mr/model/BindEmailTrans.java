/*
 * Carries userNo, email and payPwd for one call, with an empty response; the constructor creates
 * both inner objects, so request fields can be set right away.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class BindEmailTrans extends BaseModel<BindEmailTrans.Request, BindEmailTrans.Response> {

    public class Request {
        public String userNo;
        public String email;
        public String payPwd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

    public BindEmailTrans() {
        request = new Request();
        response = new Response();
    }
}
