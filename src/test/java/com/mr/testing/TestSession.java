package com.mr.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.mr.http.init.MR_ApplicationController;
import com.mr.ui.activity.SplashActivity;
import com.mr.ui.activity.common.CommonResultActivity;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.activity.moblierecharge.MobileResultActivity;
import com.mr.ui.activity.receipt.ReceiptAmountActivity;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.activity.scan.MercAcCodeActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.DeviceInfo;
import com.mr.utils.UserUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.syrilix.okpayment.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BackendServer;
import server.State;

/**
 * The steps the job tests share: the backend stand-in and its users and cards, the app started
 * as its host starts it, what the user does and what the user sees.
 *
 * Each thing the user does is a step. A wait for a toast, dialog, popup, SMS code or backend
 * answer looks only at what came after the step began (a toast also only after the last toast
 * waited for), so that it waits for what its own step causes.
 */
public class TestSession {

	public static final String LOGIN_PASSWORD = "abc12345";
	public static final String PAY_PASSWORD = "135790";

	// ---- the backend stand-in ----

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

	/** How many calls of the method the backend has answered. */
	public static int calls(String method) {
		State state = state();
		synchronized (state) {
			return (int) state.log.stream().filter(call -> call.method.equals(method)).count();
		}
	}

	/** The last call of the method that the backend answered since the step began. */
	public static BackendServer.Call answered(String method) throws Exception {
		sync();
		State state = state();
		BackendServer.Call[] found = new BackendServer.Call[1];
		waitFor(() -> {
			synchronized (state) {
				for (int i = state.log.size() - 1; i >= callsSeen && found[0] == null; i--) {
					if (state.log.get(i).method.equals(method)) {
						found[0] = state.log.get(i);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** The SMS code the backend sent to the mobile number since the step began. */
	public static String sms(String mobileNo) throws Exception {
		sync();
		State state = state();
		String[] found = new String[1];
		waitFor(() -> {
			synchronized (state) {
				for (Map.Entry<String, String> sent : state.smsCodes.entrySet()) {
					if (sent.getKey().startsWith(mobileNo + "/") && !sent.getValue().equals(smsSeen.get(sent.getKey()))) {
						found[0] = sent.getValue();
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** This device as the backend knows it. */
	public static State.Client device() {
		String deviceId = DeviceInfo.getDeviceId(RuntimeEnvironment.getApplication());
		return state().client(deviceId == null ? "" : deviceId);
	}

	// ---- users and cards ----

	/**
	 * A user of the backend whom this device has already logged in, as the app keeps the login:
	 * the backend trusts the device for the user, and the app's preferences hold the login.
	 */
	public static State.User loggedIn(String mobileNo, String logPwd) {
		Application app = RuntimeEnvironment.getApplication();
		State.User user = state().addUser(mobileNo, logPwd);
		device().trustedUsers.add(user.userNo);
		SharedPrefs.put(app, "isLogined", true);
		SharedPrefs.put(app, "userId", mobileNo);
		return user;
	}

	/**
	 * The app started by its host with the camera allowed, and a user with the login password and
	 * the pay password (none when null) who logged in here before.
	 */
	public static State.User user(String mobileNo, String payPassword) throws Exception {
		start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		State.User user = loggedIn(mobileNo, md5(LOGIN_PASSWORD));
		synchronized (state()) {
			user.payPwd = payPassword == null ? "" : md5(payPassword);
		}
		return user;
	}

	/**
	 * A verified user (real name, pay password) with this cash balance in fen, logged in on this
	 * device; the app is started later, by launch.
	 */
	public static State.User verifiedUser(String mobileNo, String name, long balance) throws Exception {
		return verified(loggedIn(mobileNo, ""), name, balance);
	}

	/** A verified user with this cash balance in fen who uses another phone. */
	public static State.User otherUser(String mobileNo, String name, long balance) throws Exception {
		return verified(state().addUser(mobileNo, ""), name, balance);
	}

	private static State.User verified(State.User user, String name, long balance) throws Exception {
		synchronized (state()) {
			user.userName = name;
			user.accLevel = "1";
			user.payPwd = md5(PAY_PASSWORD);
			user.drwBal = balance;
		}
		return user;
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

	/** A debit card of 中国工商银行 bound to the user, its reserved phone the user's mobile. */
	public static State.BankCard debitCard(State.User user, String crdNo) {
		State state = state();
		synchronized (state) {
			State.BankCard card = new State.BankCard();
			card.agrNo = state.newNo("AGR");
			card.userNo = user.userNo;
			card.crdNo = crdNo;
			card.bnkNo = "ICBC";
			card.bnkName = "中国工商银行";
			card.bankPhone = user.mobileNo;
			state.bankCards.put(card.agrNo, card);
			return card;
		}
	}

	// ---- the app as its host runs it ----

	/**
	 * Starts the app from its launcher with the phone-state permission granted, as the host does;
	 * this sets the common request parameters every later request carries.
	 */
	public static SplashActivity start() {
		BackendServer.get();
		newProcess();
		step();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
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
	 * The app started as its host starts it with the camera allowed, then its main screen once
	 * the silent log-in of the user has been answered.
	 */
	public static MainActivity launch(State.User user) throws Exception {
		// The scanner's beep: the media the device would play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		Activity splash = start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		waitFor(splash::isFinishing);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// the screen the start opened is built here as the main screen
		}
		return home(user);
	}

	/** The user's main screen (its Home tab), once its own silent log-in is through. */
	public static MainActivity home(State.User user) throws Exception {
		step();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> user.userNo.equals(main.extras.getString("userNo")));
		return main;
	}

	/** The Mine tab of the user's main screen, once its silent log-in is through. */
	public static MainActivity mine(State.User user) throws Exception {
		MainActivity main = home(user);
		click(main, R.id.bottom_icon_my);
		return main;
	}

	/**
	 * The app started by its host, logged out (as the settings' log-out leaves it), and the login
	 * screen that its Mine tab opens.
	 */
	public static LoginActivity loginScreen() throws Exception {
		start();
		UserUtils.clearUserInfo();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.bottom_icon_my);
		return open(LoginActivity.class);
	}

	/**
	 * The next screen of this type the app started (others started meanwhile are passed over),
	 * built and shown as the host shows it.
	 */
	public static <T extends Activity> T open(Class<T> type) throws Exception {
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		step();
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** The next screen the app started, built and shown as the host shows it, or null. */
	public static Activity nextScreen() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		step();
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The screen of this type opened with the extras of the opening screen, as its menu opens it. */
	public static <T extends CommonBaseActivity> T openFrom(CommonBaseActivity opener, Class<T> type) {
		step();
		Intent intent = new Intent(opener, type).putExtras(opener.extras);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands the result a finished screen set back to the screen that opened it. */
	public static void returnResult(Activity caller, Activity finished) {
		step();
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	/**
	 * Waits until every request the app sent has been answered and its answer delivered on the
	 * main looper (Volley finishes a request only then).
	 */
	public static void delivered() throws Exception {
		java.lang.reflect.Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
		field.setAccessible(true);
		java.util.Set<?> current = (java.util.Set<?>) field.get(MR_ApplicationController.getRequestQueue());
		waitFor(() -> {
			synchronized (current) {
				return current.isEmpty();
			}
		});
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- what the user does: each call is a step ----

	/** Clicks the view once it is enabled, as a user can only tap it then. */
	public static void click(View view) throws Exception {
		waitFor(view::isEnabled);
		step();
		view.performClick();
		idle();
	}

	public static void click(Activity screen, int id) throws Exception {
		click(screen.findViewById(id));
	}

	/** Clicks the clickable view under root whose text is this (the last one), once it is shown. */
	public static void click(View root, String text) throws Exception {
		waitFor(() -> find(root, text) != null);
		click(find(root, text));
	}

	/** Clicks a row of a list. */
	public static void clickRow(AdapterView<?> list, int position) {
		step();
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/** Types the text into the view (an EditText or a secure field). */
	public static void type(View field, String text) {
		step();
		((TextView) field).setText(text);
		idle();
	}

	public static void type(Activity screen, int id, String text) {
		type(screen.findViewById(id), text);
	}

	/** Types digits on a password pad (PasswordSixView / PasswordFourView) inside the view. */
	public static void typeOnPad(View pad, String digits) {
		step();
		GridView keys = pad.findViewById(R.id.gv_keybord);
		for (char digit : digits.toCharArray()) {
			int position = digit == '0' ? 10 : digit - '1';
			keys.performItemClick(keys.getChildAt(position), position, position);
		}
		idle();
	}

	/** Types the pay password into the pay password dialog once it shows, which sends it. */
	public static void typePayPassword(String password) throws Exception {
		type(shown(PayPasswordDialog.class).passwordView.getDalreLiaEdit(), password);
	}

	/** Clicks the home menu's grid item at this position (0 = 卡包, 2 = 转账, 3 = 当面收款). */
	public static void clickHomeItem(MainActivity main, int position) throws Exception {
		GridView grid = main.findViewById(R.id.home_type_gridview);
		waitFor(() -> grid.getChildCount() > position);
		click(grid.getChildAt(position).findViewById(R.id.ly_homeItem));
	}

	/**
	 * Answers the SMS check of a log-in on a new device: in the popup that asks for the code,
	 * taps 重发 for the code the backend sends to the number, types it and confirms.
	 */
	public static void enterLoginSmsCode(String mobileNo) throws Exception {
		View popup = shownPopup();
		click(popup.findViewById(R.id.tv_retry_msg));
		toast("验证码下发成功");
		confirmSms(popup, sms(mobileNo));
	}

	/**
	 * Types the code into the SMS popup, again until its 确定 takes it (once the popup has the send
	 * answer, as a user types it again), and confirms it.
	 */
	public static void confirmSms(View popup, String code) throws Exception {
		TextView input = popup.findViewById(R.id.et_input_msg);
		View sure = popup.findViewById(R.id.btn_sure);
		waitFor(() -> {
			type(input, code);
			return sure.isEnabled();
		});
		click(sure);
	}

	/** Types a card's authentication code into the popup that asks for it and confirms it. */
	public static void confirmAuthCode(String autCode) throws Exception {
		View popup = shownPopup();
		type(popup.findViewById(R.id.et_input_identification_code), autCode);
		click(popup.findViewById(R.id.btn_sure));
	}

	/** Confirms the pay sheet shown since the step began with its chosen means, and gives the pay password. */
	public static void confirmPaySheet(String payPassword) throws Exception {
		click(dialogWith("确认付款"), "确认付款");
		typePayPassword(payPassword);
	}

	/** Home "扫码" opens the scanner, and the decoder hands it the code it read. */
	public static CaptureActivity scan(MainActivity main, String code) throws Exception {
		click(main, R.id.lly_scan);
		CaptureActivity capture = open(CaptureActivity.class);
		decode(capture, code);
		return capture;
	}

	/** The scanner's decoder hands it the code it read. */
	public static void decode(CaptureActivity capture, String code) {
		step();
		capture.handleDecodeResult(code);
		idle();
	}

	/**
	 * Scans a merchant's code, types the amount (yuan) and pays it with the means the screen
	 * chose and the pay password; the result screen.
	 */
	public static MobileResultActivity payMerchantCode(MainActivity main, String code, String yuan) throws Exception {
		scan(main, code);
		MercAcCodeActivity merchant = open(MercAcCodeActivity.class);
		waitFor(() -> ((TextView) merchant.findViewById(R.id.tv_pay_content)).length() > 0);
		// With no amount typed there is nothing 下一步 could send.
		org.junit.Assert.assertFalse(merchant.findViewById(R.id.btn_next).isEnabled());
		type(merchant, R.id.edt_money, yuan);
		click(merchant, R.id.btn_next);
		confirmPaySheet(PAY_PASSWORD);
		return open(MobileResultActivity.class);
	}

	/** Scans someone's receipt code and pays them this amount (yuan) from the cash balance; the result screen. */
	public static CommonResultActivity payReceiptCode(MainActivity main, String code, String yuan) throws Exception {
		scan(main, code);
		ReceiptAmountActivity amount = open(ReceiptAmountActivity.class);
		type(amount, R.id.et_amout, yuan);
		click(amount, R.id.btn_next);
		typePayPassword(PAY_PASSWORD);
		return open(CommonResultActivity.class);
	}

	// ---- what the user sees ----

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

	/** Waits for a toast with this text shown since the step began or the last toast waited for. */
	public static void toast(String text) throws Exception {
		sync();
		int[] found = {-1};
		try {
			waitFor(() -> {
				List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
				for (int i = toastsSeen; i < shown.size() && found[0] < 0; i++) {
					found[0] = text.equals(textOf(shown.get(i))) ? i : -1;
				}
				return found[0] >= 0;
			});
		} catch (AssertionError e) {
			throw new AssertionError("no toast " + text + " among the new toasts " + newToasts());
		}
		toastsSeen = found[0] + 1;
	}

	private static List<String> newToasts() {
		List<String> texts = new ArrayList<>();
		List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (int i = toastsSeen; i < shown.size(); i++) {
			texts.add(textOf(shown.get(i)));
		}
		return texts;
	}

	private static String textOf(Toast toast) {
		try {
			java.lang.reflect.Field text = ShadowToast.class.getDeclaredField("text");
			text.setAccessible(true);
			return (String) text.get(shadowOf(toast));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text of the first toast shown since the step began or the last toast waited for, once it shows. */
	public static String nextToast() throws Exception {
		sync();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size() > toastsSeen);
		return textOf(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(toastsSeen++));
	}

	/** The dialog of this type shown last since the step began, once it shows. */
	public static <T extends Dialog> T shown(Class<T> type) throws Exception {
		return type.cast(shown(dialog -> type.isInstance(dialog)));
	}

	private static Dialog shown(java.util.function.Predicate<Dialog> wanted) throws Exception {
		sync();
		Dialog[] found = new Dialog[1];
		waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= dialogsSeen && found[0] == null; i--) {
				found[0] = wanted.test(shown.get(i)) && shown.get(i).isShowing() ? shown.get(i) : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The window of the dialog shown last since the step began that shows this text, once it shows. */
	public static View dialogWith(String text) throws Exception {
		return shown(dialog -> texts(dialog.getWindow().getDecorView()).contains(text)).getWindow().getDecorView();
	}

	/** The content of the popup window shown since the step began, once it shows. */
	public static View shownPopup() throws Exception {
		sync();
		waitFor(() -> {
			PopupWindow popup = latestPopup();
			return popup != null && popup.isShowing() && (popup != popupSeen || !popupSeenShowing);
		});
		return latestPopup().getContentView();
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The text of a screen's text view. */
	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The text of the text view under this view. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Every text shown in the screen, joined with " | ". */
	public static String texts(Activity screen) {
		return texts(screen.getWindow().getDecorView());
	}

	/** Every text shown in the view and its children, joined with " | ". */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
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

	/** The texts of every row of a list, as its adapter makes them, one string per row. */
	public static List<String> rows(AdapterView<?> list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** How many rows the list's adapter holds, 0 while it has none. */
	public static int count(AdapterView<?> list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The list view inside a view (a list that wraps one, such as the sticky-header list). */
	public static ListView innerList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = innerList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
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
			if (found == null && root.isClickable() && shows(root, text)) {
				found = root;
			}
		}
		return found;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	// ---- where each step began ----

	private static Application app;
	private static int toastsSeen;
	private static int dialogsSeen;
	private static int callsSeen;
	private static PopupWindow popupSeen;
	private static boolean popupSeenShowing;
	private static Map<String, String> smsSeen = new HashMap<>();

	/**
	 * Marks the start of a step: the waits after it take only toasts, dialogs, popups, SMS codes
	 * and answers that come after this.
	 */
	public static void step() {
		sync();
		toastsSeen = shadowOf(app).getShownToasts().size();
		dialogsSeen = ShadowDialog.getShownDialogs().size();
		popupSeen = latestPopup();
		popupSeenShowing = popupSeen != null && popupSeen.isShowing();
		State state = state();
		synchronized (state) {
			callsSeen = state.log.size();
			smsSeen = new HashMap<>(state.smsCodes);
		}
	}

	/** Each test has an application of its own: what an earlier test's steps saw is forgotten. */
	private static void sync() {
		if (app != RuntimeEnvironment.getApplication()) {
			app = RuntimeEnvironment.getApplication();
			toastsSeen = 0;
			dialogsSeen = 0;
			popupSeen = null;
			popupSeenShowing = false;
			State state = state();
			synchronized (state) {
				callsSeen = state.log.size();
				smsSeen = new HashMap<>(state.smsCodes);
			}
		}
	}
}
