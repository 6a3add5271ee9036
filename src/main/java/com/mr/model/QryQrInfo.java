/*
 * Sends a request with no fields and reads a nested scanInfo object from the reply. Which response
 * fields get filled depends on scanTyp. Each of four recognised values reads its own set of
 * fields, and mercNm is filled in two of them. Fields outside the chosen case are not touched, so
 * on a fresh response they stay null.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 二维码信息查询
 */
public class QryQrInfo extends BaseModel<QryQrInfo.Request, QryQrInfo.Response> {

    public QryQrInfo() {
        this.request = new Request();
        this.response = new Response();
    }

    /**
     * Declares no parameters, yet toMap still hands this empty object to BeanMapUtils.
     */
    public class Request {
        /**
         * 请求参数转map
         */
        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String token;
        public String scanTyp;
        public String rcvId;
        public String rcvNm;
        public String rcvAthLvl;
        public String vipLevel;
        public String walletFlg;
        public String scanSts;
        public String mercId;
        public String mercNm;
        public String mercOrdNo;
        public String goodsNm;
        public String creDt;
        public String txnAmt;

        /**
         * 解析部分报文域
         */
        public void parseResponseParams(JSONObject responseJsonData) {
            // Every response field comes from the scanInfo object, not from the top level of the
            // reply.
            JSONObject jsonObject = responseJsonData.optJSONObject("scanInfo");
            token = jsonObject.optString("token");
            scanTyp = jsonObject.optString("scanTyp");
            // optString gives an empty string when scanTyp is missing, which matches no case and
            // falls to default, so every other field is left untouched.
            switch (scanTyp) {
                case "psnAcCode": // 个人账户扫码
                    rcvId = jsonObject.optString("rcvId");
                    rcvNm = jsonObject.optString("rcvNm");
                    rcvAthLvl = jsonObject.optString("rcvAthLvl");
                    vipLevel = jsonObject.optString("vipLevel");
                    walletFlg = jsonObject.optString("walletFlg");
                    break;
                case "mercAcCode": // 商户账号扫码
                    mercId = jsonObject.optString("mercId");
                    mercNm = jsonObject.optString("mercNm");
                    break;
                case "webLogin": // Web登录扫码
                    scanSts = jsonObject.optString("scanSts");
                    break;
                case "webPay": // Web支付扫码
                    mercOrdNo = jsonObject.optString("mercOrdNo");
                    mercNm = jsonObject.optString("mercNm");
                    goodsNm = jsonObject.optString("goodsNm");
                    creDt = jsonObject.optString("creDt");
                    txnAmt = jsonObject.optString("txnAmt");
                    break;
                default:
                    break;
            }

        }

    }

}
