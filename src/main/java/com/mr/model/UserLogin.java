/*
 * Models the login call: Request holds the credentials and login options, including an SMS code
 * and a gesture flag, and toMap turns them into a string map. parseResponseParams then copies the
 * account profile from the JSON reply into Response. After parsing, Response carries identity,
 * balance, level, contact and card-count values for the signed-in user.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class UserLogin extends BaseModel<UserLogin.Request, UserLogin.Response> {

    public UserLogin() {
        request = new Request();
        response = new Response();
    }


    public class Request {
        public String userId;
        public String logPwd;
        public String logTyp;
        public String registerId;
        public String gestureFlg;
        public String smsCode;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }

    }

    public class Response {
        public String mobileNo;
        public String userName;
        public String authenFlg;//实名认证状态
        public String accLevel;//账户等级
        public String payAccBal;//账户余额
        public String userNo;//用户编号
        public String idNo;//用户证件号
        public String paySetFlg;//支付密码设置标志
        public String connectMobileNo;
        public String imgUrl;
        public String crdNum;
        public String email;
        public String regDt;//注册日期
        public String countCrdNo;
        public String returnCode;
        public String leftTryTime;
        public String vipLevel;//会员等级

        /**
         * Each of the seventeen fields is read by its own key, so the order of assignments has no
         * effect. A key absent from the reply leaves that field as an empty string, and non-string
         * values such as numbers are stored as their text form.
         */
        public void parseResponseParams(JSONObject json) {
            mobileNo = json.optString("mobileNo");
            userName = json.optString("userName");
            authenFlg = json.optString("authenFlg");
            accLevel = json.optString("accLevel");
            payAccBal = json.optString("payAccBal");
            userNo = json.optString("userNo");
            idNo = json.optString("idNo");
            connectMobileNo = json.optString("connectMobileNo");
            imgUrl = json.optString("imgUrl");
            crdNum = json.optString("crdNum");
            email = json.optString("email");
            regDt = json.optString("regDt");
            countCrdNo = json.optString("countCrdNo");
            returnCode = json.optString("returnCode");
            leftTryTime = json.optString("leftTryTime");
            vipLevel = json.optString("vipLevel");
            paySetFlg = json.optString("paySetFlg");
        }
    }
}
