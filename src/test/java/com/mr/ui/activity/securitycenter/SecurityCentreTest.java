/*
 * Tests drive each page of the security centre, reached through Mine > 设置 > 安全中心, and then check
 * the backend `State` user. Each test first creates a user with a pay password and three security
 * questions, then opens the centre through `securityCentre`. `securityCentre` keeps the settings
 * screen so that `reopen` can enter the centre again after a flow has closed it. Flows that end in
 * a message dialog go through `confirm`, and six-digit pay password pads are filled through `pad`.
 * Each test tries a wrong input first where the page checks one, then the right one.
 */
package com.mr.ui.activity.securitycenter;

import static com.mr.testing.TestSession.LOGIN_PASSWORD;
import static com.mr.testing.TestSession.PAY_PASSWORD;
import static com.mr.testing.TestSession.click;
import static com.mr.testing.TestSession.md5;
import static com.mr.testing.TestSession.sms;
import static com.mr.testing.TestSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.lifepayment.PayCostUnitActivity;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.activity.register.PayPwdSuccessActivity;
import com.mr.ui.activity.set.SettingAcitivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.utils.pwdControls.PayPasswordSixView;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URL;

import server.State;

/**
 * The security centre: login password, pay password by SMS and by the security questions,
 * mobile number, e-mail, anti-phishing message, security questions.
 */
@RunWith(AppTestRunner.class)
public class SecurityCentreTest {

	private final State state = TestSession.state();

	/** A user with a pay password and security questions who logged in here before. */
	private State.User user(String mobileNo) throws Exception {
		// The edits to `extra` are made while holding the state's monitor. Any code that also
		// synchronizes on the state therefore sees either all six entries or none.
		State.User user = TestSession.user(mobileNo, PAY_PASSWORD);
		synchronized (state) {
			String[] questions = {"您最喜欢哪个电影明星", "您的第一只宠物叫什么", "您的工号是什么"};
			for (int i = 1; i <= 3; i++) {
				// Stores the keys qes1–qes3 and ans1–ans3, with answers "答案1" to "答案3". The reset
				// test types these answers.
				user.extra.put("qes" + i, questions[i - 1]);
				user.extra.put("ans" + i, "答案" + i);
			}
		}
		return user;
	}

	/**
	 * Set by `securityCentre` and used by `reopen`. `reopen` must therefore not be called before
	 * `securityCentre`.
	 */
	private SettingAcitivity settings;

	/** Mine > 设置 > 安全中心, once it shows the user's mobile number. */
	private SecurityCenterActivity securityCentre(State.User user) throws Exception {
		TestSession.click(TestSession.mine(user).findViewById(R.id.tv_setting));
		settings = TestSession.open(SettingAcitivity.class);
		return reopen();
	}

	/** The security centre opened again from the settings. */
	private SecurityCenterActivity reopen() throws Exception {
		click(settings, R.id.rly_security_center);
		SecurityCenterActivity centre = TestSession.open(SecurityCenterActivity.class);
		// A non-empty mobile number shows that the centre's data request has been answered.
		TestSession.waitFor(() -> ((TextView) centre.findViewById(R.id.tv_telNum)).getText().length() > 0);
		return centre;
	}

	/** Confirms the message dialog now shown, which says this. */
	private static void confirm(String message) throws Exception {
		MessageDialog dialog = TestSession.shown(MessageDialog.class);
		assertEquals(message, dialog.messageView.getText().toString());
		TestSession.click(dialog.confirmButton);
	}

	private static void pad(Activity screen, int id, String digits) {
		// Types into the edit field inside the six-digit pad view.
		type(((PayPasswordSixView) screen.findViewById(id)).passwordEdit, digits);
	}

	@Test
	public void theLoginPasswordIsChangedWithTheOldOneAndAWrongOldOneCountsDown() throws Exception {
		State.User user = user("13810005301");
		click(securityCentre(user), R.id.rl_loginPwd);
		LoginPwdUpdateActivity screen = TestSession.open(LoginPwdUpdateActivity.class);
		type(screen, R.id.pgedt_oldPwd, "abc99999");
		type(screen, R.id.pgedt_newPwd, "new54321");
		type(screen, R.id.pgedt_surePwd, "new54321");
		click(screen, R.id.btn_sure);
		// A wrong old password is refused, and the toast counts the tries left.
		TestSession.toast("登录密码验证错误,还剩余4次机会.");

		type(screen, R.id.pgedt_oldPwd, LOGIN_PASSWORD);
		// The new-password field is not retyped. The text typed before the refusal is used again.
		type(screen, R.id.pgedt_surePwd, "new54321");
		click(screen, R.id.btn_sure);
		confirm("提交成功！");
		// A changed login password sends the user to the login screen with loginFrom "logoff". The
		// failed-login count is back at 0.
		assertEquals("logoff", TestSession.open(LoginActivity.class).extras.getString("loginFrom"));
		assertEquals(md5("new54321"), user.logPwd);
		assertEquals(0, user.failedLogins);
	}

	@Test
	public void thePayPasswordIsChangedAfterTheSmsCode() throws Exception {
		State.User user = user("13810005401");
		click(securityCentre(user), R.id.rl_payPwd);
		click(TestSession.open(SelectPayPwdUpdateWayActivity.class), R.id.tv_know_pwd);
		CheckUpdatePayPswdSmsActivity check = TestSession.open(CheckUpdatePayPswdSmsActivity.class);
		// Opening the check screen sends the SMS code by itself, without a button press.
		TestSession.toast("验证码发送成功");
		type(check, R.id.et_verification_code, sms(user.mobileNo));
		click(check, R.id.btn_sure);
		PayPwdUpdateActivity update = TestSession.open(PayPwdUpdateActivity.class);
		pad(update, R.id.et_old_pay_pwd, PAY_PASSWORD);
		pad(update, R.id.et_new_pay_pwd, "246813");
		pad(update, R.id.et_sure_pay_pwd, "246813");
		click(update, R.id.btn_pwd_sure);
		PayPwdSuccessActivity success = TestSession.open(PayPwdSuccessActivity.class);
		assertTrue(TestSession.texts(success), TestSession.texts(success).contains(
				success.getString(R.string.reset_pay_pwd_success)));
		assertEquals(md5("246813"), user.payPwd);
	}

	@Test
	public void aForgottenPayPasswordIsResetWithTheAnswersAndTheSmsCode() throws Exception {
		State.User user = user("13810005402");
		click(securityCentre(user), R.id.rl_payPwd);
		click(TestSession.open(SelectPayPwdUpdateWayActivity.class), R.id.tv_forget_pwd);
		click(TestSession.open(ForgetPayPwdActivity.class), R.id.tv_match_question);
		PayPwdUpdateActivity reset = TestSession.open(PayPwdUpdateActivity.class);
		// The stored question is shown with a "Q1 " prefix and a trailing "?".
		TestSession.waitFor(() -> "Q1 您最喜欢哪个电影明星?".equals(((TextView) reset.findViewById(R.id.tv_queOne)).getText().toString()));
		type(reset, R.id.edt_queOne, "答案1");
		type(reset, R.id.edt_queTwo, "答案2");
		// The third answer is wrong. The retry below changes only that answer and reuses the SMS
		// code already typed.
		type(reset, R.id.edt_queThree, "答案九");
		click(reset, R.id.tv_get_sms_code);
		TestSession.toast("短信验证码发送成功");
		type(reset, R.id.et_sms_code, sms(user.mobileNo));
		click(reset, R.id.btn_reset_next);
		TestSession.toast("密保答案错误");

		type(reset, R.id.edt_queThree, "答案3");
		click(reset, R.id.btn_reset_next);
		TestSession.waitFor(() -> "请设置支付密码".equals(((TextView) reset.findViewById(R.id.tv_pwd_type)).getText().toString()));
		pad(reset, R.id.et_new_pay_pwd, "246813");
		pad(reset, R.id.et_sure_pay_pwd, "246813");
		click(reset, R.id.btn_pwd_sure);
		confirm("提交成功！");
		assertTrue(reset.isFinishing());
		assertEquals(md5("246813"), user.payPwd);
	}

	@Test
	public void theMobileNumberIsChangedWithThePayPasswordAndTheNewNumbersSmsCode() throws Exception {
		State.User user = user("13810005501");
		click(securityCentre(user), R.id.rl_mobile);
		PhoneUpdateOldActivity old = TestSession.open(PhoneUpdateOldActivity.class);
		type(old, R.id.pgedt_payPwd, "999999");
		click(old, R.id.btn_sure);
		TestSession.toast("支付密码错误");
		type(old, R.id.pgedt_payPwd, PAY_PASSWORD);
		click(old, R.id.btn_sure);
		PhoneUpdateNewActivity next = TestSession.open(PhoneUpdateNewActivity.class);
		type(next, R.id.edt_phoneNum, "13810005502");
		click(next, R.id.tv_get_sms_code);
		TestSession.toast("短信验证码下发成功");
		type(next, R.id.edt_smsCode, sms("13810005502"));
		click(next, R.id.btn_sure);
		confirm("提交成功");

		// The backend's own return code for the mobile update is checked, not only the dialog
		// text.
		assertEquals("MCA00881", state.last("UpdateMbl").answer.get("returnCode"));
		assertEquals("13810005502", user.mobileNo);
		assertEquals("changePhone", TestSession.open(LoginActivity.class).extras.getString("loginFrom"));
	}

	@Test
	public void anEmailIsBoundChangedAndUnboundOnceItsMailsLinksAreOpened() throws Exception {
		State.User user = user("13810005601");
		SecurityCenterActivity centre = securityCentre(user);
		click(centre, R.id.rl_email);
		EmailAddressBindActivity bind = TestSession.open(EmailAddressBindActivity.class);
		type(bind, R.id.edt_emailAddress, "u5601@example.com");
		type(bind, R.id.pgedt_payPwd, PAY_PASSWORD);
		click(bind, R.id.btn_sure);
		confirm("提交成功，请登录邮箱激活绑定");
		// The address is not bound until the link in the mail is opened.
		assertEquals("", user.email);
		// The backend keeps the link of the last mail it sent under "emailLink". Binding and
		// changing the address both replace it.
		open(user.extra.get("emailLink"));
		assertEquals("u5601@example.com", user.email);

		click(reopen(), R.id.rl_email);
		EmailUnwrapBindActivity change = TestSession.open(EmailUnwrapBindActivity.class);
		type(change, R.id.edt_email_new, "v5601@example.com");
		type(change, R.id.pge_payPwd, PAY_PASSWORD);
		click(change, R.id.mobile_next);
		confirm("提交成功，请登录邮箱激活修改");
		open(user.extra.get("emailLink"));
		assertEquals("v5601@example.com", user.email);

		click(reopen(), R.id.rl_email);
		EmailUnwrapBindActivity unbind = TestSession.open(EmailUnwrapBindActivity.class);
		// The title button switches the page from changing the address to unbinding it.
		click(unbind, R.id.login_title_right_linear);
		type(unbind, R.id.pge_unwrapPayPwd, PAY_PASSWORD);
		click(unbind, R.id.mobile_next);
		confirm("邮箱解绑成功");
		assertEquals("", user.email);
	}

	/** Opens a link of a mail the backend sent, as a browser would. */
	private static void open(String link) throws Exception {
		// A real HTTP request: `getResponseCode` sends the GET and waits for the status.
		HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
		assertEquals(200, connection.getResponseCode());
		connection.disconnect();
	}

	@Test
	public void theAntiPhishingMessageIsSetWithThePayPasswordAndShownInTheCentre() throws Exception {
		State.User user = user("13810005701");
		SecurityCenterActivity centre = securityCentre(user);
		click(centre, R.id.rl_antiPhishing);
		AntiPhishingParameterActivity screen = TestSession.open(AntiPhishingParameterActivity.class);
		type(screen, R.id.edt_antihishing, "我的小猫#1");
		type(screen, R.id.edt_payPwd, PAY_PASSWORD);
		// The request count before the click shows that the message with "#" is refused on the
		// device and is never sent.
		int calls = TestSession.calls("SetAntiFishInfo");
		click(screen, R.id.btn_sure);
		assertEquals("包含特殊字符", TestSession.nextToast());
		assertEquals(calls, TestSession.calls("SetAntiFishInfo"));

		type(screen, R.id.edt_antihishing, "我的小猫咪咪");
		click(screen, R.id.btn_sure);
		confirm("提交成功");
		// Returning the result makes the centre show the new message.
		TestSession.returnResult(centre, screen);
		assertEquals("我的小猫咪咪", ((TextView) centre.findViewById(R.id.tv_antiPhishingTip)).getText().toString());
		assertEquals("我的小猫咪咪", user.extra.get("psnInfo"));
	}

	@Test
	public void aSecurityQuestionIsChangedWithTheQuestionPickerAndThePayPassword() throws Exception {
		State.User user = user("13810005801");
		click(securityCentre(user), R.id.rl_securityQuestion);
		RevisePwdQuestionActivity revise = TestSession.open(RevisePwdQuestionActivity.class);
		// Questions are shown with "?" appended. The stored text has no "?", as the assertions at
		// the end show.
		assertEquals("您的第一只宠物叫什么?", ((TextView) revise.findViewById(R.id.tv_queTwo_protect)).getText().toString());
		click(revise, R.id.tv_queOne_protect);
		PayCostUnitActivity picker = TestSession.open(PayCostUnitActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.charge_and_pay_jump);
		// The first question the user has not chosen yet.
		TestSession.click(list.getAdapter().getView(0, null, list).findViewById(R.id.charge_layout_unit));
		TestSession.returnResult(revise, picker);
		assertEquals("您最熟悉的童年好友是谁?", ((TextView) revise.findViewById(R.id.tv_queOne_protect)).getText().toString());

		type(revise, R.id.edt_queOne_protect, "小明");
		type(revise, R.id.edt_queTwo_protect, "旺财");
		type(revise, R.id.edt_queThree_protect, "9527");
		type(revise, R.id.edt_surePayPwd_protect, PAY_PASSWORD);
		click(revise, R.id.sure_protect);
		confirm("密保问题修改成功！");
		assertEquals("您最熟悉的童年好友是谁", user.extra.get("qes1"));
		assertEquals("旺财", user.extra.get("ans2"));
	}
}
