/*
 * Drives the login screen against the in-memory State: password logins on a device that is not yet
 * trusted, wrong and empty passwords, and resetting the login password with image and SMS codes.
 * It also covers logging in to an old wallet and moving its card package to a wallet account,
 * either an existing one or one registered on the spot. Passwords are compared as md5 hashes, and
 * checks read both the server's recorded answers and the changed State objects.
 */
package com.mr.ui.activity.login;

import static com.mr.testing.TestSession.LOGIN_PASSWORD;
import static com.mr.testing.TestSession.click;
import static com.mr.testing.TestSession.md5;
import static com.mr.testing.TestSession.sms;
import static com.mr.testing.TestSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.password.ResetLoginPwdActivity;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.LockDialog;
import com.mr.ui.dialog.MessageDialog;
import com.mr.utils.UserUtils;
import com.mr.utils.text.StringUtils;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.AccountMethods;
import server.State;

/** Log in, reset the forgotten login password, move the package of an old wallet. */
@RunWith(AppTestRunner.class)
public class LoginJobsTest {

	/**
	 * The test session's State, used to add users and read recorded requests.
	 */
	private final State state = TestSession.state();

	/** Types the account and password on the login screen and taps 登录. */
	private static void logIn(LoginActivity login, String userId, String password) throws Exception {
		type(login, R.id.edt_userName, userId);
		type(login, R.id.pgedt_loginPwd, password);
		click(login, R.id.btn_login);
	}

	@Test
	public void aNewDeviceLogsInWithThePasswordAndTheSmsCode() throws Exception {
		// The user is stored with the md5 of the password. This device has not logged the user in
		// before, so the login answers MCA60016 and asks for an SMS code.
		State.User user = state.addUser("13810000301", md5(LOGIN_PASSWORD));
		LoginActivity login = TestSession.loginScreen();
		logIn(login, user.mobileNo, LOGIN_PASSWORD);
		assertEquals("MCA60016", TestSession.answered("UserLogin").answer.get("returnCode"));

		TestSession.enterLoginSmsCode(user.mobileNo);
		TestSession.waitFor(login::isFinishing);

		// The login screen finishes with result code 24 after the SMS step.
		assertEquals(24, shadowOf(login).getResultCode());
		assertEquals(user.userNo, UserUtils.getUserNo());
		assertEquals("1", state.last("UserLogin").get("gestureFlg"));
		// After the SMS code the device keeps the user among its trusted users.
		assertTrue(TestSession.device().trustedUsers.contains(user.userNo));
	}

	@Test
	public void anEmptyPasswordIsRefusedAndAWrongOneShowsTheTriesLeft() throws Exception {
		State.User user = TestSession.user("13810000302", null);
		LoginActivity login = TestSession.loginScreen();
		type(login, R.id.edt_userName, user.mobileNo);
		type(login, R.id.pgedt_loginPwd, "");
		// An empty password leaves 登录 disabled.
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());

		logIn(login, user.mobileNo, "abc99999");
		// A wrong password is answered with URM20048, and LockDialog shows the tries left, here 4.
		assertEquals("您还有4次机会", TestSession.shown(LockDialog.class).messageText.getText().toString());
		assertEquals("URM20048", state.last("UserLogin").answer.get("returnCode"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void aForgottenPasswordIsResetWithTheImageAndSmsCodes() throws Exception {
		State.User user = TestSession.user("13810000303", null);
		LoginActivity login = TestSession.loginScreen();
		click(login, R.id.login_forget_password_text);
		ResetLoginPwdActivity reset = TestSession.open(ResetLoginPwdActivity.class);
		// The image code is typed only after its image has loaded.
		TestSession.waitFor(() -> ((ImageView) reset.findViewById(R.id.iv_imgcode)).getDrawable() != null);

		type(reset, R.id.edt_phone_num, user.mobileNo);
		type(reset, R.id.et_imgcode, TestSession.device().imageCode);
		click(reset, R.id.btn_sms_code);
		TestSession.toast("短信验证码发送成功");
		type(reset, R.id.edt_sms_code, sms(user.mobileNo));
		click(reset, R.id.btn_next);
		type(reset, R.id.pgedt_new_pwd, "xyz98765");
		type(reset, R.id.pgedt_sure_pwd, "xyz98765");
		click(reset, R.id.btn_sure);
		MessageDialog done = TestSession.shown(MessageDialog.class);
		assertEquals("登录密码设置成功！", done.messageView.getText().toString());
		TestSession.click(done.confirmButton);
		assertTrue(reset.isFinishing());
		// The new password is stored as its md5 hash.
		assertEquals(md5("xyz98765"), user.logPwd);

		logIn(login, user.mobileNo, "xyz98765");
		TestSession.waitFor(login::isFinishing);
		assertEquals(user.userNo, UserUtils.getUserNo());
	}

	/**
	 * Logs in to the old wallet (its pay password 654321) from the login screen, as its user whose
	 * mobile number is no wallet account yet; the screen that moves its package.
	 */
	private static OldAccountTransferActivity oldWalletLogIn(String mobileNo, String userName, String password) throws Exception {
		// The mobile number has no wallet account, so the login offers the old wallet through a
		// ConfirmDialog.
		LoginActivity login = TestSession.loginScreen();
		logIn(login, mobileNo, LOGIN_PASSWORD);
		TestSession.click(TestSession.shown(ConfirmDialog.class).confirmButton);
		OldVersionLoginActivity old = TestSession.open(OldVersionLoginActivity.class);
		type(old, R.id.edt_user_name_left, userName);
		type(old, R.id.pgedt_left, password);
		// Counts JdgOpenPkgV3 calls before the tap, so the wait below can tell when the new call
		// has been made.
		int checks = TestSession.calls("JdgOpenPkgV3");
		click(old, R.id.btn_login);
		TestSession.waitFor(() -> TestSession.calls("JdgOpenPkgV3") > checks);
		TestSession.click(TestSession.shown(ConfirmDialog.class).confirmButton);

		SecureVerifyActivity verify = TestSession.open(SecureVerifyActivity.class);
		// "654321" matches the old pay password given to addOldWallet.
		type(verify, R.id.et_old_pay_pwd, "654321");
		click(verify, R.id.btn_next);
		return TestSession.open(OldAccountTransferActivity.class);
	}

	@Test
	public void anOldWalletLogsInAndMovesItsCardPackageToAWalletAccount() throws Exception {
		State.User user = TestSession.user("13810000304", null);
		State.Card card = new State.Card();
		// A card of the old wallet, with one -500 trade under order OLD0304 recorded before the
		// move.
		card.chkNo = "8800001000304";
		card.balance = 3000;
		state.recordCard(card, "1", "OLD0304", "老卡消费", -500);
		// The old wallet's mobile number, 13810000305, differs from the wallet user's 13810000304
		// that the package moves to.
		AccountMethods.OldWallet wallet = AccountMethods.addOldWallet(state, "ok0304", "13810000305", "old0304", "654321", card);

		OldAccountTransferActivity transfer = oldWalletLogIn("13810000305", "ok0304", "old0304");
		type(transfer, R.id.et_user_name, user.mobileNo);
		type(transfer, R.id.pget_login_password, LOGIN_PASSWORD);
		click(transfer, R.id.btn_next);
		TransferResultActivity result = TestSession.open(TransferResultActivity.class);

		// The result screen shows the target account's mobile number masked by
		// StringUtils.maskMobile.
		assertTrue(TestSession.texts(result), TestSession.texts(result).contains(StringUtils.maskMobile(user.mobileNo)));
		assertEquals(user.userNo, card.userNo);
		// The old card's trade now sits in migratedHistory under the new user with its order
		// number OLD0304.
		assertTrue(state.migratedHistory.stream().anyMatch(line -> user.userNo.equals(line.userNo)
				&& "OLD0304".equals(line.orderNo)));
		assertEquals(user.userNo, wallet.movedTo);
	}

	@Test
	public void anOldWalletUserWithNoWalletAccountRegistersOneAndMovesTheCardPackage() throws Exception {
		State.Card card = new State.Card();
		card.chkNo = "8800001000306";
		card.balance = 1200;
		// No wallet user with this mobile number exists yet; the registration below creates one.
		AccountMethods.OldWallet wallet = AccountMethods.addOldWallet(state, "ok0306", "13810000306", "old0306", "654321", card);

		OldAccountTransferActivity transfer = oldWalletLogIn("13810000306", "ok0306", "old0306");
		click(transfer, R.id.tv_register_new_account);
		TransferRegisterActivity register = TestSession.open(TransferRegisterActivity.class);
		assertTrue(TestSession.texts(register), TestSession.texts(register).contains("已经有新版钱包账户？立即登录"));
		TestSession.waitFor(() -> ((ImageView) register.findViewById(R.id.iv_imgcode)).getDrawable() != null);
		type(register, R.id.et_register_name, "13810000306");
		type(register, R.id.et_imgcode, TestSession.device().imageCode);
		click(register, R.id.tv_get_sms_code);
		TestSession.toast("短信验证码发送成功");
		type(register, R.id.et_sms_code, sms("13810000306"));
		type(register, R.id.pget_login_password, LOGIN_PASSWORD);
		click(register, R.id.btn_next);
		TransferResultActivity result = TestSession.open(TransferResultActivity.class);

		// The user created by the registration, found by its mobile number.
		State.User user = state.findUser("13810000306");
		assertEquals(md5(LOGIN_PASSWORD), user.logPwd);
		assertTrue(TestSession.texts(result), TestSession.texts(result).contains(StringUtils.maskMobile(user.mobileNo)));
		assertEquals(user.userNo, card.userNo);
		assertEquals(user.userNo, wallet.movedTo);
	}
}
