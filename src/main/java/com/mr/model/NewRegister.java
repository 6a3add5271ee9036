/*
 * Carries userId, logPwd and smsCode in one request; the response's parse method ignores the reply
 * JSON, so the model holds no result fields.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class NewRegister extends BaseModel<NewRegister.Request, NewRegister.Response> {
    public class Request {
        public String userId;
        public String logPwd;
        public String smsCode;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public void parseResponseParams(JSONObject jo) {
        }
    }

    public NewRegister() {
        request = new Request();
        response = new Response();
    }
}
