/*
 * Sets an anti-phishing message for a member, sending the text together with the current payment
 * password and the member number. Response is empty.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class SetAntiFishInfo extends BaseModel<SetAntiFishInfo.Request, SetAntiFishInfo.Response> {
    public SetAntiFishInfo() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String fishInfo;// M..20 防钓鱼信息
        public String payPwd;// M..6 原始支付密码
        public String userNo;// M..16 会员编号
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

}
