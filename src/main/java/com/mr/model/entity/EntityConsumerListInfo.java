/*
 * Parses one consumer order from JSON text into eleven public strings covering order identity,
 * amount, state, merchant and product names and an end time.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityConsumerListInfo {
    public String orderDate;   //处理请求日期
    public String orderTime;   //处理请求时间
    public String orderNo;   //订单号
    public String merOrderNo;
    public String payAmt;     //支付金额
    public String orderStateNo;   //订单状态代码
    public String orderStateInfo; //订单状态描述
    public String merName;        //商户名称
    public String prdcName;       //商品名称
    public String mercId;         //商户号
    public String endTime;        //结束时间

    /**
     * Each key is read with optString, so a missing key yields an empty string, never null; only
     * text that is not valid JSON raises the JSONException, which is printed and leaves every
     * field null.
     */
    public EntityConsumerListInfo(String strJson){
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            orderDate = jsonObject.optString("orderDate");
            orderTime = jsonObject.optString("orderTime");
            orderNo = jsonObject.optString("orderNo");
            merOrderNo = jsonObject.optString("merOrderNo");
            payAmt = jsonObject.optString("payAmt");
            orderStateNo = jsonObject.optString("orderStateNo");
            orderStateInfo = jsonObject.optString("orderStateInfo");
            merName = jsonObject.optString("merName");
            prdcName = jsonObject.optString("prdcName");
            mercId = jsonObject.optString("mercId");
            endTime = jsonObject.optString("endTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
