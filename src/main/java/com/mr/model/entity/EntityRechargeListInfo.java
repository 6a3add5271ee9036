/*
 * Parses one recharge record from JSON text into eight public strings holding order number, bank
 * code and name, amount, date, time and state.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityRechargeListInfo {
    public String orderNo;     //交易单号
    public String bnkNo;       //银行卡号
    public String bnkName;     //银行名称
    public String payAmt;      //支付金额
    public String orderDate;   //支付日期
    public String orderTime;   //支付时间
    public String orderStateNo;   //订单状态代码
    public String orderStateInfo; //订单状态描述

    /**
     * Missing keys become empty strings through optString; if the text is not a JSON object the
     * exception is printed and the object is still built with all fields null.
     */
    public EntityRechargeListInfo(String strJson){
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            orderNo = jsonObject.optString("orderNo");
            bnkNo = jsonObject.optString("bnkNo");
            bnkName = jsonObject.optString("bnkName");
            payAmt = jsonObject.optString("payAmt");
            orderDate = jsonObject.optString("orderDate");
            orderTime = jsonObject.optString("orderTime");
            orderStateNo = jsonObject.optString("orderStateNo");
            orderStateInfo = jsonObject.optString("orderStateInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
