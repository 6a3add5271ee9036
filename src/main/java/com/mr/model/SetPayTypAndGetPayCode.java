/*
 * Sends a member number, an agreement number and a pay mode, and reads back a QR-code address with
 * its validity time. Both reply fields come from optString, so a missing key leaves an empty
 * string.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class SetPayTypAndGetPayCode extends BaseModel<SetPayTypAndGetPayCode.Request, SetPayTypAndGetPayCode.Response> {
    public SetPayTypAndGetPayCode() {
        request = new Request();
        response = new Response();
    }

    public class Request {
        public String userNo; // 	M	C..16	会员编号
        public String agrNo; // 	M	C..32	协议号
        /**
         * The mode is a String, so 0 and 1 are sent as text, not as numbers.
         */
        public String payWay; // 	M	C..2	支付模式 	 不考虑密码0-不考虑密码1-考虑密码

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String payQrCode;// 	M	C..512	二维码地址
        public String validDate;// 	M	C..10	有效时间
        public void parseResponseParams(JSONObject jsonObj) {
            // The two keys are read independently, so one absent key does not affect the other.
            this.payQrCode = jsonObj.optString("payQrCode");
            this.validDate = jsonObj.optString("validDate");
        }
    }

}
