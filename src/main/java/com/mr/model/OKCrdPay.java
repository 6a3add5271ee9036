/*
 * Works like AccPay but pays from the card package. The Request adds the card payment amount and
 * fee, and the Response reads the same three reply fields.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Server method "OKCrdPay": pays an order with the cards of the card package. The order is named
 * by token or by ordNo plus creDt; amounts are in fen.
 */
public class OKCrdPay extends BaseModel<OKCrdPay.Request, OKCrdPay.Response> {

    public OKCrdPay() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String userNo;//用户编号
        public String payPwd;//支付密码
        public String token;//订单令牌
        public String ordNo;//订单号
        public String creDt;//订单日期
        /**
         * A String of fen, e.g. "1050" for 10.50 yuan.
         */
        public String okcardPayAmt;//卡支付金额
        public String okcardPayFee;//卡支付手续费

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String mercId; //商户号
        public String mercOrdNo; //商户订单号
        public String ordNo; //交易序号

        /**
         * optString turns a missing key into "", so no field is left null after parsing.
         */
        public void parseResponseParams(JSONObject json) {
            this.mercOrdNo = json.optString("mercOrdNo");
            this.ordNo = json.optString("ordNo");
            this.mercId = json.optString("mercId");
        }
    }
}
