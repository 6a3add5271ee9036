/*
 * Checks real-name verification from two entries: the wallet's open button and the Mine tab's
 * bank-card row. A successful submit raises the user's level in the backend. Once the result
 * reaches the wallet, the open button hides and the Mine tab's bank-card and balance rows open
 * their own screens. A malformed ID number is stopped on the screen, and one that is already in
 * use is refused by the backend.
 */
package com.mr.ui.activity.authen;

import static com.mr.testing.TestSession.PAY_PASSWORD;
import static com.mr.testing.TestSession.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.bankcard.MyBankCardActivity;
import com.mr.ui.activity.cashaccount.CashAccountActivity;
import com.mr.ui.activity.wallet.WalletActivity;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

/**
 * Real-name verification from the wallet's 开通钱包 and from the Mine tab, which then opens the
 * wallet, the bank cards and the balance.
 */
@RunWith(AppTestRunner.class)
public class AuthenRealNameTest {

	/** The verification screen the Mine tab's bank-card entry opens for the user. */
	private static AuthenRealNameActivity verification(MainActivity main) throws Exception {
		TestSession.click(main.findViewById(R.id.tv_bankcard));
		return TestSession.open(AuthenRealNameActivity.class);
	}

	private static void submit(AuthenRealNameActivity screen, String name, String idNo) throws Exception {
		TestSession.type(screen, R.id.edt_realName, name);
		TestSession.type(screen, R.id.edt_idNo, idNo);
		click(screen, R.id.btn_sure);
	}

	@Test
	public void aVerifiedRealNameOpensTheWalletTheBankCardsAndTheBalance() throws Exception {
		State.User user = TestSession.user("13810000901", PAY_PASSWORD);
		MainActivity main = TestSession.home(user);
		click(main, R.id.rly_wallet);
		WalletActivity wallet = TestSession.open(WalletActivity.class);
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_open_wallet).getVisibility());
		click(wallet, R.id.tv_open_wallet);
		AuthenRealNameActivity screen = TestSession.open(AuthenRealNameActivity.class);
		submit(screen, "张三", "11010519491231002X");
		// The screen closes itself after a successful verification. returnResult then hands its
		// result to the wallet, which hides the open button.
		TestSession.waitFor(screen::isFinishing);

		assertEquals("实名认证成功", TestSession.nextToast());
		assertEquals("1", user.accLevel);
		assertEquals("张三", user.userName);
		assertEquals("11010519491231002X", user.idNo);
		TestSession.returnResult(wallet, screen);
		assertEquals(View.GONE, wallet.findViewById(R.id.tv_open_wallet).getVisibility());
		// Now that the user is verified, the Mine tab's bank-card and balance rows open their own
		// screens rather than the verification screen.
		click(main, R.id.bottom_icon_my);
		TestSession.click(main.findViewById(R.id.tv_bankcard));
		TestSession.open(MyBankCardActivity.class);
		TestSession.click(main.findViewById(R.id.tv_balance));
		TestSession.open(CashAccountActivity.class);
	}

	@Test
	public void aWrongIdNumberIsRefusedByTheScreenAndOneAlreadyVerifiedByTheServer() throws Exception {
		State.User other = TestSession.user("13810000902", PAY_PASSWORD);
		// Another user is already verified with this ID number, so the second submit below is
		// refused by the backend.
		other.idNo = "310101199003078715";
		other.accLevel = "1";
		State.User user = TestSession.user("13810000903", PAY_PASSWORD);
		AuthenRealNameActivity screen = verification(TestSession.mine(user));
		int calls = TestSession.calls("OpenWallet");
		// A 14-digit number fails the screen's own check: the toast shows and the OpenWallet count
		// is unchanged, so nothing was sent.
		submit(screen, "李四", "31010119900307");
		assertEquals("请输入正确的身份证号", TestSession.nextToast());
		assertEquals(calls, TestSession.calls("OpenWallet"));

		submit(screen, "李四", "310101199003078715");
		assertEquals("该身份证号已被认证", TestSession.nextToast());
		// The refused user stays at level 0, and the screen stays open for another try.
		assertEquals("0", user.accLevel);
		assertFalse(screen.isFinishing());
	}
}
