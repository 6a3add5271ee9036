/*
 * Models a withdrawal: Request gives the user number, agreement number, amount and pay password as
 * a string map via toMap, and parseResponseParams stores the available balance from the reply.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class Withdraw extends BaseModel<Withdraw.Request, Withdraw.Response> {

    public Withdraw() {
        request = new Request();
        response = new Response();
    }


    public class Request {
        public String userNo;
        public String agrNo;
        public String payAmt;
        public String payPwd;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }

    }

    public class Response {
        public String drawBal;//可用余额

        /**
         * The balance stays as text, and an absent key gives an empty string.
         */
        public void parseResponseParams(JSONObject json) {
            drawBal = json.optString("drawBal");
        }
    }

}
