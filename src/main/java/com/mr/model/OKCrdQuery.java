/*
 * Sends chkNo and chkPswd and reads chkNo, chkBal, fzeBal and bindSelf back from the reply, all as
 * strings.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class OKCrdQuery extends BaseModel<OKCrdQuery.Request, OKCrdQuery.Response> {
    public class Request {
        public String chkNo;
        public String chkPswd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String chkNo;
        public String chkBal;
        public String fzeBal;
        public String bindSelf;

        public void parseResponseParams(JSONObject jo) {
            // The response's chkNo comes from the reply and is kept apart from the request's
            // chkNo; missing keys give empty strings.
            chkNo = jo.optString("chkNo");
            chkBal = jo.optString("chkBal");
            fzeBal = jo.optString("fzeBal");
            bindSelf = jo.optString("bindSelf");

        }
    }

    public OKCrdQuery() {
        request = new Request();
        response = new Response();
    }
}
