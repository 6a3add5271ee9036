/*
 * Drives the app's start against the backend: each test sets version values in the backend's
 * shared state, starts the app through TestSession and waits for the screen or dialog that opens.
 * The started helper confirms which screen came next. Tests that change the version values or the
 * ChkVersion handler put them back, so later starts see normal answers.
 */
package com.mr.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.dialog.UpdateDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import server.State;

/** The start with its version check, the silent re-login of a saved login. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {

	/**
	 * The backend's state object. The tests write its version fields and its client list directly,
	 * so the next start reads the new values.
	 */
	private final State state = BackendServer.get().state;

	private void started(Class<?> type) throws Exception {
		// Polls until some screen has opened. A screen of any other class fails at once instead of
		// waiting out the poll, and the message names the class that did open.
		TestSession.waitFor(() -> {
			Activity next = TestSession.nextScreen();
			if (next != null && next.getClass() != type) {
				throw new AssertionError("opened " + next.getClass().getSimpleName());
			}
			return next != null;
		});
	}

	@Test
	public void startChecksTheVersionThenOpensTheIntroOnceAndTheMainScreenAfter() throws Exception {
		state.latestVersion = "1.0";
		state.minVersion = "1.0";
		// With equal latest and minimum versions the first start shows no update and goes to the
		// intro. The second start skips the intro and opens the main screen, so the intro shows
		// only once.
		TestSession.start();
		started(IntroActivity.class);
		assertEquals("1.0", state.last("ChkVersion").get("version"));
		TestSession.start();
		started(MainActivity.class);
	}

	@Test
	public void anOptionalUpdateCanBeDismissedAndAForcedOneCannot() throws Exception {
		// A latest version above the minimum makes the update optional, so its dismiss control is
		// shown and tapping it carries on to the intro.
		state.latestVersion = "2.0";
		state.minVersion = "1.0";
		TestSession.start();
		UpdateDialog optional = TestSession.shown(UpdateDialog.class);
		assertEquals(View.VISIBLE, optional.eleCrdCharge.getVisibility());
		TestSession.click(optional.eleCrdCharge);
		started(IntroActivity.class);

		// Each pass forces the update in one way: a minimum of 2.0, or a supported version of 2.0
		// with the minimum left at 1.0. The pass's name labels the assertion if it fails.
		for (String code : new String[] {"minVersion", "supportedVersion"}) {
			state.minVersion = code.equals("minVersion") ? "2.0" : "1.0";
			state.supportedVersion = code.equals("supportedVersion") ? "2.0" : "0";
			TestSession.start();
			UpdateDialog forced = TestSession.shown(UpdateDialog.class);
			assertEquals(code, View.GONE, forced.eleCrdCharge.getVisibility());
		}
		// Checks the return code of the answer to the last pass, the supportedVersion one.
		assertEquals("MCA81017", state.last("ChkVersion").answer.get("returnCode"));
		// Puts the minimum and supported versions back, so later starts against the same state are
		// not forced to update.
		state.minVersion = "1.0";
		state.supportedVersion = "0";
	}

	@Test
	public void aVersionCheckLostToTheNetworkStillGoesOnToTheNextScreen() throws Exception {
		// The backend drops the connection without an answer: Volley reports a NoConnectionError.
		BackendServer.Method check = BackendServer.get().register("ChkVersion", call -> {
			throw new IllegalStateException("connection dropped");
		});
		try {
			TestSession.start();
			started(IntroActivity.class);
		} finally {
			BackendServer.get().register("ChkVersion", check);
		}
	}

	@Test
	public void theSavedLoginIsRenewedSilentlyOrClearedWhenRefused() throws Exception {
		state.latestVersion = "1.0";
		state.minVersion = "1.0";
		TestSession.start();
		State.User user = TestSession.loggedIn("13800000002", "");
		// Building the main screen with a saved login sends UserLogin in the background. The test
		// waits for its answer and then checks the fields of the renewal.
		Robolectric.buildActivity(MainActivity.class).setup();
		BackendServer.Call login = TestSession.answered("UserLogin");
		assertEquals("MBL", login.get("logTyp"));
		assertEquals("0", login.get("gestureFlg"));
		assertEquals(user.userNo, login.answer.get("userNo"));
		// The default passed to SharedPrefs.get is the opposite of the expected value, so a
		// missing key also fails the assertion.
		assertTrue((Boolean) SharedPrefs.get(RuntimeEnvironment.getApplication(), "isLogined", false));

		// With the device records cleared, the backend refuses the renewal. The main screen then
		// sends the user to the login screen and clears the saved flag.
		state.clients.clear();
		Robolectric.buildActivity(MainActivity.class).setup();
		started(LoginActivity.class);
		assertFalse((Boolean) SharedPrefs.get(RuntimeEnvironment.getApplication(), "isLogined", true));
	}
}
