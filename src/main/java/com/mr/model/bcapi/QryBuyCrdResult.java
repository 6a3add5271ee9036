/*
 * Models the QryBuyCrdResult call: the caller sets Request.mercOrdNo, and Response reads
 * resultCode and paySts from the reply. The paySts codes match those that
 * NewShopCardRecord1RespInfo.isPay reads, where only "01" means paid.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 购买类相关入口参数
 */
public class QryBuyCrdResult extends
        BaseModel<QryBuyCrdResult.Request, QryBuyCrdResult.Response> {

    public static final String QRYBUYCRDRESULT = "QryBuyCrdResult";

    public QryBuyCrdResult() {
        this.request = new Request();
        this.response = new Response();
    }

    public class Request extends BaseRequest {

        public String mercOrdNo;

    }

    public class Response extends BaseResponse {

        public String resultCode;//返回码,00是成功
        public String paySts;//返回支付结果,00:未支付; 01:已支付


        @Override
        public void parseResponseParams(JSONObject jo) {
            resultCode = jo.optString("resultCode");
            paySts = jo.optString("paySts");
        }
    }

}
