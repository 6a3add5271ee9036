/*
 * Checks the cash account against the in-memory State: the balance, the ledger list and one
 * entry's details, and withdrawal to a bound debit card, including its refusals. Tests seed users,
 * entries and cards into State, launch the app and then compare view text with State fields.
 * Amounts are in cents, so 8800 shows as "88.00".
 */
package com.mr.ui.activity.cashaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.withdrawcash.WithdrawCashMainActivity;
import com.mr.ui.activity.withdrawcash.WithdrawResultActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.ui.view.pullToRefresh.PullToRefreshListView;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

@RunWith(AppTestRunner.class)
public class CashAccountTest {

	/** 我的 -> 余额 shows the balance; 明细 lists the ledger, newest first, and a line opens its details. */
	@Test
	public void cashAccountShowsBalanceAndIncomeExpenseDetails() throws Exception {
		State.User user = TestSession.verifiedUser("13700100301", "陈明细", 8800);
		State state = TestSession.state();
		// Both ledger entries are written while holding the State monitor, so anything else
		// synchronizing on State sees them together.
		synchronized (state) {
			// The last number is the balance after the entry: 10000 after the +100.00 recharge and
			// 8800 after the -12.00 transfer, the user's own 8800.
			state.record(user.userNo, "2", state.newNo("RC"), "快捷充值", 10000, 10000).extra.put("rechargeTyp", "04");
			State.Entry out = state.record(user.userNo, "3", state.newNo("TR"), "转账给孙收款", -1200, 8800);
			out.counterparty = "13700100399";
			out.extra.put("transTyp", "0");
		}
		MainActivity main = TestSession.launch(user);
		CashAccountActivity account = TestSession.openFrom(main, CashAccountActivity.class);
		TextView balance = account.findViewById(R.id.tv_cash_balance);
		TestSession.waitFor(() -> "88.00".contentEquals(balance.getText()));

		TestSession.click(account.findViewById(R.id.title_right));
		PaymentDetailActivity details = TestSession.open(PaymentDetailActivity.class);
		ListView lines = ((PullToRefreshListView) details.findViewById(R.id.ptr_pament_list)).getRefreshableView();
		// Newest first, so row 0 is the transfer and row 1 is the recharge.
		TestSession.waitFor(() -> lines.getChildCount() == 2);
		assertEquals("转账", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_pay_type)).getText().toString());
		assertEquals("-12.00", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_pay)).getText().toString());
		assertEquals("+100.00", ((TextView) lines.getChildAt(1).findViewById(R.id.tv_pay)).getText().toString());

		TestSession.clickRow(lines, 0);
		PaymentOrderDetailActivity detail = TestSession.open(PaymentOrderDetailActivity.class);
		TextView amount = detail.findViewById(R.id.tv_trading_limit);
		// The detail screen adds "元" to the amount; the waitFor covers its asynchronous load.
		TestSession.waitFor(() -> "-12.00元".contentEquals(amount.getText()));
		assertEquals("转出", ((TextView) detail.findViewById(R.id.tv_trading)).getText().toString());
		assertEquals("现金余额", ((TextView) detail.findViewById(R.id.tv_pay_type)).getText().toString());
		// The detail shows the balance after this entry, the 8800 recorded with it.
		assertEquals("88.00元", ((TextView) detail.findViewById(R.id.tv_balance)).getText().toString());
	}

	/** 余额 -> 提现 to the bound debit card: the balance drops and the result shows what is left. */
	@Test
	public void withdrawToDebitCard() throws Exception {
		State.User user = TestSession.verifiedUser("13700100302", "陈提现", 5000);
		// The card's balance starts at 10000000, as the final assertion shows by adding the 2000
		// withdrawn.
		State.BankCard card = TestSession.debitCard(user, "6222020000000305678");
		CashAccountActivity account = TestSession.openFrom(TestSession.launch(user), CashAccountActivity.class);
		TestSession.waitFor(() -> "50.00".contentEquals(((TextView) account.findViewById(R.id.tv_cash_balance)).getText()));
		TestSession.click(account.findViewById(R.id.tv_withdraw));
		WithdrawCashMainActivity withdraw = TestSession.open(WithdrawCashMainActivity.class);
		// The card number's last four digits, 5678, appear in the card line.
		TestSession.waitFor(() -> "储蓄卡 | 尾号5678".contentEquals(((TextView) withdraw.findViewById(R.id.tv_bankcard_type)).getText()));

		TestSession.type(withdraw.findViewById(R.id.et_withdraw_amount), "20");
		TestSession.click(withdraw.findViewById(R.id.btn_next));
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		WithdrawResultActivity result = TestSession.open(WithdrawResultActivity.class);
		TextView left = result.findViewById(R.id.tv_account_cash);
		// 5000 - 2000 = 3000 cents, shown as "30.00 元", with a space before 元 on this screen.
		TestSession.waitFor(() -> "30.00 元".contentEquals(left.getText()));

		assertEquals(3000, user.drwBal);
		assertEquals(10000000 + 2000, card.balance);
	}

	/** Refused: withdrawing more than the balance, and withdrawing without a card (by the screen). */
	@Test
	public void withdrawingMoreThanTheBalanceOrWithoutACardIsRefused() throws Exception {
		State.User user = TestSession.verifiedUser("13700100303", "陈超额", 1000);
		MainActivity main = TestSession.launch(user);
		WithdrawCashMainActivity withoutCard = TestSession.openFrom(main, WithdrawCashMainActivity.class);
		// With no debit card bound, the bank name line carries the refusal text, and the next
		// button shows it again as a toast.
		TestSession.waitFor(() -> "无可用提现方式，请添加储蓄卡".contentEquals(((TextView) withoutCard.findViewById(R.id.tv_bank_name)).getText()));
		TestSession.type(withoutCard.findViewById(R.id.et_withdraw_amount), "5");
		TestSession.click(withoutCard.findViewById(R.id.btn_next));
		assertEquals("无可用提现方式，请添加储蓄卡", TestSession.nextToast());

		TestSession.debitCard(user, "6222020000000309999");
		// The screen is opened again after binding a card, so it loads the new card.
		WithdrawCashMainActivity withdraw = TestSession.openFrom(main, WithdrawCashMainActivity.class);
		TestSession.waitFor(() -> "中国工商银行".contentEquals(((TextView) withdraw.findViewById(R.id.tv_bank_name)).getText()));
		// "10.01" is one cent more than the 1000-cent balance. The refusal comes only after the
		// pay password is typed.
		TestSession.type(withdraw.findViewById(R.id.et_withdraw_amount), "10.01");
		TestSession.click(withdraw.findViewById(R.id.btn_next));
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		TestSession.toast("可提现余额不足");
		// No result screen opens and the balance stays at 1000.
		assertNull(TestSession.nextScreen());
		assertEquals(1000, user.drwBal);
	}
}
