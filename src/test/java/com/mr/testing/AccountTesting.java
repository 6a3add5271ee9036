package com.mr.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.DeviceInfo;
import com.mr.utils.UserUtils;
import com.syrilix.okpayment.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import server.BackendServer;
import server.State;

/**
 * What the account tests share: the passwords and their form on the wire, the codes the backend
 * sends, the login screen as the Mine tab opens it, the Mine tab of a logged-in user, the screens
 * the app opens, typing and clicking, and what the user sees (toast, dialog, popup, texts).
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

	/** How many calls of the method the backend has answered. */
	public static int calls(String method) {
		State state = state();
		synchronized (state) {
			return (int) state.log.stream().filter(call -> call.method.equals(method)).count();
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

	/**
	 * The app started by its host, logged out (as the settings' log-out leaves it), and the login
	 * screen that its Mine tab opens.
	 */
	public static LoginActivity loginScreen() throws Exception {
		TestSession.start();
		UserUtils.clearUserInfo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.bottom_icon_my).performClick();
		return open(LoginActivity.class);
	}

	/** The user's main screen (its Home tab), once its silent log-in is through. */
	public static MainActivity home(final State.User user) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSession.waitFor(() -> user.userNo.equals(UserUtils.getUserNo()));
		return main;
	}

	/** The Mine tab of the user's main screen, once its silent log-in is through. */
	public static MainActivity mine(State.User user) throws Exception {
		MainActivity main = home(user);
		click(main, R.id.bottom_icon_my);
		return main;
	}

	/**
	 * The next screen of this type the app started (others started meanwhile are passed over),
	 * built and shown as the host shows it.
	 */
	public static <T extends Activity> T open(Class<T> type) throws Exception {
		Intent[] found = new Intent[1];
		TestSession.waitFor(() -> {
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** Hands the result a finished screen set back to the screen that opened it. */
	public static void returnResult(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text into the view (an EditText or a secure field) of the screen. */
	public static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a row of a list. */
	public static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text into the field with this hint (for screens built in code, without ids). */
	public static void typeInto(Activity screen, String hint, String text) {
		View field = find(screen.getWindow().getDecorView(), hint, true);
		if (field == null) {
			throw new AssertionError("no field " + hint);
		}
		((TextView) field).setText(text);
	}

	/** Clicks the view with this text (for screens built in code, without ids). */
	public static void clickText(Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text, false);
		if (view == null) {
			throw new AssertionError("no view " + text);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text, boolean hint) {
		if (view instanceof TextView) {
			CharSequence shown = hint ? ((TextView) view).getHint() : ((TextView) view).getText();
			if (shown != null && text.contentEquals(shown)) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text, hint);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Answers the SMS check of a log-in on a new device: in the popup that asks for the code,
	 * taps 重发 for the code the backend sends to the number, types it and confirms.
	 */
	public static void enterLoginSmsCode(String mobileNo) throws Exception {
		View pop = shownPopup();
		pop.findViewById(R.id.tv_retry_msg).performClick();
		toast("验证码下发成功");
		((TextView) pop.findViewById(R.id.et_input_msg)).setText(sms(mobileNo, "7"));
		pop.findViewById(R.id.btn_sure).performClick();
	}

	/** Types the pay password into the pay password dialog once it shows. */
	public static void typePayPassword(String password) throws Exception {
		TestSession.waitFor(() -> lastDialog() instanceof PayPasswordDialog && lastDialog().isShowing());
		((PayPasswordDialog) lastDialog()).passwordView.getDalreLiaEdit().setText(password);
	}

	/** The dialog of this type once it shows. */
	public static <T extends Dialog> T shown(Class<T> type) throws Exception {
		TestSession.waitFor(() -> type.isInstance(lastDialog()) && lastDialog().isShowing());
		return type.cast(lastDialog());
	}

	/** The dialog shown last. */
	public static Dialog lastDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The content of the popup window now shown. */
	public static View shownPopup() throws Exception {
		TestSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The text of the toast shown last, or null. */
	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the toast shown last says this. */
	public static void toast(String text) throws Exception {
		TestSession.waitFor(() -> text.equals(lastToast()));
	}

	/** Every text shown in the screen, joined with " | ". */
	public static String texts(Activity screen) {
		StringBuilder out = new StringBuilder();
		collect(screen.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
