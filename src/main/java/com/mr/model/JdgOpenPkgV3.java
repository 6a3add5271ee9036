/*
 * Sends crdUsrNo and reads procCode and message from the reply, keeping both as strings.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class JdgOpenPkgV3 extends BaseModel<JdgOpenPkgV3.Request, JdgOpenPkgV3.Response> {
    public class Request {
        public String crdUsrNo; //crdUsrNo--身份证号，用户编号


        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {

        public String procCode; //处理代码
        public String message;  //优惠券数量

        public void parseResponseParams(JSONObject jo) {
            // optString converts non-string values, so a reply holding message as the number 3
            // stores "3"; missing keys give empty strings.
            procCode = jo.optString("procCode");
            message = jo.optString("message");
        }
    }

    public JdgOpenPkgV3() {
        request = new Request();
        response = new Response();
    }
}
