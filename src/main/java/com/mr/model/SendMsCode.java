/*
 * Sends a phone number, a send type and an operation serial number chkNo. The empty Response means
 * nothing from a reply is stored.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class SendMsCode extends BaseModel<SendMsCode.Request, SendMsCode.Response> {
    public SendMsCode() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String mblNo;// 手机号码
        /**
         * This is a free-form string, so no value is checked here before sending.
         */
        public String sendTyp;// C..256 值为: 01取名(只支持上660 10 的商户)
        public String chkNo;// C..32 操作流水
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

}
