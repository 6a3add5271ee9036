/*
 * Result object implementing BaseBack that reports success through one public isOK flag, fixed at
 * construction and shown by toString.
 */
package com.mr.model.keys;

import com.mr.model.BaseBack;

public class BackInfoRefund implements BaseBack {
	private static final long serialVersionUID = -370889551812301493L;
	
	public boolean isOK;/**  是否成功 */

	public BackInfoRefund(boolean isOK) {
		this.isOK = isOK;
	}

	@Override
	public String toString() {
		return "BackRefundInfo [isOK=" + isOK + "]";
	}
	
}
