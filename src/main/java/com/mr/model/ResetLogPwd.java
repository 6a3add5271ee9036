/*
 * Bundles an SMS code, a new login password and a member id for a login password reset. Response
 * declares no fields and no parser.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class ResetLogPwd extends BaseModel<ResetLogPwd.Request, ResetLogPwd.Response> {
    public ResetLogPwd() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String smsCode;// 验证码
        public String newLogPwd;// 新的登录密码
        public String userId;// 会员ID
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

}
