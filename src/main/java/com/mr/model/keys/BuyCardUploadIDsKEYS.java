/*
 * Serializable parameter object for the ID upload step. The constructor sets the order id, the
 * order sum (kept as a String) and the customer type.
 */
package com.mr.model.keys;

import com.mr.app.enums.CustomerType;
import com.mr.app.enums.UploadMethod;

import java.io.Serializable;

public class BuyCardUploadIDsKEYS implements Serializable {
	private static final long serialVersionUID = -2374173882729079503L;

	/**
	 * The constructor leaves isPay, isUploaded, uploadType and showMore at their defaults, false
	 * or null, so callers must assign them directly; toString leaves them out.
	 */
	public boolean isPay;
	
	public String orderId;
	public String orderSum;
	
	public boolean isUploaded;
	public UploadMethod uploadType;
	
	public CustomerType customerType;
	public boolean showMore;
	
	public BuyCardUploadIDsKEYS(String orderId, String orderSum,
			CustomerType customerType) {
		super();
		this.orderId = orderId;
		this.orderSum = orderSum;
		this.customerType = customerType;
	}
	
	@Override
	public String toString() {
		return "BuyCardUploadIDsKEYS [orderId=" + orderId + ", orderSum="
				+ orderSum + ", customerType=" + customerType + "]";
	}
	
}
