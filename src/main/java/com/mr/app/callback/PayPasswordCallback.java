package com.mr.app.callback;

/**
 * Result of the secure-keyboard password helpers (PwdVerifier): the screen that asked for a
 * password gets the encrypted value, and two more values the helper may add.
 */
public interface PayPasswordCallback {

	/**
	 * @param password the encrypted password (in the two-field form, the first field's value)
	 * @param second the second value of the helper (the second field's value in the two-field form)
	 * @param third the third value of the helper, often unused
	 */
	void onPasswordConfirmed(String password, String second, String third);
}
