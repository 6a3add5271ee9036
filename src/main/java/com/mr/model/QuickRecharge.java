package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

/**
 * Response has no parse method and no fields, so only the call outcome matters.
 */
public class QuickRecharge extends BaseModel<QuickRecharge.Request, QuickRecharge.Response> {
    public QuickRecharge() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String rechargeAmt; //M 	充值金额
        public String userNo; //M 	会员编号
        public String bnkNo; //   C   银行编号
        public String crdTyp; //   C   卡种类型
        public String talCrdNo; //   M   银行卡号
        public String bnkPhone; //   C   银行预留手机号
        public String payPwd; //   M   支付密码
        public String agrNo; //   C   协议号//保存卡对应的协议号
        /**
         * Both values are copied from the pre-transaction response.
         */
        public String ppdOutOrd; //   C..32   产生的交易流水//调用预交易接口返回
        public String upopTxnTm; //   M   C..14   银联订单时间//调用预交易接口返回
        public String smsCode; //	C	C..6	短信验证码	免短信重复使用，无需填写，后期取消免短信时，需填写

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
    }

}
