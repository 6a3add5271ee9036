/*
 * Robolectric tests drive the registration screen, which is opened from the login screen's title
 * button, and then check what the backend `State` stored. The first test types the image code and
 * the SMS code the backend issued, registers, and follows 关联百联通 into the automatic log-in and the
 * linking page. The second test opens the agreement, then tries a wrong image code and a wrong SMS
 * code. Each step waits for the toast or view that the previous request produces before typing the
 * next value.
 */
package com.mr.ui.activity.register;

import static com.mr.testing.TestSession.LOGIN_PASSWORD;
import static com.mr.testing.TestSession.click;
import static com.mr.testing.TestSession.md5;
import static com.mr.testing.TestSession.sms;
import static com.mr.testing.TestSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.html5.ProtocolActivity;
import com.mr.ui.activity.html5.ShiroActivity;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.utils.UserUtils;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

/** Register with the image and SMS codes, then the automatic log-in; the agreement. */
@RunWith(AppTestRunner.class)
public class RegisterTest {

	/**
	 * Backend state, read to find the stored user and the last UserLogin request. JUnit builds a
	 * new instance for each test, so each test takes it afresh.
	 */
	private final State state = TestSession.state();

	/** The registration screen the login screen's 注册 opens, once its image code shows. */
	private RegisterActivity registerScreen() throws Exception {
		LoginActivity login = TestSession.loginScreen();
		click(login, R.id.title_right);
		RegisterActivity register = TestSession.open(RegisterActivity.class);
		// A set drawable means the image-code request has been answered. The tests therefore type
		// an image code only after the screen has asked for one.
		TestSession.waitFor(() -> ((ImageView) register.findViewById(R.id.iv_imgcode)).getDrawable() != null);
		return register;
	}

	@Test
	public void aNewUserRegistersAndIsLoggedInToLinkTheThirdPartyAccount() throws Exception {
		RegisterActivity register = registerScreen();
		type(register, R.id.et_user_account, "13810000401");
		type(register, R.id.et_imgcode, TestSession.device().imageCode);
		click(register, R.id.tv_get_sms_code);
		// The success toast is awaited before `sms` is read, because an SMS code for the number
		// exists only once sending has succeeded.
		TestSession.toast("短信验证码发送成功");
		type(register, R.id.et_sms_code, sms("13810000401"));
		type(register, R.id.pget_login_pwd, LOGIN_PASSWORD);
		click(register, R.id.btn_register);
		TestSession.waitFor(() -> register.findViewById(R.id.ll_register_end).getVisibility() == View.VISIBLE);
		assertEquals("注册账号：13810000401", ((TextView) register.findViewById(R.id.tv_register_account)).getText().toString());
		State.User user = state.findUser("13810000401");
		// The stored login password is the MD5 of the typed one, not the text itself.
		assertEquals(md5(LOGIN_PASSWORD), user.logPwd);

		// 关联百联通: the automatic log-in, then the page that links the third-party account.
		click(register, R.id.btn_bailiantong);
		ShiroActivity shiro = TestSession.open(ShiroActivity.class);
		assertEquals(user.userNo, UserUtils.getUserNo());
		// The automatic log-in request carried gestureFlg "0".
		assertEquals("0", state.last("UserLogin").get("gestureFlg"));
		assertEquals(26, shadowOf(register).getResultCode());
		assertEquals("https://portal.example/sso/AppBindThd.do?usr_no=" + user.userNo + "&mbl_no=13810000401",
				shadowOf((WebView) shiro.findViewById(R.id.mWebView)).getLastLoadedUrl());
	}

	@Test
	public void aWrongImageCodeOrSmsCodeRegistersNobody() throws Exception {
		RegisterActivity register = registerScreen();
		// The 《用户协议》 link opens the agreement.
		click(register, R.id.tv_procotol_hint);
		ProtocolActivity agreement = TestSession.open(ProtocolActivity.class);
		assertEquals("用户服务协议", ((TextView) agreement.findViewById(R.id.title_content)).getText().toString());
		assertTrue(shadowOf((WebView) agreement.findViewById(R.id.mWebView)).getLastLoadedUrl().endsWith("user_protocol.html"));
		type(register, R.id.et_user_account, "13810000402");
		// "0000" is typed as the wrong image code. The null check below shows that no SMS code was
		// stored for the number under the "/1" key.
		type(register, R.id.et_imgcode, "0000");
		click(register, R.id.tv_get_sms_code);
		TestSession.toast("图形验证码错误");
		assertNull(TestSession.state().smsCodes.get("13810000402/1"));

		type(register, R.id.et_user_account, "13810000402");
		type(register, R.id.et_imgcode, TestSession.device().imageCode);
		click(register, R.id.tv_get_sms_code);
		TestSession.toast("短信验证码发送成功");
		// Picks a code that always differs from the one sent. If the sent code is "000000",
		// "111111" is typed; otherwise "000000" is typed.
		type(register, R.id.et_sms_code, "000000".equals(sms("13810000402")) ? "111111" : "000000");
		type(register, R.id.pget_login_pwd, LOGIN_PASSWORD);
		click(register, R.id.btn_register);
		TestSession.toast("短信验证码错误");
		// A refused SMS code stores no user, and the success panel stays hidden.
		assertNull(state.findUser("13810000402"));
		assertTrue(register.findViewById(R.id.ll_register_end).getVisibility() != View.VISIBLE);
	}
}
