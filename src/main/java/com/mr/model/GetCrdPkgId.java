/*
 * Sends the account, the account type and both passwords, and reads back only walletId. The
 * constructor creates the Request and the Response, so the caller fills the first and reads the
 * second once parseResponseParams has run.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Server method "GetCrdPkgId": finds the card package (wallet) id of an old account.
 */
public class GetCrdPkgId extends BaseModel<GetCrdPkgId.Request, GetCrdPkgId.Response> {

    public GetCrdPkgId() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String account;//账号
        public String accountType;//账号类型
        public String logPwd;//登录密码
        public String payPwd;//支付密码

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String walletId;//卡包编号

        /** A missing key becomes an empty string. */
        public void parseResponseParams(JSONObject json) {
            walletId = json.optString("walletId");
        }
    }
}
