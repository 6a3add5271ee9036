/*
 * Models a call whose request combines card and phone fields with four preset values, and whose
 * response keeps one field, sendMsgTyp, read from the reply JSON.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class BindSendSmsCode extends BaseModel<BindSendSmsCode.Request, BindSendSmsCode.Response> {
    public class Request {
        public String userNo;
        public String crdTyp;
        public String crdNo;
        public String cvn2;
        public String crdExpDt;
        public String bnkPhone;
        public String rutCorg;
        public String bnkNo;
        public String bnkName;
        public String cnlTyp;
        /**
         * smsCd, evtMod, txTyp and typ start with fixed values on every new Request; a caller
         * changes them only by assigning the fields.
         */
        public String smsCd = "PWM001";
        public String evtMod = "PWM";
        public String txTyp = "03";
        public String typ = "Y";
        public String r = "" + (int) Math.random();

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String sendMsgTyp;

        public void parseResponseParams(JSONObject jo) {
            // optString returns an empty string when the reply has no sendMsgTyp key, so after
            // parsing the field is not null.
            sendMsgTyp = jo.optString("sendMsgTyp");
        }
    }

    public BindSendSmsCode() {
        request = new Request();
        response = new Response();
    }
}
