/*
 * Eight order states including UNKOWN; the enum carries no server codes itself.
 */
package com.mr.app.enums;

/**
 * Status of a card purchase order, decoded from the server's orderSts.
 */
public enum OrderStatus {
	UNKOWN, CHECKING, DOING, DONE, CANCELED, BACKING, BACK_FAIL, BACK_DONE
}
