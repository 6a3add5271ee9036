/*
 * Models the notice sent after ID images are uploaded: the request sends orderNo and an
 * upload-method code idType, getIdType turns that code into a display label, and the response
 * reads nothing.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 成功上传认证图片短信通知
 */
public class SendUpLoadIdInfoSuccMsg extends BaseModel<SendUpLoadIdInfoSuccMsg.Request, SendUpLoadIdInfoSuccMsg.Response> {

    public static final String SENDUPLOADIDINFOSUCCMSG = "SendUpLoadIdInfoSuccMsg";

    public SendUpLoadIdInfoSuccMsg() {
        request = new Request();
        response = new Response();
    }

    public class Request extends BaseRequest {
        /**
         * 客户订单号
         */
        public String orderNo;

        /**
         * 上传身份证方式
         */
        public String idType;

        @Override
        public String toString() {
            return "Request [" +
                    "orderNo=" + orderNo +
                    ", idType=" + idType +
                    "]";
        }

        public String getIdType(){
            String idTypeString = "";
            // Codes 01, 02 and 03 map to the online, email and fax labels, and any other code
            // gives an empty string. A null idType throws NullPointerException because the switch
            // is on a String.
            switch (idType){
                case "01":
                    idTypeString = "在线上传";
                    break;
                case "02":
                    idTypeString = "邮箱上传";
                    break;
                case "03":
                    idTypeString = "传真上传";
                    break;

            }

            return idTypeString;
        }
    }

    public class Response extends BaseResponse {

        @Override
        public void parseResponseParams(JSONObject jsonObject) {

        }
    }
}
