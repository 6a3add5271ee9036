package com.mr.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.DeviceInfo;
import com.syrilix.okpayment.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import server.BackendServer;
import server.State;

/**
 * What the account tests share: the passwords and their form on the wire, the codes the backend
 * sends, the login screen as the Mine tab opens it, the Mine tab of a logged-in user, and typing.
 */
public class AccountTesting {

	public static final String LOGIN_PASSWORD = "abc12345";
	public static final String PAY_PASSWORD = "135790";

	public static State state() {
		return BackendServer.get().state;
	}

	/** A password as the app sends it: the lower-case hex MD5 the secure field gives. */
	public static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** The SMS code the backend last sent to the number for the purpose. */
	public static String sms(String mobileNo, String purpose) {
		State state = state();
		synchronized (state) {
			return state.smsCodes.get(mobileNo + "/" + purpose);
		}
	}

	/** This device as the backend knows it. */
	public static State.Client device() {
		return state().client(DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication()));
	}

	/** A user with the login password and the pay password (none when null) who logged in here before. */
	public static State.User user(String mobileNo, String payPassword) throws Exception {
		TestSession.start();
		State.User user = TestSession.loggedIn(mobileNo, md5(LOGIN_PASSWORD));
		synchronized (state()) {
			user.payPwd = payPassword == null ? "" : md5(payPassword);
		}
		return user;
	}

	/** The app started by its host, logged out, and the login screen that its Mine tab opens. */
	public static LoginActivity loginScreen() throws Exception {
		TestSession.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_icon_my).performClick();
		return CardTesting.open(LoginActivity.class);
	}

	/** The Mine tab of the user's main screen, once its silent log-in is through. */
	public static MainActivity mine(State.User user) throws Exception {
		MainActivity main = PaySteps.main(user);
		main.findViewById(R.id.bottom_icon_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Types the text into the view (an EditText or a secure field) of the screen. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
