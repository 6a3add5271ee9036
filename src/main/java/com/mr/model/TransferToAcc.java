/*
 * Models a transfer call: the constructor creates the inner Request and Response, the caller fills
 * Request and flattens it with toMap, and parseResponseParams copies two balances from the JSON
 * reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class TransferToAcc extends BaseModel<TransferToAcc.Request, TransferToAcc.Response> {

    public TransferToAcc() {
        request = new Request();
        response = new Response();
    }


    public class Request {
        public String userNo;
        public String qpAgrNo;
        public String payFlg;
        public String rcvId;
        public String rcvNm;
        public String payAmt;
        public String actAmt;
        public String payPwd;
        public String smsCode;
        public String trRcvMod;
        public String mark;
        public String upopTxnTm;
        public String ppdOutOrd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String drawBal;//可用余额
        public String withdrawBal;

        /**
         * optString gives an empty string, not null, when a key is absent, so both fields are
         * non-null after this runs.
         */
        public void parseResponseParams(JSONObject json) {
            drawBal = json.optString("drawBal");
            withdrawBal = json.optString("withdrawBal");
        }
    }

}
