/*
 * Sends only userNo and reads drwBal, sumHldBal and cnt back from the reply, keeping each as a
 * string.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class CancleAccount extends BaseModel<CancleAccount.Request, CancleAccount.Response> {
    public class Request {
        public String userNo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String drwBal;//                  可用余额
        public String sumHldBal;//                  总持仓成本
        public String cnt;//                  持仓数量

        public void parseResponseParams(JSONObject jo) {
            // Each value is copied as text; a key missing from the reply leaves that field as an
            // empty string.
            drwBal = jo.optString("drwBal");
            sumHldBal = jo.optString("sumHldBal");
            cnt = jo.optString("cnt");
        }
    }

    public CancleAccount() {
        request = new Request();
        response = new Response();
    }
}
