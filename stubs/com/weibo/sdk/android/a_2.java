/*
 * Stand-in for the Weibo SDK's access-token class, kept under the obfuscated name the app calls
 * (com.weibo.sdk.android.a_2; not served by any registry). It holds the token of an authorization
 * and says whether it is still valid.
 */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class a_2 {

	private final String token;
	private final String uid;
	/** Moment the token expires, in milliseconds; 0 when the authorization gave no lifetime. */
	private long expiresTime;

	/** expiresIn is the lifetime in seconds, counted from now. */
	public a_2(String token, String expiresIn, String uid) {
		this.token = token;
		this.uid = uid;
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			try {
				expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
			} catch (NumberFormatException e) {
				// An unreadable lifetime counts as already expired.
				expiresTime = -1;
			}
		}
	}

	/** True while the token is set and has not expired. */
	public boolean a() {
		return !TextUtils.isEmpty(token)
				&& (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
	}

	public String getToken() {
		return token;
	}

	public String getUid() {
		return uid;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
