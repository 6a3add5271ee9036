/*
 * Carries userNo, crdTyp, agrNo, bnkNo and payPwd for one call, with an empty response; the
 * constructor creates both inner objects, so request fields can be set at once.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class DeleteBindCrd extends BaseModel<DeleteBindCrd.Request, DeleteBindCrd.Response> {
    public class Request {
        public String userNo;
        public String crdTyp;
        public String agrNo;
        public String bnkNo;
        public String payPwd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

    }

    public DeleteBindCrd() {
        request = new Request();
        response = new Response();
    }
}
