/*
 * Every person type and UNKOWN share code "0", and only ENTERPRICE sends "1", so the code cannot
 * tell the person types apart.
 */
package com.mr.app.enums;

/**
 * Who buys the cards; the code is the upload flag sent with an ID image (1 for a company).
 */
public enum CustomerType {
	UNKOWN("0"), PERSON_ONLINE("0"), PERSON_OFFLINE("0"), ENTERPRICE("1");

	private final String code;

	CustomerType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
