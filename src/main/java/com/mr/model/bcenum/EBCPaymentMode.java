/*
 * Six payment modes that split personal payments by online or offline and by the 1W threshold in
 * their names.
 */
package com.mr.model.bcenum;

public enum EBCPaymentMode {
	PERSON,
	PERSON_ONLINE_LESS_THAN_1W,
	PERSON_ONLINE_GREATER_THAN_1W,
	PERSON_OFFLINE_LESS_THAN_1W,
	PERSON_OFFLINE_GREATER_THAN_1W,
	CORPORATE_OFFLINE,
}
