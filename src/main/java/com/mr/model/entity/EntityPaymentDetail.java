package com.mr.model.entity;

public class EntityPaymentDetail {
	// "txJrn":"7481",               //交易流水号
	// "ordNo":"M160509154046505509",//订单编号
	// "sysDt":"20160509",           //系统清算日期
	// "sysTm":"154115",             //系统清算时间
	// "txTyp":"N",                  //交易类型 N支付
	// "txDesc":"消费",              //交易描述
	// "rechAmt":"500",              //充值金额
	// "consAmt":"6936",             //消费金额
	// "curBal":"0",                 //剩余金额


	// "cardId":"xxx",   地铁消费记录卡号
	// "dcFlg":"0",
	// "crAmt":"667",
	// "drAmt":"0"
	public String ordNo;
	/**
	 * sysDt is yyyyMMdd and sysTm is HHmmss; crAmt and drAmt hold amounts and dcFlg marks which
	 * side applies.
	 */
	public String sysDt;
	public String sysTm;
	public String txTyp;
	public String txDesc;
	public String crAmt;
	public String drAmt;
	public String curBal;
	public String dcFlg;
}
