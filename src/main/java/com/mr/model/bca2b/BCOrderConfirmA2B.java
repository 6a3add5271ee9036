/*
 * Holds an order id, both member card numbers and the order amount, with a threshold check on the
 * amount and a toString that lists the id, the first card and the amount.
 */
package com.mr.model.bca2b;

import com.mr.model.BaseKEYS;

public class BCOrderConfirmA2B implements BaseKEYS {

    private static final long serialVersionUID = -7095979072923698892L;

    /** 订单id */
    public String orderID;

    /** 会员卡号（实体卡） */
    public String memCardNO;
    
    /** 会员卡号（虚拟卡） */
    public String memCardNO2;

    /** 订单金额 */
    public int orderMoney;

    /**
     * 订单金额是否不小于1万
     */
    public boolean isBigThan1W() {
        // The bound is inclusive: an amount of 10000 gives true, and 9999 gives false.
        return orderMoney >= 10000;
    }

    @Override
    public String toString() {
        return "BCOrderConfirmA2B [orderID=" + orderID + ", memCardNO=" + memCardNO + ", orderMoney=" + orderMoney + "]";
    }
}
