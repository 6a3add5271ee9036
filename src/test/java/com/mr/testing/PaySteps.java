package com.mr.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mr.ui.activity.common.CommonResultActivity;
import com.mr.ui.activity.moblierecharge.MobileResultActivity;
import com.mr.ui.activity.receipt.ReceiptAmountActivity;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.activity.scan.MercAcCodeActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.ui.view.payment.PaymentDialog;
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
 * logged in on this device, the main screen after its silent log-in, the home menu, scanning a
 * code, paying a merchant's or someone's receipt code, the pay sheet and the pay password, and
 * clicks on views found by their text.
 */
public class PaySteps {

	/** The pay password the users of these tests have; the app sends its MD5. */
	public static final String PAY_PASSWORD = "123456";

	/**
	 * A verified user (real name, pay password) with this cash balance in fen, logged in on this
	 * device.
	 */
	public static State.User user(String mobileNo, String name, long balance) {
		return verified(TestSession.loggedIn(mobileNo, ""), name, balance);
	}

	/** A verified user with this cash balance in fen who uses another phone. */
	public static State.User otherUser(String mobileNo, String name, long balance) {
		return verified(BackendServer.get().state.addUser(mobileNo, ""), name, balance);
	}

	private static State.User verified(State.User user, String name, long balance) {
		synchronized (BackendServer.get().state) {
			user.userName = name;
			user.accLevel = "1";
			// PAY_PASSWORD as the app sends it: its MD5
			user.payPwd = "e10adc3949ba59abbe56e057f20f883e";
			user.drwBal = balance;
		}
		return user;
	}

	/**
	 * The app started as its host starts it, then its main screen once the silent log-in of the
	 * user has been answered.
	 */
	public static MainActivity main(final State.User user) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// The scanner's beep: the media the device would play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Activity splash = TestSession.start();
		TestSession.waitFor(splash::isFinishing);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screen the start opened is built here as the main screen
		}
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSession.waitFor(() -> user.userNo.equals(UserUtils.getUserNo()));
		return main;
	}

	/** Clicks the home menu's grid item at this position (3 = 当面收款). */
	public static void clickHomeItem(MainActivity main, int position) throws Exception {
		final GridView grid = (GridView) main.findViewById(R.id.home_type_gridview);
		TestSession.waitFor(() -> grid.getChildCount() > position);
		grid.getChildAt(position).findViewById(R.id.ly_homeItem).performClick();
	}

	/** Home "扫码" opens the scanner, and the decoder hands it the code it read. */
	public static CaptureActivity scan(MainActivity main, String code) throws Exception {
		main.findViewById(R.id.lly_scan).performClick();
		CaptureActivity capture = next(CaptureActivity.class);
		capture.handleDecodeResult(code);
		return capture;
	}

	/**
	 * Scans a merchant's code, types the amount (yuan) and pays it with the means the screen
	 * chose and the pay password; the result screen.
	 */
	public static MobileResultActivity payMerchantCode(MainActivity main, String code, String yuan) throws Exception {
		scan(main, code);
		MercAcCodeActivity merchant = waitNext(MercAcCodeActivity.class);
		TestSession.waitFor(() -> ((TextView) merchant.findViewById(R.id.tv_pay_content)).length() > 0);
		((EditText) merchant.findViewById(R.id.edt_money)).setText(yuan);
		merchant.findViewById(R.id.btn_next).performClick();
		confirmPaySheet();
		return waitNext(MobileResultActivity.class);
	}

	/** Scans someone's receipt code and pays them this amount (yuan) from the cash balance; the result screen. */
	public static CommonResultActivity payReceiptCode(MainActivity main, String code, String yuan) throws Exception {
		scan(main, code);
		ReceiptAmountActivity amount = waitNext(ReceiptAmountActivity.class);
		((EditText) amount.findViewById(R.id.et_amout)).setText(yuan);
		amount.findViewById(R.id.btn_next).performClick();
		typePayPassword(PAY_PASSWORD);
		return waitNext(CommonResultActivity.class);
	}

	/** Confirms the pay sheet now shown with its chosen means and gives the pay password. */
	public static void confirmPaySheet() throws Exception {
		click(shown(PaymentDialog.class).getWindow().getDecorView(), "确认付款");
		typePayPassword(PAY_PASSWORD);
	}

	/** The text of a screen's text view. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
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
		shown(PayPasswordDialog.class).passwordView.getDalreLiaEdit().setText(password);
	}

	/** The dialog of this type now shown. */
	public static <T extends Dialog> T shown(Class<T> type) throws Exception {
		TestSession.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return type.cast(ShadowDialog.getLatestDialog());
	}

	/** Clicks the clickable view under root whose text is this (the last one), once it is shown. */
	public static void click(View root, String text) throws Exception {
		TestSession.waitFor(() -> find(root, text) != null);
		find(root, text).performClick();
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
