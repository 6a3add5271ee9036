/*
 * Serializable grouping of a title with a list of BCOrderProofUI items. The list starts null.
 */
package com.mr.model.bcentity;

import java.io.Serializable;
import java.util.ArrayList;

public class BCRecordInvoiceUI implements Serializable {
	private static final long serialVersionUID = -160605884778688017L;
	public String title;
	public ArrayList<BCOrderProofUI> invoices;
}
