/*
 * Each method carries the server's code, "01" to "03"; UNKOWN carries no digit code.
 */
package com.mr.app.enums;

/**
 * How the ID or invoice proof of an order is handed in; the code is the server's.
 */
public enum UploadMethod {
	UNKOWN(""), ONLINE("01"), EMAIL("02"), FOX("03");

	private final String code;

	UploadMethod(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
