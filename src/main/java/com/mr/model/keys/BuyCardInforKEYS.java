/*
 * BaseKEYS parameter object that bundles an order number, a card number and a transaction amount,
 * all set by one constructor.
 */
package com.mr.model.keys;

import com.mr.model.BaseKEYS;

public class BuyCardInforKEYS implements BaseKEYS {
	private static final long serialVersionUID = -4549833655924325172L;
	public String orderNo;/**订单号*/
	public String carNo;/**卡片号*/
	/**
	 * The amount is held as an int, so this object stores no fractional part.
	 */
	public int txnAmt;/**交易金额*/
	public BuyCardInforKEYS(String orderNo, String carNo, int txnAmt) {
		super();
		this.orderNo = orderNo;
		this.carNo = carNo;
		this.txnAmt = txnAmt;
	}
	@Override
	public String toString() {
		return "KEYBuyCardInfor [orderNo=" + orderNo + ", carNo=" + carNo
				+ ", txnAmt=" + txnAmt + "]";
	}
	
}
