package com.syrilix.okpayment.android.widget;

/**
 * Told by SlipButton when the user slides it to the other state.
 */
public interface ToggleListener {

	void onChanged(boolean checked);
}
