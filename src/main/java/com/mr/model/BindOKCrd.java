/*
 * Carries usrNo, chkNo, autCode and chkPswd for one call, with an empty response; both inner
 * objects exist from construction, so request is never null on a new instance.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class BindOKCrd extends BaseModel<BindOKCrd.Request, BindOKCrd.Response> {
    public class Request {
        public String usrNo;
        public String chkNo;//  卡号
        public String autCode;//    短信验证码
        public String chkPswd;//    密码

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

    }

    public BindOKCrd() {
        request = new Request();
        response = new Response();
    }
}
