/*
 * Sends nine string fields, usrNo through typeInfo, and reads ordNo and creDt from the reply; the
 * constructor creates both inner objects so request fields can be set at once.
 */
package com.mr.model;

import com.mr.utils.bean.BeanMapUtils;

import java.util.Map;

import org.json.JSONObject;

public class LifePayCreatePreOrder extends BaseModel<LifePayCreatePreOrder.Request, LifePayCreatePreOrder.Response> {

    public class Request {
        //        usrNo        用户编号
        //        mblNo        手机号
        //        mobileNo        充值手机号
        //        cusNm        姓名
        //        sku        SKU , 金额
        //        item        商品号
        //        price2        价格，单位：元
        //        ordPayTyp        支付类型
        //        typeInfo        生成参数(|分割)


        public String usrNo;
        public String mblNo;
        /**
         * mblNo and mobileNo are separate fields and both go into the request; setting one does
         * not fill the other.
         */
        public String mobileNo;
        public String cusNm;
        public String sku;
        public String item;
        public String price2;
        public String ordPayTyp;
        public String typeInfo;

        public Map<String, String> toMap() {
            return BeanMapUtils.toMap(this);
        }
    }

    public class Response {
        public String ordNo;
        public String creDt;

        public void parseResponseParams(JSONObject jo) {
            // Both reply values are kept as strings, empty when their keys are missing.
            ordNo = jo.optString("ordNo");
            creDt = jo.optString("creDt");
        }
    }

    public LifePayCreatePreOrder() {
        request = new Request();
        response = new Response();
    }
}
