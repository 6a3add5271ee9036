package com.mr.testing;

import android.app.Application;

import com.mr.utils.DeviceInfo;
import com.mr.utils.prefs.SharedPrefs;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import server.State;

/**
 * A user of the backend stand-in whom this device has already logged in, as the app keeps the
 * login: the backend trusts the device for the user, and the app's preferences hold the login.
 */
public class TestSession {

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
}
