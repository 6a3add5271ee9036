package com.mr.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.mr.http.init.MR_ApplicationController;
import com.mr.ui.activity.SplashActivity;
import com.mr.utils.DeviceInfo;
import com.mr.utils.UserUtils;
import com.mr.utils.prefs.SharedPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.BackendServer;
import server.State;

/**
 * What the job tests share: the app started as its host starts it, a user that this device has
 * already logged in, and waiting for the backend's answers on the main thread.
 */
public class TestSession {

	/**
	 * Starts the app from its launcher with the phone-state permission granted, as the host does;
	 * this sets the common request parameters every later request carries.
	 */
	public static SplashActivity start() {
		BackendServer.get();
		newProcess();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return Robolectric.buildActivity(SplashActivity.class).setup().get();
	}

	/**
	 * Each test runs the app in the same JVM: as a new process of the app would, it starts with a
	 * new request queue and no user in memory; the queue of an earlier test, with any answer it
	 * still waits to deliver, is stopped.
	 */
	public static void newProcess() {
		try {
			java.lang.reflect.Field field = MR_ApplicationController.class.getDeclaredField("requestQueue");
			field.setAccessible(true);
			RequestQueue queue = (RequestQueue) field.get(null);
			if (queue != null) {
				queue.stop();
				field.set(null, null);
			}
			UserUtils.setUserNo(null);
			UserUtils.setMobileNo(null);
			UserUtils.setUserName(null);
			UserUtils.setAccLevel(null);
			UserUtils.setPaySetFlg(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A user of the backend whom this device has already logged in, as the app keeps the login:
	 * the backend trusts the device for the user, and the app's preferences hold the login.
	 */
	public static State.User loggedIn(String mobileNo, String logPwd) {
		Application app = RuntimeEnvironment.getApplication();
		State state = BackendServer.get().state;
		State.User user = state.addUser(mobileNo, logPwd);
		String deviceId = DeviceInfo.getDeviceId(app);
		state.client(deviceId == null ? "" : deviceId).trustedUsers.add(user.userNo);
		SharedPrefs.put(app, "isLogined", true);
		SharedPrefs.put(app, "userId", mobileNo);
		return user;
	}

	/** Runs the main looper (with its clock) until the condition holds, for at most 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out waiting");
	}

	/** The next screen the app started, built and shown as the host shows it, or null. */
	public static Activity nextScreen() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
