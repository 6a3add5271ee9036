/*
 * Sends a user number, a card kind code and a whitelisted card value to set a withholding order.
 * Response is empty, so no reply fields are kept.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

public class SetWithholdOrder extends BaseModel<SetWithholdOrder.Request, SetWithholdOrder.Response> {
    public SetWithholdOrder() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String usrNo;// M..16 用户编号
        public String cardNum;// M..1 卡种 01：微信	02：安方 	03：支付宝

        public String cardOrder;// M..1 卡号 白名单里卡号

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

}
