/*
 * Sends userNo, smsCode and three answers, ans1 to ans3, in one request; the response's parse
 * method stores nothing from the reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class CheckQes extends BaseModel<CheckQes.Request, CheckQes.Response> {
    public class Request {
        public String userNo;
        public String smsCode;
        public String ans1;
        public String ans2;
        public String ans3;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public void parseResponseParams(JSONObject jo) {
        }
    }

    public CheckQes() {
        request = new Request();
        response = new Response();
    }
}
