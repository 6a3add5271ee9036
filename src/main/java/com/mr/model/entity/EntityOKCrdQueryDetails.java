package com.mr.model.entity;

public class EntityOKCrdQueryDetails {

	// { "txTme":"yyyyMMddHHmmss",
	// "txTyp":"xx",
	// "txDesc":"xxx",
	// "consAmt":"0",
	// "rechAmt" : "0",
	// "tradeMoney" : "0",
	// "txJrn" :"xxx"
	public String txTme;
	/**
	 * txTme is yyyyMMddHHmmss; the amounts stay strings, so parse them before doing arithmetic.
	 */
	public String txTyp;
	public String txDesc;
	public String consAmt;
	public String rechAmt;
	public String tradeMoney;
	public String txJrn;
}
