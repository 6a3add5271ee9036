/*
 * Walks the account settings screens for a logged-in user. Cancelling an account that holds money
 * first withdraws the balance to a bound debit card, and only then removes the user. The profile
 * screen checks an ID validity range before saving it. Each test prepares users and cards in the
 * backend state, reaches the screens through accountManagement, and checks both what the screens
 * show and what the backend changed.
 */
package com.mr.ui.activity.accset;

import static com.mr.testing.TestSession.PAY_PASSWORD;
import static com.mr.testing.TestSession.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.activity.set.SettingAcitivity;
import com.mr.ui.dialog.BankCardDialog;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.WithdrawDialog;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

/** Account management: cancelling the account after withdrawing its balance; the profile. */
@RunWith(AppTestRunner.class)
public class AccountManageTest {

	/**
	 * The backend state shared with TestSession. The tests add users and cards to it and read back
	 * what the app's calls changed.
	 */
	private final State state = TestSession.state();

	/** Mine > 设置 > 账户管理, once the user's data shows. */
	private static AccountManageActivity accountManagement(State.User user) throws Exception {
		TestSession.click(TestSession.mine(user).findViewById(R.id.tv_setting));
		click(TestSession.open(SettingAcitivity.class), R.id.rly_accset);
		AccountManageActivity manage = TestSession.open(AccountManageActivity.class);
		// The cancellation row reads 注册时间 only once the user's data has loaded, so waiting for it
		// keeps later taps from acting on an empty screen.
		TestSession.waitFor(() -> ((TextView) manage.findViewById(R.id.tv_accCancellation)).getText().toString()
				.startsWith("注册时间"));
		return manage;
	}

	/** Taps 注销账户 and confirms it. */
	private static void cancel(AccountManageActivity manage) throws Exception {
		click(manage, R.id.rl_accCancellationSure);
		TestSession.click(TestSession.shown(ConfirmDialog.class).confirmButton);
	}

	@Test
	public void anAccountWithMoneyIsCancelledAfterTheBalanceIsWithdrawnToADebitCard() throws Exception {
		State.User user = TestSession.user("13810005201", PAY_PASSWORD);
		State.BankCard card = new State.BankCard();
		// Holds the state's lock while giving the user a balance and adding the card, so code
		// synchronizing on the same object never sees them half set up.
		synchronized (state) {
			// Balances are kept in hundredths: 5000 shows as 50.0 in the withdraw dialog below.
			user.drwBal = 5000;
			card.agrNo = state.newNo("AGR");
			card.userNo = user.userNo;
			card.crdNo = "6222020000005201";
			card.bnkNo = "0102";
			card.bnkName = "工商银行";
			card.bankPhone = user.mobileNo;
			state.bankCards.put(card.agrNo, card);
		}
		long bankBalance = card.balance;
		AccountManageActivity manage = accountManagement(user);
		// With a nonzero balance, the first cancellation offers a withdrawal instead of
		// cancelling. The full 5000 goes to the card picked in row 0, leaving the user at 0 and
		// the card 5000 higher.
		cancel(manage);
		WithdrawDialog withdraw = TestSession.shown(WithdrawDialog.class);
		assertEquals("50.0", withdraw.drawBalanceView.getText().toString());
		TestSession.click(withdraw.confirmButton);
		TestSession.clickRow(TestSession.shown(BankCardDialog.class).listView, 0);
		TestSession.typePayPassword(PAY_PASSWORD);
		ConcellationUserActivity waiting = TestSession.open(ConcellationUserActivity.class);
		assertEquals("wait_success", waiting.extras.getString("concellation"));
		assertEquals(0, user.drwBal);
		assertEquals(bankBalance + 5000, card.balance);

		// The second try finds no balance, so the account is cancelled. The user and the card are
		// gone from the state, and the title button leads to the login screen with loginFrom set
		// to logoff.
		cancel(manage);
		ConcellationUserActivity done = TestSession.open(ConcellationUserActivity.class);
		assertEquals("success", done.extras.getString("concellation"));
		assertNull(state.users.get(user.userNo));
		assertFalse(state.bankCards.containsKey(card.agrNo));
		click(done, R.id.title_right);
		assertEquals("logoff", TestSession.open(LoginActivity.class).extras.getString("loginFrom"));
	}

	@Test
	public void theProfileOfAVerifiedUserIsSavedAndAWrongValidityRefused() throws Exception {
		State.User user = TestSession.user("13810005202", PAY_PASSWORD);
		synchronized (state) {
			// Level 1 with a name and ID number makes the user verified, which the management
			// screen shows as name(ID).
			user.accLevel = "1";
			user.userName = "王五";
			user.idNo = "440304198511011239";
		}
		AccountManageActivity manage = accountManagement(user);
		assertEquals("王五(440304198511011239)", ((TextView) manage.findViewById(R.id.tv_realName)).getText().toString());
		click(manage, R.id.rl_personMsgTip);
		SetPersonMsgActivity profile = TestSession.open(SetPersonMsgActivity.class);
		TestSession.waitFor(() -> "王五".contentEquals(((TextView) profile.findViewById(R.id.tv_name)).getText()));
		assertEquals("440304198511011239", TestSession.text(profile, R.id.tv_idNo));

		// An end date before the start date is refused on the screen itself. The toast shows and
		// the UpdateUserBaseInfo count stays the same, so no request was sent.
		TestSession.type(profile, R.id.et_idcardBeg, "20300101");
		TestSession.type(profile, R.id.et_idcardEnd, "20200101");
		int calls = TestSession.calls("UpdateUserBaseInfo");
		click(profile, R.id.btn_save);
		assertEquals("证件截止日期须晚于起始日期", TestSession.nextToast());
		assertEquals(calls, TestSession.calls("UpdateUserBaseInfo"));

		// With the end date after the start date the save goes through and the screen closes. The
		// backend then stores both dates among the user's extra values.
		TestSession.type(profile, R.id.et_idcardEnd, "20400101");
		click(profile, R.id.btn_save);
		TestSession.waitFor(profile::isFinishing);
		assertEquals("保存成功", TestSession.nextToast());
		assertEquals("20300101", user.extra.get("idcardBeg"));
		assertEquals("20400101", user.extra.get("idcardEnd"));
	}
}
