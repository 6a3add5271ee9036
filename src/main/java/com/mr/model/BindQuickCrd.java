package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Request fields map one-to-one onto parameters named in the list below. Response parsing reads
 * nothing.
 */
public class BindQuickCrd extends BaseModel<BindQuickCrd.Request, BindQuickCrd.Response> {
    public class Request {
        //    userNo        用户编号
        //    crdNo        绑卡卡号
        //    crdTyp        卡类型
        //    cvn2        cvv2
        //    crdExpDt        卡有效期
        //    rutCorg        路由机构
        //    smsCode        短信验证码
        //    bnkNo        账户行联行号
        //    bnkName        账户行行名
        //    cnlTyp        发卡机构渠道类型
        //    bnkPhone        预留手机号
        //    sendMsgTyp        发送短信类型
        //    resetFlg        重置pse客户信息，N-不重置,Y-重置


        public String userNo;
        public String crdNo;
        public String crdTyp;
        public String cvn2;
        public String crdExpDt;
        public String rutCorg;
        public String smsCode;
        public String bnkNo;
        public String bnkName;
        public String cnlTyp;
        public String bnkPhone;
        public String sendMsgTyp;
        /**
         * Sent as "N" to keep the stored customer info or "Y" to reset it, as the note above
         * describes.
         */
        public String resetFlg;

        /**
         * Fields left null are passed to the map builder as they are, so callers must set the ones
         * the server needs.
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public void parseResponseParams(JSONObject jo) {
        }
    }

    public BindQuickCrd() {
        request = new Request();
        response = new Response();
    }
}
