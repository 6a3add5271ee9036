/*
 * Serializable parameter object that pairs an order number with a CustomerType. Both public fields
 * are set by the constructor, which does not check either one for null.
 */
package com.mr.model.keys;

import com.mr.app.enums.CustomerType;

import java.io.Serializable;

public class BuyCardOrderKEYS implements Serializable {
	private static final long serialVersionUID = 6824117196111255002L;
	
	public String orderNo; /**订单号*/
	public CustomerType customerType; /**类型 */
	
	public BuyCardOrderKEYS(String orderNo, CustomerType customerType) {
		super();
		this.orderNo = orderNo;
		this.customerType = customerType;
	}

	@Override
	public String toString() {
		return "BuyCardOrderEnterpriseOfflineKEYS [orderNo=" + orderNo
				+ ", customerType=" + customerType + "]";
	}
	
}
