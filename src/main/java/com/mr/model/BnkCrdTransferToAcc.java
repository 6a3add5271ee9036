/*
 * Carries the full string field set for one call, qpAgrNo through mark, while its response keeps
 * nothing from the reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class BnkCrdTransferToAcc extends BaseModel<BnkCrdTransferToAcc.Request, BnkCrdTransferToAcc.Response> {
    public class Request {
        public String qpAgrNo;//    快捷支付协议号    userNo    用户编号    rcvId    接收方编号/co_code，账卡类型标识        ppdOutOrd    费用订单明细，费用二维码    upopTxnTm    交易时间         trRcvMod    转账类型@是否跨境，转账类型+是否跨境拼接字符串  payAmt    支付金额   payPwd    交易密码         smsCode    短信验证码         mark    备注
        public String upopTxnTm;
        public String userNo;
        public String rcvId;
        public String ppdOutOrd;
        public String trRcvMod;
        /**
         * payAmt is a String like every field here, so the caller must produce any amount format
         * before setting it.
         */
        public String payAmt;
        public String payPwd;
        public String smsCode;
        public String mark;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        /**
         * Parsing is a no-op: the reply JSON is accepted and nothing is stored.
         */
        public void parseResponseParams(JSONObject jo) {
        }
    }

    public BnkCrdTransferToAcc() {
        request = new Request();
        response = new Response();
    }
}
