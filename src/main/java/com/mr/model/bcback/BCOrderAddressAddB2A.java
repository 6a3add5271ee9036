/*
 * BaseBack payload holding one address record, keyed by addrId, with isDelete and needRefresh
 * flags for whoever receives it.
 */
package com.mr.model.bcback;

import com.mr.model.BaseBack;

public class BCOrderAddressAddB2A implements BaseBack {
	private static final long serialVersionUID = 463497006848105219L;
	public String name;
	public String addrId;
	public String phoneNo;
	public String detailAddr;
	public boolean isDelete;
	public boolean needRefresh;
}
