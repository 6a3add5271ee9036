/*
 * Wraps a single pswWd value for conversion to a request map. Response only declares an empty
 * constructor, so it holds no data.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class ScorecrdpwdCheck extends BaseModel<ScorecrdpwdCheck.Request, ScorecrdpwdCheck.Response> {
    public ScorecrdpwdCheck() {
        request = new Request();
        response = new Response();
    }

    public class Request {

        public String pswWd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public Response() {
        }
    }

}
