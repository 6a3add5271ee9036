/*
 * Result object implementing BaseBack that carries a single isRefresh flag, set once by the
 * constructor and printed by toString.
 */
package com.mr.model.keys;

import com.mr.model.BaseBack;

public class BackInfoBuyCardRecordDetail implements BaseBack {
	private static final long serialVersionUID = -546449545851153307L;
	
	public boolean isRefresh;

	public BackInfoBuyCardRecordDetail(boolean isRefresh) {
		this.isRefresh = isRefresh;
	}

	@Override
	public String toString() {
		return "BackInfoBuyCardRecordDetail [isRefresh=" + isRefresh + "]";
	}
	
	
}
