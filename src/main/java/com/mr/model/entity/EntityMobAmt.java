/*
 * Holds two amount strings, price and payMoney, assigned directly by callers.
 */
package com.mr.model.entity;

public class EntityMobAmt {
    public String price; //充值金额
    public String payMoney; //实际支付金额（含手续费）
}
