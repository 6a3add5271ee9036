/*
 * Parses one payment record (order number, amount, bank code and name, date, time and state) from
 * JSON text into public strings.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityListInfo {
    public String orderNo;         //订单号
    public String payAmt;          //支付金额
    public String bnkNo;           //银行代码
    public String bnkName;         //银行名称
    public String orderDate;       //支付日期
    public String orderTime;       //支付时间
    public String orderStateNo;   //订单状态代码
    public String orderStateInfo; //订单状态描述

    /**
     * optString turns missing keys into empty strings, while malformed JSON is printed and leaves
     * all eight fields null, so a null field marks a failed parse and an empty one a missing key.
     */
    public EntityListInfo(String strJson){
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            orderNo = jsonObject.optString("orderNo");
            payAmt = jsonObject.optString("payAmt");
            bnkNo = jsonObject.optString("bnkNo");
            bnkName = jsonObject.optString("bnkName");
            orderDate = jsonObject.optString("orderDate");
            orderTime = jsonObject.optString("orderTime");
            orderStateNo = jsonObject.optString("orderStateNo");
            orderStateInfo = jsonObject.optString("orderStateInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
