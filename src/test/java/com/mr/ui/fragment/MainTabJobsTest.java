/*
 * Tests jobs started from the main screen's tabs: home tiles and adverts, the life web tab, the
 * Mine tab entries, and the ways a login ends. The main helper restarts the app from the splash
 * screen, logs a user in when asked, and waits for the backend calls MainActivity makes on start,
 * so each test begins from a known set of started activities. Most started screens are only
 * recorded, not created. opened pops the next intent the application recorded and turns it into a
 * class, so the order of calls to it matters.
 */
package com.mr.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mr.app.config.Config;
import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.ExpectationActivity;
import com.mr.ui.activity.accset.SetHeadPhotoActivity;
import com.mr.ui.activity.helpcenter.HelpCenterActivity;
import com.mr.ui.activity.html5.CollectionReViewActivity;
import com.mr.ui.activity.html5.ProtocolActivity;
import com.mr.ui.activity.jpush.LoginOutAcitivity;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.activity.password.ResetLoginPwdActivity;
import com.mr.ui.activity.recharge.RechargeMainActivity;
import com.mr.ui.activity.set.SettingAcitivity;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.receiver.MyJpushReceiver;
import com.mr.utils.prefs.SharedPrefs;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import server.BackendServer;
import server.State;

/** Log out, the home grid and adverts, the life tab, the Mine tab. */
@RunWith(AppTestRunner.class)
public class MainTabJobsTest {

	/**
	 * The backend's shared state. The tests read its adverts, users and call log, and one test
	 * edits the advert list.
	 */
	private final State state = BackendServer.get().state;

	private MainActivity main(boolean loggedIn, String mobileNo) throws Exception {
		Activity splash = TestSession.start();
		// Waits for the splash screen to finish, then clears the activities it started, so opened
		// sees only what MainActivity starts.
		TestSession.waitFor(splash::isFinishing);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		if (loggedIn) {
			TestSession.loggedIn(mobileNo, "");
		}
		int calls = state.log.size();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for MainActivity's startup backend calls to reach the log: two when logged in, one
		// otherwise. With 10 entries before and a logged-in user, it waits for 12.
		TestSession.waitFor(() -> state.log.size() >= calls + (loggedIn ? 2 : 1));
		return main;
	}

	private static Class<?> opened() throws Exception {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Returns null when nothing more was started, which lets a test assert that a click
		// started only one screen.
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	/** A push that the login ended elsewhere opens the prompt, shown as the host shows it. */
	private static ActivityController<LoginOutAcitivity> pushLogout() {
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"data\":\"您的账号已在其他设备登录\"}");
		// The receiver is called directly with a message intent whose data field holds the prompt
		// text.
		new MyJpushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
		Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginOutAcitivity.class.getName(), prompt.getComponent().getClassName());
		TestSession.step();
		// The shadow only records the started intent, so the prompt activity is built from that
		// intent here, as the system would create it.
		return Robolectric.buildActivity(LoginOutAcitivity.class, prompt).setup();
	}

	@Test
	public void homeTilesAskForLoginUntilLoggedInAndTheAdvertsComeFromTheLifeHost() throws Exception {
		MainActivity main = main(false, null);
		TestSession.clickHomeItem(main, 1);
		assertEquals(LoginActivity.class, opened());

		main = main(true, "13800000101");
		TestSession.clickHomeItem(main, 1);
		assertEquals(RechargeMainActivity.class, opened());
		TestSession.clickHomeItem(main, 7);
		// Item 7 opens the placeholder screen, which takes its title from the expectiationtitle
		// extra.
		Intent soon = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExpectationActivity.class.getName(), soon.getComponent().getClassName());
		assertEquals("口令红包", soon.getStringExtra("expectiationtitle"));
		TestSession.delivered();
		TestSession.click(main.findViewById(R.id.iv_ad_two));
		Intent advert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), advert.getComponent().getClassName());
		// Each advert is a string array whose element 1 is the page address. The second advert's
		// address goes in the pageurl_two extra.
		assertEquals(state.adverts.get(1)[1], advert.getStringExtra("pageurl_two"));
		// The advert opens full screen: its page without the title bar.
		ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class, advert).setup().get();
		assertEquals(state.adverts.get(1)[1], shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl());
		assertFalse(page.findViewById(R.id.action_bar_back).isShown());
	}

	@Test
	public void aSingleAdvertFromTheLifeHostIsShownAndOpensItsPage() throws Exception {
		// With the second advert removed, only iv_ad_one is filled. The finally block puts it back
		// so that other tests using the shared state still see two adverts, even if an assertion
		// here fails.
		String[] second = state.adverts.remove(1);
		try {
			MainActivity main = main(false, null);
			TestSession.delivered();
			TestSession.click(main.findViewById(R.id.iv_ad_one));
			Intent advert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(ProtocolActivity.class.getName(), advert.getComponent().getClassName());
			assertEquals(state.adverts.get(0)[1], advert.getStringExtra("pageurl_one"));
		} finally {
			state.adverts.add(second);
		}
	}

	@Test
	public void theLifeTabLoadsTheUsersPageAndItsLoginLinksOpenTheLoginScreen() throws Exception {
		MainActivity main = main(true, "13800000102");
		State.User user = state.findUser("13800000102");
		TestSession.click(main.findViewById(R.id.bottom_icon_balance));
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = main.findViewById(R.id.mWebView);
		// The life page address adds the user's number and mobile as query parameters after the
		// life host's login/mobileLogin path.
		assertEquals(Config.getLifeUrl() + "login/mobileLogin?userId=" + user.userNo + "&mobile=" + user.mobileNo,
				shadowOf(web).getLastLoadedUrl());
		// A link to the host's ios/tologin path is caught by the WebView client, which opens the
		// login screen instead of loading the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Config.getLifeUrl() + "ios/tologin");
		assertEquals(LoginActivity.class, opened());
		Object bridge = shadowOf(web).getJavascriptInterface("Loadding");
		// The bridge registered as Loadding is reached by reflection because its type is not known
		// here. Its getLogin also opens the login screen.
		bridge.getClass().getMethod("getLogin", String.class).invoke(bridge, "");
		assertEquals(LoginActivity.class, opened());
	}

	@Test
	public void theMineTabShowsTheSummaryAndOpensItsEntries() throws Exception {
		MainActivity main = main(true, "13800000103");
		String userNo = state.findUser("13800000103").userNo;
		TestSession.click(main.findViewById(R.id.bottom_icon_my));
		// The username view exists only after the Mine fragment is shown, and it fills only after
		// the user query, so the test waits for both.
		TestSession.waitFor(() -> main.findViewById(R.id.tv_username) != null
				&& "13800000103".equals(((TextView) main.findViewById(R.id.tv_username)).getText().toString()));
		assertEquals(userNo, state.last("QryUserInfo").get("userNo"));
		int[] entries = {R.id.iv_head_portrait, R.id.tv_collection, R.id.tv_help_center};
		Class<?>[] screens = {SetHeadPhotoActivity.class, CollectionReViewActivity.class, HelpCenterActivity.class};
		for (int i = 0; i < entries.length; i++) {
			TestSession.click(main.findViewById(entries[i]));
			assertEquals(screens[i], opened());
		}
	}

	@Test
	public void loggingOutFromSettingsAndByAPushMessageClearsTheLogin() throws Exception {
		MainActivity main = main(true, "13800000104");
		TestSession.click(main.findViewById(R.id.bottom_icon_my));
		shadowOf(Looper.getMainLooper()).idle();
		TestSession.click(main.findViewById(R.id.tv_setting));
		Activity settings = TestSession.nextScreen();
		assertEquals(SettingAcitivity.class, settings.getClass());
		TestSession.click(settings.findViewById(R.id.tv_out_of_login));
		TestSession.click(TestSession.shown(ConfirmDialog.class).confirmButton);
		assertEquals(LoginActivity.class, opened());
		// Passing true as the default means this passes only if false was actually stored.
		assertFalse((Boolean) SharedPrefs.get(RuntimeEnvironment.getApplication(), "isLogined", true));

		main(true, "13800000105");
		ActivityController<LoginOutAcitivity> prompt = pushLogout();
		ConfirmDialog dialog = TestSession.shown(ConfirmDialog.class);
		assertEquals("您的账号已在其他设备登录", dialog.messageView.getText().toString());
		TestSession.click(dialog.confirmButton);
		assertEquals(LoginActivity.class, opened());
		// No second screen follows the login screen after the confirm.
		assertNull(opened());
		assertFalse((Boolean) SharedPrefs.get(RuntimeEnvironment.getApplication(), "isLogined", true));
		// The login screen in front pauses the prompt.
		prompt.pause();

		// 修改密码: the login screen opens once and goes on to the password reset.
		main(true, "13800000106");
		pushLogout();
		TestSession.click(TestSession.shown(ConfirmDialog.class).cancelButton);
		assertEquals(LoginActivity.class, TestSession.nextScreen().getClass());
		// Cancelling the prompt goes through the login screen, which then starts the password
		// reset and nothing else.
		assertEquals(ResetLoginPwdActivity.class, opened());
		assertNull(opened());

		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		opened.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
		// Opening a notification whose extra is an empty JSON object brings the user back to
		// MainActivity.
		new MyJpushReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
		assertEquals(MainActivity.class, opened());
	}
}
