/*
 * Wraps a login-password change: Request holds a user's old and new passwords and is flattened by
 * toMap, and parseResponseParams keeps the reply's leftTryTime.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class UpdateLogPwd extends BaseModel<UpdateLogPwd.Request, UpdateLogPwd.Response> {

    public UpdateLogPwd() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String userNo;
        public String oldLogPwd;
        public String newLogPwd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }

    }

    public class Response {
        public String leftTryTime;

        /**
         * Reads the value as text; a reply without leftTryTime leaves an empty string.
         */
        public void parseResponseParams(JSONObject json) {
            leftTryTime = json.optString("leftTryTime");
        }
    }
}
