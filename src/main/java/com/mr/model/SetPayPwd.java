/*
 * Carries the pay password and three question-answer pairs in one Request. The Response reads
 * nothing, so success shows only in the reply's common return code.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Server method "SetPayPwd": sets the first pay password together with three security questions
 * and their answers.
 */
public class SetPayPwd extends BaseModel<SetPayPwd.Request, SetPayPwd.Response> {

    public SetPayPwd() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String userNo;//用户编号
        public String payPwd;//支付密码
        /**
         * Each question pairs with the answer of the same number, and each is sent under its own
         * key.
         */
        public String pwdQes1;//密保问题一
        public String pwdAns1;//答案一
        public String pwdQes2;//密保问题二
        public String pwdAns2;//答案二
        public String pwdQes3;//密保问题三
        public String pwdAns3;//答案三

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /** No business field is read from the reply. */
        public void parseResponseParams(JSONObject json) {
        }
    }
}
