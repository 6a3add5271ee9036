package com.mr.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mr.ui.fragment.MainActivity;
import com.mr.utils.UserUtils;
import com.syrilix.okpayment.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.State;

/**
 * What the card tests share: a logged-in user with a pay password on the main screen, cards of the
 * backend's catalogue, the screens the app opens, typing on the password pads, and what a screen
 * shows.
 */
public class CardTesting {

	public static State state() {
		return BackendServer.get().state;
	}

	/**
	 * The app started by its host, and a user that this device has logged in, with a pay password
	 * and the camera allowed.
	 */
	public static State.User signedIn(String mobile) {
		TestSession.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		State.User user = TestSession.loggedIn(mobile, "");
		user.payPwd = "e10adc3949ba59abbe56e057f20f883e";
		return user;
	}

	/** The main screen, once its silent log-in of the user is through. */
	public static MainActivity mainScreen(final State.User user) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSession.waitFor(() -> user.userNo.equals(UserUtils.getUserNo()));
		return main;
	}

	/** A member card of the catalogue: 6-digit password, 8-character authentication code, balance in fen. */
	public static State.Card memberCard(String chkNo, String password, String autCode, long balance) {
		State.Card card = state().addCard("member", chkNo, password);
		card.autCode = autCode;
		card.balance = balance;
		return card;
	}

	/** A point card of the catalogue: 15-digit number, 16-character secret, 4-digit barcode password. */
	public static State.Card pointCard(String cardSn, String secret, String pin, long balance) {
		State.Card card = state().addCard("point", cardSn, secret);
		card.pin = pin;
		card.balance = balance;
		return card;
	}

	/** Binds a catalogue card to the user as BindOKCrd / BindScalCrd do. */
	public static State.Card bound(State.Card card, State.User user, int order) {
		card.userNo = user.userNo;
		card.boundAt = State.now();
		card.order = order;
		return card;
	}

	/** Clicks the item of the home screen's function grid at this position. */
	public static void clickHomeItem(MainActivity main, int position) {
		GridView grid = main.findViewById(R.id.home_type_gridview);
		View item = grid.getChildAt(position);
		item.findViewById(R.id.ly_homeItem).performClick();
	}

	/**
	 * The next screen of this type the app started (others started meanwhile are passed over),
	 * built and shown as the host shows it.
	 */
	public static <T extends Activity> T open(final Class<T> type) throws Exception {
		final Intent[] found = new Intent[1];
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

	/** Types digits on a password pad (PasswordSixView / PasswordFourView) inside the view. */
	public static void typeOnPad(View pad, String digits) {
		GridView keys = pad.findViewById(R.id.gv_keybord);
		for (char digit : digits.toCharArray()) {
			int position = digit == '0' ? 10 : digit - '1';
			keys.performItemClick(keys.getChildAt(position), position, position);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list view inside a view (a list that wraps one, such as the sticky-header list). */
	public static android.widget.ListView innerList(View view) {
		if (view instanceof android.widget.ListView) {
			return (android.widget.ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			android.widget.ListView list = innerList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/** Clicks a row of a list view. */
	public static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The dialog shown last. */
	public static Dialog lastDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The content of the popup window shown last. */
	public static View lastPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The text of the toast shown last, or null. */
	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The SMS code the backend sent last to this mobile number and has not seen used, or null. */
	public static String smsTo(String mobile) {
		State state = state();
		synchronized (state) {
			for (java.util.Map.Entry<String, String> sms : state.smsCodes.entrySet()) {
				if (sms.getKey().startsWith(mobile + "/")) {
					return sms.getValue();
				}
			}
			return null;
		}
	}

	/** How many calls of the method the backend has answered. */
	public static int calls(String method) {
		State state = state();
		synchronized (state) {
			int count = 0;
			for (BackendServer.Call call : state.log) {
				if (call.method.equals(method)) {
					count++;
				}
			}
			return count;
		}
	}

	/** Every text shown in the view and its children, joined with " | ". */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	/** The texts of every row of a list, as its adapter makes them, one string per row. */
	public static java.util.List<String> rows(AdapterView<?> list) {
		java.util.List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	public static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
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
