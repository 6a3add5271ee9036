/*
 * Holds a new phone number, an SMS code and chkNo for a phone reset. Response has no members and
 * no parser, so nothing from a reply is kept.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class ResetBindCrdMbl extends BaseModel<ResetBindCrdMbl.Request, ResetBindCrdMbl.Response> {
    public ResetBindCrdMbl() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String newMblNo;// 新的手机号码
        public String smsCode;// 验证码
        public String chkNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

}
