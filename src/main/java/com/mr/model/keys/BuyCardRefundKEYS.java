/*
 * Serializable parameter object that pairs an order number with a cheque number. Both are stored
 * exactly as the constructor receives them and are printed by toString.
 */
package com.mr.model.keys;

import java.io.Serializable;

public class BuyCardRefundKEYS implements Serializable {
	private static final long serialVersionUID = -7117544004737989801L;
	
	public String orderNo;
	public String chkNo;/** 支票号 */
	
	public BuyCardRefundKEYS(String orderNo, String chkNo) {
		super();
		this.orderNo = orderNo;
		this.chkNo = chkNo;
	}

	@Override
	public String toString() {
		return "BuyCardRefundKEYS [orderNo=" + orderNo + ", chkNo=" + chkNo
				+ "]";
	}
	
	
}
