/*
 * Serializable bank card record, filled either field by field or through the eight-argument
 * constructor. isUsed and obj are not set by either constructor, so they start false and null.
 * isCreditCard derives the card kind from crdTyp.
 */
package com.mr.model.entity;

import java.io.Serializable;

/**
 * 银行卡信息bean
 * 
 */
public class EntityBankCardInfo implements Serializable{
	private static final long serialVersionUID = 148156846418L;
	public String agrNo;
	public String bnkNo;
	public String bnkName;
	public String crdTyp;
	public String crdNoLast;
	public String bindTyp;
	public String validFlag;
	public String bankPhone;
	/**
	 * Holds any attached object. No code here reads it or sets it.
	 */
	public Object obj;
	
	public boolean isUsed;
	
	public EntityBankCardInfo(){}
	
	public EntityBankCardInfo(String agrNo, String bnkNo, String bnkName, String crdTyp, String crdNoLast, String bindTyp, String validFlag, String bankPhone ){
		this.agrNo      = agrNo;
		this.bnkNo      = bnkNo;
		this.bnkName    = bnkName;
		this.crdTyp     = crdTyp;
		this.crdNoLast  = crdNoLast;
		this.bindTyp    = bindTyp;
		this.validFlag  = validFlag;
		this.bankPhone  = bankPhone;
	}
	
	/**
	 * True only when crdTyp is exactly "1". Null or any other value, such as "0", gives false.
	 * Calling equals on the literal means a null crdTyp cannot cause a NullPointerException.
	 */
	public boolean isCreditCard() {
		if ("1".equals(crdTyp)) return true;
		else return false;
	}
	
}
