/*
 * Models the call that stores uploaded ID images: the request carries userNo, orderId and userFlg,
 * all strings, and the response parses nothing from the reply.
 */
package com.mr.model.bcapi;

import com.mr.model.BaseModel;

import org.json.JSONObject;

/**
 * 存储上传身份证图片
 */
public class UpLoadIdImage extends BaseModel<UpLoadIdImage.Request, UpLoadIdImage.Response> {

    public static final String UPLOADIDIMAGE = "UpLoadIdImage";

    public UpLoadIdImage() {
        request = new Request();
        response = new Response();
    }

    public class Request extends BaseRequest {
        /**
         * 用户代码
         */
        public String userNo;

        /**
         * 客户订单号 订单号
         */
        public String orderId;

        /**
         * 客户证件
         */
        public String userFlg;
        @Override
        public String toString() {
            // Lists the three request fields in declaration order; string concatenation prints any
            // field that was never set as null.
            return "Request [" +
                    "userNo=" + userNo +
                    ", orderId=" + orderId +
                    ", userFlg=" + userFlg +
                    "]";
        }

    }

    public class Response extends BaseResponse {



        @Override
        public void parseResponseParams(JSONObject jsonObject) {

        }
    }
}
