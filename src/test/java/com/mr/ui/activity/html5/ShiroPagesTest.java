/*
 * Covers the third-party web screen, ShiroActivity: the page it loads for log-in and for account
 * linking, and how a log-in page that returns a mobile number ends in an SMS-code login on the
 * login screen.
 */
package com.mr.ui.activity.html5;

import static com.mr.testing.TestSession.PAY_PASSWORD;
import static com.mr.testing.TestSession.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.accset.AccountManageActivity;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.activity.set.SettingAcitivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.UserUtils;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

/**
 * The third-party web screen: its log-in page from the login screen, which ends in a log-in
 * with the mobile number it returns, and its linking page from account management (the one from
 * registration is in RegisterTest).
 */
@RunWith(AppTestRunner.class)
public class ShiroPagesTest {

	/**
	 * The test session's State, read to inspect the last UserLogin request.
	 */
	private final State state = TestSession.state();

	private static WebView web(ShiroActivity shiro) {
		return (WebView) shiro.findViewById(R.id.mWebView);
	}

	@Test
	public void theThirdPartyLoginPageEndsInALoginWithItsMobileNumberAndSmsCode() throws Exception {
		State.User user = TestSession.user("13810000601", null);
		LoginActivity login = TestSession.loginScreen();
		click(login, R.id.btn_login_ec_ok);
		ShiroActivity shiro = TestSession.open(ShiroActivity.class);
		assertEquals("https://portal.example/sso/corgThdLogin.do", shadowOf(web(shiro)).getLastLoadedUrl());

		// Calls the WebView client as the page would when it navigates to the URL carrying
		// usercancel=loginMain and mbl_no. The activity then finishes, and returnResult hands its
		// result back to the login screen.
		shadowOf(web(shiro)).getWebViewClient().shouldOverrideUrlLoading(web(shiro),
				"https://portal.example/sso/corgThdLogin.do?usercancel=loginMain&mbl_no=" + user.mobileNo);
		assertTrue(shiro.isFinishing());
		TestSession.returnResult(login, shiro);
		TestSession.enterLoginSmsCode(user.mobileNo);
		TestSession.waitFor(login::isFinishing);

		assertEquals(user.userNo, UserUtils.getUserNo());
		// gestureFlg "3" and an empty logPwd record a login made by SMS code alone. A
		// password-and-SMS login in LoginJobsTest sends "1".
		assertEquals("3", state.last("UserLogin").get("gestureFlg"));
		assertEquals("", state.last("UserLogin").get("logPwd"));
	}

	@Test
	public void accountManagementOpensTheLinkingPageOfTheUser() throws Exception {
		State.User user = TestSession.user("13810000602", PAY_PASSWORD);
		MainActivity main = TestSession.mine(user);
		TestSession.click(main.findViewById(R.id.tv_setting));
		click(TestSession.open(SettingAcitivity.class), R.id.rly_accset);
		AccountManageActivity manage = TestSession.open(AccountManageActivity.class);
		// Waits for the relevance row to load its text before tapping the linking entry.
		TestSession.waitFor(() -> "关联".equals(((TextView) manage.findViewById(R.id.tv_relevance)).getText().toString()));
		click(manage, R.id.rly_bailiantong);
		ShiroActivity shiro = TestSession.open(ShiroActivity.class);
		// The linking page URL carries the user's number and mobile number as usr_no and mbl_no.
		assertEquals("https://portal.example/sso/AppBindThd.do?usr_no=" + user.userNo + "&mbl_no=" + user.mobileNo,
				shadowOf(web(shiro)).getLastLoadedUrl());
	}
}
