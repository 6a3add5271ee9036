/*
 * Opens the wallet for a user with a cash balance, two debit cards, one member card and one point
 * card, and checks the figures the wallet screen shows.
 */
package com.mr.ui.activity.wallet;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.cashaccount.CashAccountActivity;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

@RunWith(AppTestRunner.class)
public class WalletTest {

	/** 钱包 shows the cash balance and how many bank, member and point cards the user has; the cash row opens the cash account. */
	@Test
	public void walletShowsBalanceAndCardCounts() throws Exception {
		State.User user = TestSession.verifiedUser("13700100401", "林钱包", 12345);
		TestSession.debitCard(user, "6222020000000401111");
		TestSession.debitCard(user, "6222020000000402222");
		TestSession.bound(TestSession.memberCard("700100401", "654321", "AB12CD34", 100), user, 1);
		TestSession.bound(TestSession.pointCard("700100401000001", "P7001004010000AA", "1111", 700), user, 2);
		MainActivity main = TestSession.launch(user);
		TestSession.click(main.findViewById(R.id.rly_wallet));
		WalletActivity wallet = TestSession.open(WalletActivity.class);
		TextView cash = wallet.findViewById(R.id.tv_cash_balance);
		// The balance arrives after a query, and 12345 fen shows as 123.45, so the test waits for
		// that text before reading the other figures.
		TestSession.waitFor(() -> "123.45".contentEquals(cash.getText()));

		// The two debitCard calls give a count of 2. The member and point cards, bound with 1 and
		// 2, are counted separately.
		assertEquals("2", ((TextView) wallet.findViewById(R.id.tv_bankcard_num)).getText().toString());
		assertEquals("1", ((TextView) wallet.findViewById(R.id.tv_member_card_num)).getText().toString());
		assertEquals("1", ((TextView) wallet.findViewById(R.id.tv_point_card_num)).getText().toString());
		// The point card's 700 is shown divided by 100 with two decimals, as 7.00.
		assertEquals("7.00", ((TextView) wallet.findViewById(R.id.tv_remain_point)).getText().toString());
		TestSession.click(wallet.findViewById(R.id.rl_cash_balance));
		TestSession.open(CashAccountActivity.class);
	}
}
