/*
 * Serializable invoice choice: whether an invoice is wanted, plus its title and comment. toString
 * prints all three fields.
 */
package com.mr.model.bcentity;

import java.io.Serializable;

public class BCOrderProofInfo implements Serializable{

	private static final long serialVersionUID = -4383729531765049046L;
	
	public boolean haveInvoice;
	public String  invoiceTitle;
	public String  invoiceComment;
	
	@Override
	public String toString() {
		return "BCOrderProofInfo [haveInvoice=" + haveInvoice + ", invoiceTitle=" + invoiceTitle + ", invoiceComment=" + invoiceComment + "]";
	}
}
