package com.mr.ui.activity.authen;

import static com.mr.testing.TestSession.PAY_PASSWORD;
import static com.mr.testing.TestSession.typeInto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.bankcard.MyBankCardActivity;
import com.mr.ui.activity.cashaccount.CashAccountActivity;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

/** J09 real-name verification from the Mine tab, which then opens the bank cards and the balance. */
@RunWith(AppTestRunner.class)
public class AuthenRealNameTest {

	/** The verification screen the Mine tab's bank-card entry opens for the user. */
	private static AuthenRealNameActivity verification(MainActivity main) throws Exception {
		TestSession.click(main.findViewById(R.id.tv_bankcard));
		return TestSession.open(AuthenRealNameActivity.class);
	}

	private static void submit(AuthenRealNameActivity screen, String name, String idNo) throws Exception {
		typeInto(screen, "请输入真实姓名", name);
		typeInto(screen, "请输入身份证号", idNo);
		TestSession.click(screen.getWindow().getDecorView(), "确定");
	}

	@Test
	public void aVerifiedRealNameOpensTheBankCardsAndTheBalance() throws Exception {
		State.User user = TestSession.user("13810000901", PAY_PASSWORD);
		MainActivity main = TestSession.mine(user);
		AuthenRealNameActivity screen = verification(main);
		submit(screen, "张三", "11010519491231002x");
		TestSession.waitFor(screen::isFinishing);

		assertEquals("实名认证成功", TestSession.nextToast());
		assertEquals("1", user.accLevel);
		assertEquals("张三", user.userName);
		assertEquals("11010519491231002X", user.idNo);
		TestSession.click(main.findViewById(R.id.tv_bankcard));
		TestSession.open(MyBankCardActivity.class);
		TestSession.click(main.findViewById(R.id.tv_balance));
		TestSession.open(CashAccountActivity.class);
	}

	@Test
	public void aWrongIdNumberIsRefusedByTheScreenAndOneAlreadyVerifiedByTheServer() throws Exception {
		State.User other = TestSession.user("13810000902", PAY_PASSWORD);
		other.idNo = "310101199003078715";
		other.accLevel = "1";
		State.User user = TestSession.user("13810000903", PAY_PASSWORD);
		AuthenRealNameActivity screen = verification(TestSession.mine(user));
		int calls = TestSession.calls("OpenWallet");
		submit(screen, "李四", "310101199003078716");
		assertEquals("请输入正确的身份证号", TestSession.nextToast());
		assertEquals(calls, TestSession.calls("OpenWallet"));

		submit(screen, "李四", "310101199003078715");
		TestSession.toast("该身份证号已被认证");
		assertEquals("0", user.accLevel);
		assertFalse(screen.isFinishing());
	}
}
