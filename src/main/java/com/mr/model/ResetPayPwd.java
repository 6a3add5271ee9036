/*
 * Sends a member number and a new payment password. The response parser exists but stores nothing,
 * so Response has no reply fields to read.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class ResetPayPwd extends BaseModel<ResetPayPwd.Request, ResetPayPwd.Response> {
    public ResetPayPwd() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String userNo;// 会员编号
        public String newPayPwd;// 新的支付密码
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /**
         * The reply JSON is ignored.
         */
        public void parseResponseParams(JSONObject jsonObj) {

        }
    }

}
