/*
 * Holds one AccPay call. The constructor creates the Request to fill and the Response to parse
 * into. Request.toMap hands its fields to BeanMapUtils, and parseResponseParams copies three reply
 * fields.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Server method "AccPay": pays an order from the account balance. The order is named either by
 * token or by ordNo plus creDt.
 */
public class AccPay extends BaseModel<AccPay.Request, AccPay.Response> {

    public AccPay() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String userNo;//用户编号
        public String payPwd;//支付密码
        public String token;//订单令牌
        public String ordNo;//订单号
        public String creDt;//订单日期

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String mercId; //商户号
        public String mercOrdNo; //商户订单号
        public String ordNo; //交易序号

        /**
         * optString gives "" for a missing key, so no field is left null. The reply's ordNo is a
         * trade serial, not the order number that was sent.
         */
        public void parseResponseParams(JSONObject json) {
            this.mercOrdNo = json.optString("mercOrdNo");
            this.ordNo = json.optString("ordNo");
            this.mercId = json.optString("mercId");
        }
    }
}
