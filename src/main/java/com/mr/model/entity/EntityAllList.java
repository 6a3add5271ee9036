/*
 * Parses one order entry from JSON text into private strings, reading each key with optString so a
 * missing key becomes an empty string; text that is not valid JSON prints its stack trace and
 * leaves the fields null.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityAllList {
    private String orderNo;         //订单号
    private String orderStateNo;   //订单状态代码
    private String orderStateInfo; //订单状态描述
    private String imgUrl;         //图片URL地址
    private String payAmt;         //支付金额
    private String orderTime;      //支付时间
    private String orderDate;      //完整订单日期
    private String orderMonth;     //支付月份
    private String orderDesc;      //订单描述
    private String tradeType;     //交易类型

    public EntityAllList(String strJson){
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            orderNo = jsonObject.optString("orderNo");
            orderStateNo = jsonObject.optString("orderStateNo");
            orderStateInfo = jsonObject.optString("orderStateInfo");
            imgUrl = jsonObject.optString("imgUrl");
            payAmt = jsonObject.optString("payAmt");
            orderTime = jsonObject.optString("orderTime");
            orderDate = jsonObject.optString("orderDate");
            // orderMonth is the characters at indexes 4 and 5 of orderDate, e.g. 12345678 gives
            // 56; orderDate must have at least six characters, or substring throws an unchecked
            // exception that the JSONException handler does not catch.
            orderMonth = orderDate.substring(4,6);
            orderDesc = jsonObject.optString("orderDesc");
            tradeType = jsonObject.optString("tradeType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
