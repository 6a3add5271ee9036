/*
 * Sends chkNo and chkPswd and reads bindFlg and bindSelf from the reply as raw strings, leaving
 * their meaning to callers.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class CrdPasswordCheck extends BaseModel<CrdPasswordCheck.Request, CrdPasswordCheck.Response> {
    public class Request {
        public String chkNo;
        public String chkPswd;


        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String bindFlg;
        public String bindSelf;

        public void parseResponseParams(JSONObject jo) {
            // A key absent from the reply yields an empty string rather than null.
            bindFlg = jo.optString("bindFlg");
            bindSelf = jo.optString("bindSelf");
        }
    }

    public CrdPasswordCheck() {
        request = new Request();
        response = new Response();
    }
}
