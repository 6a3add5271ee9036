/*
 * Collects a phone number, a member number, an image code and a code type for requesting an SMS
 * code. The reply parser does nothing, so success or failure has to be read elsewhere.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class SendSmsCode extends BaseModel<SendSmsCode.Request, SendSmsCode.Response> {
    public SendSmsCode() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String mobilelNo;// 手机号
        public String userNo;// 会员编号
        public String imgCode;// 图片验证码
        public String codeType;// 验证码类型


        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /**
         * The JSON argument is discarded, and no field of Response is set.
         */
        public void parseResponseParams(JSONObject jsonObj) {

        }
    }

}
