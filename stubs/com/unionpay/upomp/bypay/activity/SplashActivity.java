/*
 * Stand-in for the UnionPay payment plugin's SplashActivity (not served by any registry). The real
 * one runs the card payment for the order XML in the extra "xml" and returns the result; no
 * payment plugin exists here, so it closes at once with RESULT_CANCELED and no payment is made.
 */
package com.unionpay.upomp.bypay.activity;

import android.app.Activity;
import android.os.Bundle;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
