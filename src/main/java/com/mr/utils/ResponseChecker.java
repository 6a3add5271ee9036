/*
 * Sits between every server answer and the screen that asked for it: the screen calls
 * handleReturnCode first and reads its own result only on false. The message shown comes from the
 * shared MR_ApplicationController.responseCommon, so that object must already hold the current
 * answer.
 */
package com.mr.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mr.http.init.MR_ApplicationController;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.prefs.SharedPrefs;

/**
 * The first look at the return code of every server answer: the codes all methods share are
 * handled here, before a screen reads the answer of its own method.
 */
public class ResponseChecker {

	/** The session is no longer valid (timed out). */
	private static final String SESSION_INVALID = "MCA60015";
	/** The user is logged out by the server (logged in elsewhere). */
	private static final String FORCED_LOGOUT = "MCA60018";

	/**
	 * Handles a return code shared by all methods. On a session-expiry or forced-logout code the
	 * login is cleared, the server's message is shown and the login screen opens with
	 * loginFrom=exit, every open screen being closed. Returns true when the code was handled here
	 * (the caller stops), false for success and for the codes of the method itself.
	 */
	public static boolean handleReturnCode(Context context, String returnCode, Bundle extras) {
		if (!SESSION_INVALID.equals(returnCode) && !FORCED_LOGOUT.equals(returnCode)) {
			return false;
		}
		// 清除登录保存的用户信息，跳转登录
		SharedPrefs.put(context, "isLogined", false);
		UserUtils.clearUserInfo();
		// This is read from the shared common response, so it must run after that answer was
		// parsed. An empty message shows no toast.
		String message = MR_ApplicationController.responseCommon.getMessage();
		if (!TextUtils.isEmpty(message)) {
			ToastUtils.show(context, message);
		}
		// extras carries data between screens: only loginFrom goes to the login screen.
		Bundle loginExtras = extras != null ? extras : new Bundle();
		// Whatever the caller put in the bundle is dropped, and the caller's own bundle object is
		// reused when one was given.
		loginExtras.clear();
		loginExtras.putString("loginFrom", "exit");
		ActivityNavigator.start(context, LoginActivity.class, "", loginExtras);
		// This runs after the login screen is started. That screen is not yet registered, so it
		// stays open while every other screen closes.
		SessionManager.getInstance().clear();
		return true;
	}
}
