/*
 * Plain holder of six transaction strings, txTyp through txJrn, with no parsing or logic.
 */
package com.mr.model.entity;

/**
 * Deal details
 * 
 */
public class EntityCrdScoreInquiryDetails {

	public String txTyp;
	public String txTme;
	public String txDesc;
	public String cardNo;
	public String txAmt;
	public String txJrn;
}
