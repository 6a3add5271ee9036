package com.mr.ui.activity.login;

import static com.mr.testing.AccountTesting.PAY_PASSWORD;
import static com.mr.testing.AccountTesting.click;
import static com.mr.testing.AccountTesting.md5;
import static com.mr.testing.AccountTesting.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AccountTesting;
import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.receivingyards.PaymentCodeActivity;
import com.mr.ui.activity.securitycenter.SecurityCenterActivity;
import com.mr.ui.activity.set.SettingAcitivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.pwdControls.PayPasswordSixView;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** J08 set the pay password and the security questions, from Home 付款 and from the security centre. */
@RunWith(AppTestRunner.class)
public class PayPasswordSetupTest {

	/** Picks the first question the list offers for the question slot. */
	private static void pickQuestion(ComplementInfoActivity screen, int slot) throws Exception {
		click(screen, slot);
		ListView list = (ListView) AccountTesting.shownPopup().findViewById(R.id.lv_pwd_secur_question);
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	@Test
	public void homePaySetsThePayPasswordAndQuestionsThenOpensThePayCode() throws Exception {
		State.User user = AccountTesting.user("13810000801", null);
		MainActivity main = AccountTesting.mine(user);
		// The security centre sends a user without a pay password to set one first.
		main.findViewById(R.id.tv_setting).performClick();
		click(AccountTesting.open(SettingAcitivity.class), R.id.rly_security_center);
		click(AccountTesting.open(SecurityCenterActivity.class), R.id.rl_payPwd);
		assertEquals("setpaypwd", AccountTesting.open(ComplementInfoActivity.class).extras.getString("fromFlg"));

		click(main, R.id.bottom_icon_home);
		main.findViewById(R.id.rly_pay).performClick();
		ComplementInfoActivity screen = AccountTesting.open(ComplementInfoActivity.class);
		((PayPasswordSixView) screen.findViewById(R.id.ppsv_set_pay_pwd)).passwordEdit.setText(PAY_PASSWORD);
		click(screen, R.id.btn_next);
		((PayPasswordSixView) screen.findViewById(R.id.ppsv_confirm_pay_pwd)).passwordEdit.setText(PAY_PASSWORD);
		click(screen, R.id.btn_sure);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_first);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_second);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_third);
		type(screen, R.id.et_pwd_secur_ques_first, "周星驰");
		type(screen, R.id.et_pwd_secur_ques_second, "小明");
		type(screen, R.id.et_pwd_secur_ques_third, "王老师");
		click(screen, R.id.btn_ques_commit);
		TestSession.waitFor(screen::isFinishing);

		assertEquals("设置成功", AccountTesting.lastToast());
		assertEquals(md5(PAY_PASSWORD), user.payPwd);
		assertEquals("您最喜欢哪个电影明星", user.extra.get("qes1"));
		assertEquals("您最熟悉的童年好友是谁", user.extra.get("qes2"));
		assertEquals("王老师", user.extra.get("ans3"));
		main.findViewById(R.id.rly_pay).performClick();
		AccountTesting.open(PaymentCodeActivity.class);
	}

	@Test
	public void aWeakPasswordTwoDifferentOnesOrEqualAnswersAreRefusedByTheScreen() throws Exception {
		State.User user = AccountTesting.user("13810000802", null);
		MainActivity main = AccountTesting.home(user);
		main.findViewById(R.id.rly_pay).performClick();
		ComplementInfoActivity screen = AccountTesting.open(ComplementInfoActivity.class);
		int toasts = ShadowToast.shownToastCount();
		((PayPasswordSixView) screen.findViewById(R.id.ppsv_set_pay_pwd)).passwordEdit.setText("123456");
		TestSession.waitFor(() -> ShadowToast.shownToastCount() > toasts && "支付密码过于简单，请重新设置".equals(AccountTesting.lastToast()));
		assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
		((PayPasswordSixView) screen.findViewById(R.id.ppsv_set_pay_pwd)).passwordEdit.setText(PAY_PASSWORD);
		click(screen, R.id.btn_next);
		((PayPasswordSixView) screen.findViewById(R.id.ppsv_confirm_pay_pwd)).passwordEdit.setText("246813");
		click(screen, R.id.btn_sure);
		assertEquals("您两次输入的密码不一致，请重新输入", AccountTesting.lastToast());

		((PayPasswordSixView) screen.findViewById(R.id.ppsv_set_pay_pwd)).passwordEdit.setText(PAY_PASSWORD);
		click(screen, R.id.btn_next);
		((PayPasswordSixView) screen.findViewById(R.id.ppsv_confirm_pay_pwd)).passwordEdit.setText(PAY_PASSWORD);
		click(screen, R.id.btn_sure);
		assertEquals("请选择密保问题", String.valueOf(((TextView) screen.findViewById(R.id.tv_pwd_secur_ques_third)).getHint()));
		pickQuestion(screen, R.id.tv_pwd_secur_ques_first);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_second);
		pickQuestion(screen, R.id.tv_pwd_secur_ques_third);
		type(screen, R.id.et_pwd_secur_ques_first, "同一个");
		type(screen, R.id.et_pwd_secur_ques_second, "同一个");
		type(screen, R.id.et_pwd_secur_ques_third, "王老师");
		int calls = AccountTesting.calls("SetPayPwd");
		click(screen, R.id.btn_ques_commit);
		assertEquals("密保答案不能相同", AccountTesting.lastToast());
		assertEquals(calls, AccountTesting.calls("SetPayPwd"));
		assertEquals("", user.payPwd);
	}
}
