/*
 * BaseBack payload for one address (name, phone, detail, addrId, delete flag) plus a string list
 * in delAddr. It has no logic.
 */
package com.mr.model.bcback;

import com.mr.model.BaseBack;

import java.util.ArrayList;

public class BCOrderAddressB2A implements BaseBack {
	private static final long serialVersionUID = 64993709918691550L;
	public String name;
	public String phoneNo;
	public String detailAddr;
	public boolean isDelete;
	public String addrId;
	public ArrayList<String> delAddr;
}
