/*
 * Serializable holder for a single order number, passed in through the constructor and kept in a
 * public field; toString prints it.
 */
package com.mr.model.keys;

import java.io.Serializable;

public class BuyCardActivateKEYS implements Serializable {
	private static final long serialVersionUID = 2644467220398980834L;
	
	public String orderNo;

	public BuyCardActivateKEYS(String orderNo) {
		super();
		this.orderNo = orderNo;
	}

	@Override
	public String toString() {
		return "BuyCardActivateKEYS [orderNo=" + orderNo + "]";
	}
	
	
	
}
