/*
 * BaseBack payload that holds a single head string and nothing else.
 */
package com.mr.model.bcback;

import com.mr.model.BaseBack;

public class BCOrderCorporateHeadB2A implements BaseBack {
	private static final long serialVersionUID = 6023670336801057378L;
	public String head;
}
