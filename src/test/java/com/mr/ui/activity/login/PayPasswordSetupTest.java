/*
 * Drives the screen that sets a pay password and three security questions, reached from the home
 * pay entry and from the security centre, and checks what the test backend stores. Both tests use
 * a user with no pay password, so both entries open this screen instead of their usual target. The
 * steps must come in order: six digits, next, the same six digits, sure, three question slots,
 * three answers, commit. Afterwards the toasts and the user's payPwd and extra question and answer
 * fields are asserted.
 */
package com.mr.ui.activity.login;

import static com.mr.testing.TestSession.PAY_PASSWORD;
import static com.mr.testing.TestSession.click;
import static com.mr.testing.TestSession.md5;
import static com.mr.testing.TestSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.receivingyards.PaymentCodeActivity;
import com.mr.ui.activity.securitycenter.SecurityCenterActivity;
import com.mr.ui.activity.set.SettingAcitivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.pwdControls.PayPasswordSixView;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

/** Set the pay password and the security questions, from Home 付款 and from the security centre. */
@RunWith(AppTestRunner.class)
public class PayPasswordSetupTest {

	/** Picks the first question the list offers for the question slot. */
	private static void pickQuestion(ComplementInfoActivity screen, int slot) throws Exception {
		// Tapping the slot opens a popup whose list holds the questions, and row 0 is taken each
		// time. The first test still expects different first and second questions, so the list
		// offered to a later slot does not begin with one already chosen.
		click(screen, slot);
		ListView list = (ListView) TestSession.shownPopup().findViewById(R.id.lv_pwd_secur_question);
		TestSession.clickRow(list, 0);
	}

	@Test
	public void homePaySetsThePayPasswordAndQuestionsThenOpensThePayCode() throws Exception {
		// The null second argument leaves the user without a pay password; the second test expects
		// this to read back as an empty payPwd.
		State.User user = TestSession.user("13810000801", null);
		MainActivity main = TestSession.mine(user);
		// The security centre sends a user without a pay password to set one first.
		TestSession.click(main.findViewById(R.id.tv_setting));
		click(TestSession.open(SettingAcitivity.class), R.id.rly_security_center);
		click(TestSession.open(SecurityCenterActivity.class), R.id.rl_payPwd);
		// Here the security centre only opens the setup screen, tagged with fromFlg setpaypwd; the
		// setup itself is done from the home pay entry below.
		assertEquals("setpaypwd", TestSession.open(ComplementInfoActivity.class).extras.getString("fromFlg"));

		click(main, R.id.bottom_icon_home);
		TestSession.click(main.findViewById(R.id.rly_pay));
		ComplementInfoActivity screen = TestSession.open(ComplementInfoActivity.class);
		type(((PayPasswordSixView) screen.findViewById(R.id.ppsv_set_pay_pwd)).passwordEdit, PAY_PASSWORD);
		click(screen, R.id.btn_next);
		type(((PayPasswordSixView) screen.findViewById(R.id.ppsv_confirm_pay_pwd)).passwordEdit, PAY_PASSWORD);
		click(screen, R.id.btn_sure);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_first);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_second);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_third);
		type(screen, R.id.et_pwd_secur_ques_first, "周星驰");
		type(screen, R.id.et_pwd_secur_ques_second, "小明");
		type(screen, R.id.et_pwd_secur_ques_third, "王老师");
		click(screen, R.id.btn_ques_commit);
		// Commit is answered asynchronously, so the test waits for the screen to finish before it
		// reads the toast and the stored user.
		TestSession.waitFor(screen::isFinishing);

		assertEquals("设置成功", TestSession.nextToast());
		// The backend keeps the MD5 digest of the six digits, not the digits themselves.
		assertEquals(md5(PAY_PASSWORD), user.payPwd);
		assertEquals("您最喜欢哪个电影明星", user.extra.get("qes1"));
		assertEquals("您最熟悉的童年好友是谁", user.extra.get("qes2"));
		assertEquals("王老师", user.extra.get("ans3"));
		// With a pay password now set, the same pay entry leads to the pay code screen instead of
		// back to the setup screen.
		TestSession.click(main.findViewById(R.id.rly_pay));
		TestSession.open(PaymentCodeActivity.class);
	}

	@Test
	public void aWeakPasswordTwoDifferentOnesOrEqualAnswersAreRefusedByTheScreen() throws Exception {
		State.User user = TestSession.user("13810000802", null);
		MainActivity main = TestSession.home(user);
		TestSession.click(main.findViewById(R.id.rly_pay));
		ComplementInfoActivity screen = TestSession.open(ComplementInfoActivity.class);
		// A sequence judged too simple is refused as soon as it is typed: a toast appears and next
		// stays disabled.
		type(((PayPasswordSixView) screen.findViewById(R.id.ppsv_set_pay_pwd)).passwordEdit, "123456");
		TestSession.toast("支付密码过于简单，请重新设置");
		assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
		type(((PayPasswordSixView) screen.findViewById(R.id.ppsv_set_pay_pwd)).passwordEdit, PAY_PASSWORD);
		click(screen, R.id.btn_next);
		type(((PayPasswordSixView) screen.findViewById(R.id.ppsv_confirm_pay_pwd)).passwordEdit, "246813");
		click(screen, R.id.btn_sure);
		// A confirmation that differs from the first entry is refused with a toast saying the two
		// passwords do not match, and the whole password step is then typed again.
		assertEquals("您两次输入的密码不一致，请重新输入", TestSession.nextToast());

		type(((PayPasswordSixView) screen.findViewById(R.id.ppsv_set_pay_pwd)).passwordEdit, PAY_PASSWORD);
		click(screen, R.id.btn_next);
		type(((PayPasswordSixView) screen.findViewById(R.id.ppsv_confirm_pay_pwd)).passwordEdit, PAY_PASSWORD);
		click(screen, R.id.btn_sure);
		// The third slot still shows its hint, asking the user to choose a question, until one is
		// picked.
		assertEquals("请选择密保问题", String.valueOf(((TextView) screen.findViewById(R.id.tv_pwd_secur_ques_third)).getHint()));
		pickQuestion(screen, R.id.tv_pwd_secur_ques_first);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_second);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_third);
		type(screen, R.id.et_pwd_secur_ques_first, "同一个");
		type(screen, R.id.et_pwd_secur_ques_second, "同一个");
		type(screen, R.id.et_pwd_secur_ques_third, "王老师");
		// The SetPayPwd count is taken before commit, so the assertion below proves that equal
		// answers were refused by the screen without any request.
		int calls = TestSession.calls("SetPayPwd");
		click(screen, R.id.btn_ques_commit);
		assertEquals("密保答案不能相同", TestSession.nextToast());
		assertEquals(calls, TestSession.calls("SetPayPwd"));
		assertEquals("", user.payPwd);
	}
}
