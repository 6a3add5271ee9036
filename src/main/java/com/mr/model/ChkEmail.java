/*
 * Holds one request field, regEmail, and an empty response; the constructor creates both, so
 * neither inherited slot starts null.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class ChkEmail extends BaseModel<ChkEmail.Request, ChkEmail.Response> {
    public class Request {
        public String regEmail;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

    public ChkEmail() {
        request = new Request();
        response = new Response();
    }
}
