/*
 * Two constants that separate adding an address from editing one.
 */
package com.mr.model.bcenum;

public enum EBCAddressMode {
	ADDRESS_ADD,
	ADDRESS_EDIT,
}
