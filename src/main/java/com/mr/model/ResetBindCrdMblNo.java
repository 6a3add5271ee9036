/*
 * Has the same shape as the phone-reset model that uses newMblNo, smsCode and chkNo, but this
 * request also carries chkPswd and autCode. Response is empty.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class ResetBindCrdMblNo extends BaseModel<ResetBindCrdMblNo.Request, ResetBindCrdMblNo.Response> {
    public ResetBindCrdMblNo() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String chkPswd;// C..6 支付密码
        public String newMblNo;// C..20 新的手机号码
        public String smsCode;// C..20 短信验证码
        public String chkNo;// C..20 操作流水 若5次输入错可提供重新获取
        public String autCode;// C..20 6位数字密码
        /**
         * The whole Request is passed in, including chkPswd and autCode.
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

}
