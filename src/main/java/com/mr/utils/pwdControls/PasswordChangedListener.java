package com.mr.utils.pwdControls;

/**
 * Told by the password box views of this package each time their password changes.
 */
public interface PasswordChangedListener {

	/** The password as typed so far. */
	void onPasswordChanged(String password);
}
