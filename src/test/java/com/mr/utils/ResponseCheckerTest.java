/*
 * Checks which server return codes ResponseChecker handles itself. The listed codes and null are
 * left to the screen, while two codes end the login and send the user to the login screen.
 */
package com.mr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.utils.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ResponseCheckerTest {

	@Test
	public void successAndMethodCodesAreLeftToTheScreen() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPrefs.put(screen, "isLogined", true);
		// Each of these codes, and null, must return false and leave the extras, the login flag
		// and the screen as they were.
		for (String code : new String[]{"MCA00000", "MCA60016", "URM20048", "MCA00881", null}) {
			Bundle extras = new Bundle();
			extras.putString("orderNo", "42");

			assertFalse(code, ResponseChecker.handleReturnCode(screen, code, extras));
			assertEquals(code, "42", extras.getString("orderNo"));
		}
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
		// Passing false as the default means a true result can only come from the stored flag.
		assertEquals(true, SharedPrefs.get(screen, "isLogined", false));
	}

	@Test
	public void sessionExpiryLogsOutAndOpensTheLoginScreen() {
		for (String code : new String[]{"MCA60015", "MCA60018"}) {
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			// Each code gets a fresh screen registered with SessionManager, because the first code
			// leaves its screen finishing.
			SessionManager.getInstance().addActivity(screen);
			SharedPrefs.put(screen, "isLogined", true);
			UserUtils.setUserNo("U0001");
			Bundle extras = new Bundle();
			extras.putString("orderNo", "42");

			assertTrue(code, ResponseChecker.handleReturnCode(screen, code, extras));

			assertEquals(code, false, SharedPrefs.get(screen, "isLogined", true));
			assertTrue(code, TextUtils.isEmpty(UserUtils.getUserNo()));
			Intent login = shadowOf(screen).getNextStartedActivity();
			assertEquals(code, LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(code, "exit", login.getStringExtra("loginFrom"));
			// The response's orderNo is not carried into the login intent.
			assertNull(code, login.getStringExtra("orderNo"));
			assertTrue(code, screen.isFinishing());
		}
	}
}
