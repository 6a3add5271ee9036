/*
 * Holds one transfer record's order number, date, time, state, amount and payee image URL as
 * public strings, built empty or parsed from JSON text.
 */
package com.mr.model.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityTransferListInfo {
    public String orderNo;//订单号
    public String orderDate;//订单日期
    public String orderTime;//订单时间
    public String orderStateNo;//订单状态码
    public String orderStateInfo;//订单状态描述
    public String payAmt;//订单金额
    public String imgUrl;//收款人头像

    /**
     * Leaves every field null; callers can assign the public fields afterwards.
     */
    public EntityTransferListInfo(){}
    /**
     * Missing keys give empty strings; invalid JSON is printed and leaves the fields null.
     */
    public EntityTransferListInfo(String strJson){
        try {
            JSONObject jsonObject = new JSONObject(strJson);
            orderNo = jsonObject.optString("orderNo");
            orderDate = jsonObject.optString("orderDate");
            orderTime = jsonObject.optString("orderTime");
            orderStateNo = jsonObject.optString("orderStateNo");
            orderStateInfo = jsonObject.optString("orderStateInfo");
            payAmt = jsonObject.optString("payAmt");
            imgUrl = jsonObject.optString("imgUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
