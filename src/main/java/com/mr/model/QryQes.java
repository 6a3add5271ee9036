/*
 * Sends only the user number and reads three question texts back into ques1 to ques3. The
 * constructor creates the Request and the Response, so callers fill one and read the other after
 * parseResponseParams.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Server method "QryQes": reads the user's three security questions.
 */
public class QryQes extends BaseModel<QryQes.Request, QryQes.Response> {

    public QryQes() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String userNo;//用户编号

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /**
         * Null until parseResponseParams has run.
         */
        public String ques1;//问题一
        public String ques2;//问题二
        public String ques3;//问题三

        /** A missing key becomes an empty string. */
        public void parseResponseParams(JSONObject json) {
            ques1 = json.optString("ques1");
            ques2 = json.optString("ques2");
            ques3 = json.optString("ques3");
        }
    }
}
