/*
 * Carries mblNo, smsCode and chkNo for one call, with an empty response; the constructor builds
 * both inner objects so request can be filled at once.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class CheckMsCode extends BaseModel<CheckMsCode.Request, CheckMsCode.Response> {
    public class Request {
        public String mblNo;
        public String smsCode;
        public String chkNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

    }

    public CheckMsCode() {
        request = new Request();
        response = new Response();
    }
}
