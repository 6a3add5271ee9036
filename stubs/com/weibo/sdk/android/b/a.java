/*
 * Stand-in for the Weibo SDK's token keeper, kept under the obfuscated name the app calls
 * (com.weibo.sdk.android.b.a; not served by any registry). It stores a token in the app's
 * preferences.
 */
package com.weibo.sdk.android.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.a_2;

public class a {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	/** Keeps the token, replacing the one kept before. */
	public static void a(Context context, a_2 token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putString("uid", token.getUid());
		editor.putLong("expiresTime", token.getExpiresTime());
		editor.apply();
	}
}
