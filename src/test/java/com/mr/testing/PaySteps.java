package com.mr.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.UserUtils;
import com.syrilix.okpayment.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.BackendServer;
import server.State;

/**
 * Steps the pay, scan and bill tests share: a user with a pay password and money who has
 * logged in on this device, the main screen after its silent log-in, the home menu, the pay
 * password typed into the dialog that asks for it, and clicks on views found by their text.
 */
public class PaySteps {

	/** The pay password the users of these tests have; the app sends its MD5. */
	public static final String PAY_PASSWORD = "123456";

	/**
	 * A verified user (real name, pay password) with this cash balance in fen, logged in on this
	 * device; the app is started as its host starts it.
	 */
	public static State.User user(String mobileNo, String name, long balance) {
		TestSession.start();
		State.User user = TestSession.loggedIn(mobileNo, "");
		synchronized (BackendServer.get().state) {
			user.userName = name;
			user.accLevel = "1";
			user.payPwd = "e10adc3949ba59abbe56e057f20f883e";
			user.drwBal = balance;
		}
		return user;
	}

	/** The main screen once its silent log-in of the user has been answered. */
	public static MainActivity main(final State.User user) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The scanner's beep: the media the device would play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSession.waitFor(() -> user.userNo.equals(UserUtils.getUserNo()));
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// screens the start opened on its own are not the test's
		}
		return main;
	}

	/** Clicks the home menu's grid item at this position (3 = 当面收款). */
	public static void clickHomeItem(MainActivity main, int position) throws Exception {
		final GridView grid = (GridView) main.findViewById(R.id.home_type_gridview);
		TestSession.waitFor(() -> grid.getChildCount() > position);
		grid.getChildAt(position).findViewById(R.id.ly_homeItem).performClick();
	}

	/** The next screen the app opened, of this type. */
	public static <T extends Activity> T next(Class<T> type) throws Exception {
		Activity next = TestSession.nextScreen();
		assertNotNull("no screen opened", next);
		assertTrue("opened " + next.getClass().getSimpleName(), type.isInstance(next));
		return type.cast(next);
	}

	/** The next screen the app opens, of this type, once the answers it waits for have come. */
	public static <T extends Activity> T waitNext(Class<T> type) throws Exception {
		TestSession.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return next(type);
	}

	/** Types the pay password into the pay password dialog now shown, which sends it. */
	public static void typePayPassword(String password) throws Exception {
		TestSession.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayPasswordDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		PayPasswordDialog dialog = (PayPasswordDialog) ShadowDialog.getLatestDialog();
		dialog.passwordView.getDalreLiaEdit().setText(password);
	}

	/** The dialog now shown. */
	public static Dialog shownDialog() throws Exception {
		TestSession.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the clickable view under root whose text is this (the last one, nearest the bottom). */
	public static void click(View root, String text) {
		View view = find(root, text);
		assertNotNull("no view " + text, view);
		view.performClick();
	}

	private static View find(View root, String text) {
		View found = null;
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isClickable()) {
			found = root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View child = find(((ViewGroup) root).getChildAt(i), text);
				if (child != null) {
					found = child;
				}
			}
			if (found == null && root.isClickable() && hasText(root, text)) {
				found = root;
			}
		}
		return found;
	}

	private static boolean hasText(View root, String text) {
		if (root instanceof TextView) {
			return text.contentEquals(((TextView) root).getText());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (hasText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
