/*
 * Drives the recharge flows end to end against the test backend. It covers the cash account from a
 * bound debit card, member cards from the cash balance, from a bank card and from point cards, and
 * the refusals. Each test seeds a user, cards and balances in fen, opens screens through the home
 * menu or by intent, and asserts the balances the backend holds after each result screen. Helpers
 * wait for lists and popups to load before clicking, since these screens fill them from backend
 * answers. SMS codes are read from the backend by the card's phone and typed into the popup.
 */
package com.mr.ui.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.carddetail.ManageMemberCardActivity;
import com.mr.ui.activity.cardpackage.CardpackListActivity;
import com.mr.ui.activity.cashaccount.CashAccountActivity;
import com.mr.ui.activity.cashaccount.RechargeInputMoneyActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.State;

@RunWith(AppTestRunner.class)
public class RechargeTest {

	/** 充值 -> 现金充值 from a bound debit card with its SMS code; the cash account shows the new balance. */
	@Test
	public void rechargeCashAccountFromBankCard() throws Exception {
		// The cash balance starts at 1000 fen. The debit card's own balance starts at 10000000
		// fen, as the later assertion shows.
		State.User user = TestSession.verifiedUser("13700100101", "李充值", 1000);
		State.BankCard card = TestSession.debitCard(user, "6222020000000101234");
		MainActivity main = TestSession.launch(user);
		TestSession.clickHomeItem(main, 1);
		TestSession.click(TestSession.open(RechargeMainActivity.class).findViewById(R.id.rl_cash_recharge));
		RechargeInputMoneyActivity input = TestSession.open(RechargeInputMoneyActivity.class);
		TextView bank = input.findViewById(R.id.tv_bank_name);
		// The bank name is filled once the bound card has loaded, and the test waits for it before
		// typing an amount.
		TestSession.waitFor(() -> "中国工商银行".contentEquals(bank.getText()));

		TestSession.type(input.findViewById(R.id.et_recharge_amount), "50");
		TestSession.click(input.findViewById(R.id.btn_next));
		// A bank card recharge asks for the pay password and then for the SMS code the backend
		// sent to the card's phone.
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		TestSession.confirmSms(TestSession.shownPopup(), TestSession.sms(card.bankPhone));
		TestSession.open(RechargeResultActivity.class);

		// 50 yuan is 5000 fen: the cash balance goes from 1000 to 6000 and the card from 10000000
		// to 9995000.
		assertEquals(6000, user.drwBal);
		assertEquals(10000000 - 5000, card.balance);
		// The cash account screen shows the backend's balance after its query answers, so 60.00 is
		// awaited rather than read at once.
		CashAccountActivity account = TestSession.openFrom(main, CashAccountActivity.class);
		TextView balance = account.findViewById(R.id.tv_cash_balance);
		TestSession.waitFor(() -> "60.00".contentEquals(balance.getText()));
	}

	/** 充值 -> 会员卡充值, a card of the package recharged from the cash balance, then again from the card's own page. */
	@Test
	public void rechargeMemberCardFromCashBalance() throws Exception {
		State.User user = TestSession.verifiedUser("13700100102", "周会员", 10000);
		// The member card starts at 500 fen, is bound to the user and is the first row of the
		// package list.
		State.Card member = TestSession.bound(TestSession.memberCard("700100102", "654321", "AB12CD34", 500), user, 1);
		MainActivity main = TestSession.launch(user);
		TestSession.clickHomeItem(main, 1);
		TestSession.click(TestSession.open(RechargeMainActivity.class).findViewById(R.id.rl_hcard_transfer));
		chooseCard(TestSession.open(RechargeCardpackListActivity.class), "现金余额");
		RechargeByCashAndBnkCardActivity recharge = TestSession.open(RechargeByCashAndBnkCardActivity.class);
		assertEquals("700100102", ((TextView) recharge.findViewById(R.id.tv_gradecard_num)).getText().toString());
		// Recharge stays disabled until an amount is typed.
		assertFalse(recharge.findViewById(R.id.btn_recharge).isEnabled());

		TestSession.type(recharge.findViewById(R.id.et_recharge_amount), "30");
		TestSession.click(recharge.findViewById(R.id.btn_recharge));
		TestSession.confirmPaySheet(TestSession.PAY_PASSWORD);
		TestSession.open(RechargeResultActivity.class);

		// 30 yuan moves 3000 fen: the member card goes from 500 to 3500 and the cash balance from
		// 10000 to 7000.
		assertEquals(3500, member.balance);
		assertEquals(7000, user.drwBal);

		// Home item 0 opens the card package. Its first row is the same member card, whose own
		// recharge entry offers the same pay means picker.
		TestSession.clickHomeItem(main, 0);
		ListView pocket = TestSession.open(CardpackListActivity.class).findViewById(R.id.lv_card);
		TestSession.waitFor(() -> pocket.getChildCount() > 0);
		TestSession.clickRow(pocket, 0);
		TestSession.click(TestSession.open(ManageMemberCardActivity.class).findViewById(R.id.ll_recharge));
		TestSession.click(TestSession.shown(BankCardPicker.class).getWindow().getDecorView(), "现金余额");
		recharge = TestSession.open(RechargeByCashAndBnkCardActivity.class);
		TestSession.type(recharge.findViewById(R.id.et_recharge_amount), "20");
		TestSession.click(recharge.findViewById(R.id.btn_recharge));
		TestSession.confirmPaySheet(TestSession.PAY_PASSWORD);
		TestSession.open(RechargeResultActivity.class);
		// Another 2000 fen: the card goes from 3500 to 5500 and the cash balance from 7000 to
		// 5000.
		assertEquals(5500, member.balance);
		assertEquals(5000, user.drwBal);
	}

	/**
	 * 充值其他卡, a member card not in the package: a second number that differs is refused,
	 * then the card is recharged from the cash balance and, back on the screen, from a bank card.
	 */
	@Test
	public void rechargeOtherMemberCardByCashAndBankCard() throws Exception {
		State.User user = TestSession.verifiedUser("13700100105", "王他卡", 10000);
		State.BankCard bank = TestSession.debitCard(user, "6222020000000105678");
		State.Card other = TestSession.memberCard("700100105", "654321", "AB12CD34", 100);
		MainActivity main = TestSession.launch(user);
		TestSession.clickHomeItem(main, 1);
		TestSession.click(TestSession.open(RechargeMainActivity.class).findViewById(R.id.rl_hcard_transfer));
		RechargeCardpackListActivity list = TestSession.open(RechargeCardpackListActivity.class);
		assertEquals("充值其他卡", TestSession.text(list, R.id.title_right));
		TestSession.click(list.findViewById(R.id.title_right));
		RechargeByOtherVipCardActivity screen = TestSession.open(RechargeByOtherVipCardActivity.class);

		// Two different numbers are refused on the screen with a toast, and the unchanged query
		// count shows that no card query reached the backend.
		typeCardNumbers(screen, "700100105", "700100150");
		int queries = TestSession.calls("OkCrdQryMainBody");
		TestSession.click(screen.findViewById(R.id.btn_next));
		assertEquals("两次输入的卡号不一致", TestSession.nextToast());
		assertEquals(queries, TestSession.calls("OkCrdQryMainBody"));

		// Matching numbers let the query through and open the pay means popup, which shows the
		// 10000 fen cash balance as ¥100.00.
		typeCardNumbers(screen, "700100105", "700100105");
		View popup = payMeans(screen);
		assertEquals("¥100.00", ((TextView) popup.findViewById(R.id.tv_balance)).getText().toString());
		TestSession.click(popup.findViewById(R.id.lly_balance));
		RechargeByCashAndBnkCardActivity byCash = TestSession.open(RechargeByCashAndBnkCardActivity.class);
		assertEquals("700100105", TestSession.text(byCash, R.id.tv_gradecard_num));
		TestSession.type(byCash.findViewById(R.id.et_recharge_amount), "30");
		TestSession.click(byCash.findViewById(R.id.btn_recharge));
		TestSession.confirmPaySheet(TestSession.PAY_PASSWORD);
		TestSession.open(RechargeResultActivity.class);
		// 30 yuan from cash: the card goes from 100 to 3100 and the cash balance from 10000 to
		// 7000.
		assertEquals(3100, other.balance);
		assertEquals(7000, user.drwBal);

		// Back on the other-card screen, next opens the popup again. Its bank card list shows the
		// bound debit card with the last four digits of its number.
		ListView cards = payMeans(screen).findViewById(R.id.lv_bankCard);
		TestSession.waitFor(() -> cards.getChildCount() > 0);
		assertEquals("中国工商银行 | 储蓄卡 | 尾号5678 | ", TestSession.texts(cards.getChildAt(0)));
		TestSession.clickRow(cards, 0);
		RechargeByCashAndBnkCardActivity byBank = TestSession.open(RechargeByCashAndBnkCardActivity.class);
		TestSession.type(byBank.findViewById(R.id.et_recharge_amount), "20");
		TestSession.click(byBank.findViewById(R.id.btn_recharge));
		TestSession.confirmPaySheet(TestSession.PAY_PASSWORD);
		TestSession.confirmSms(TestSession.shownPopup(), TestSession.sms(bank.bankPhone));
		TestSession.open(RechargeResultActivity.class);
		assertEquals(5100, other.balance);
		// The card goes from 3100 to 5100 while the cash balance stays at 7000, because the 2000
		// fen come off the bank card.
		assertEquals(7000, user.drwBal);
		assertEquals(10000000 - 2000, bank.balance);
	}

	/** A member card recharged with a point card, once typing its secret and once from the point card's own page. */
	@Test
	public void rechargeMemberCardFromPointCard() throws Exception {
		State.User user = TestSession.verifiedUser("13700100103", "吴积点", 0);
		State.Card member = TestSession.bound(TestSession.memberCard("700100103", "654321", "AB12CD34", 100), user, 1);
		// The first point card is spent by typing its secret; the second is used through the
		// number-and-password id built below.
		State.Card typed = TestSession.pointCard("700100103000001", "P7001001030000AA", "1111", 2000);
		State.Card scanned = TestSession.pointCard("700100103000002", "P7001001030000BB", "2222", 300);
		MainActivity main = TestSession.launch(user);
		TestSession.clickHomeItem(main, 1);
		TestSession.click(TestSession.open(RechargeMainActivity.class).findViewById(R.id.rl_hcard_transfer));
		chooseCard(TestSession.open(RechargeCardpackListActivity.class), "积点卡");
		RechargeToVipCardActivity withSecret = TestSession.open(RechargeToVipCardActivity.class);
		TestSession.type(withSecret.findViewById(R.id.et_gradecard_psd), "P7001001030000AA");
		TestSession.click(withSecret.findViewById(R.id.btn_recharge));
		TestSession.open(RechargeResultActivity.class);
		// The whole 2000 fen of the first point card go into the member card: 100 becomes 2100 and
		// the point card drops to 0.
		assertEquals(2100, member.balance);
		assertEquals(0, typed.balance);

		// ManagePointCardActivity's 充值 after the barcode password: the card's number and password, its balance in yuan
		Intent fromPointCard = new Intent(main, RechargeCardpackListActivity.class).putExtras(main.extras)
				.putExtra("proCardId", "7001001030000022222").putExtra("rechargeFrom", "grade").putExtra("cardBal", "3.00");
		// proCardId joins number 700100103000002 and password 2222, and cardBal gives the card's
		// 300 fen as 3.00 yuan. The list opens from this intent as the point card page would open
		// it.
		RechargeCardpackListActivity list = Robolectric.buildActivity(RechargeCardpackListActivity.class, fromPointCard).setup().get();
		// With the point card given by intent, no pay means is asked, so chooseCard gets null.
		chooseCard(list, null);
		RechargeToVipCardWithoutPsdActivity withoutSecret = TestSession.open(RechargeToVipCardWithoutPsdActivity.class);
		TestSession.click(withoutSecret.findViewById(R.id.btn_recharge));
		RechargeResultActivity result = TestSession.open(RechargeResultActivity.class);
		// The result names the member card and 3.00 yuan; 2100 plus 300 gives 2400.
		assertEquals("700100103充值3.00", ((TextView) result.findViewById(R.id.tv_rechargeResult)).getText().toString());
		assertEquals(2400, member.balance);
		assertEquals(0, scanned.balance);
	}

	/** A second tap on 充值 from the point card's page before the answer comes sends no second recharge. */
	@Test
	public void secondTapOnRechargeFromPointCardBeforeTheAnswerChargesOnce() throws Exception {
		State.User user = TestSession.verifiedUser("13700100106", "冯双击", 0);
		State.Card member = TestSession.bound(TestSession.memberCard("700100106", "654321", "AB12CD34", 100), user, 1);
		State.Card point = TestSession.pointCard("700100106000001", "P7001001060000AA", "1111", 300);
		MainActivity main = TestSession.launch(user);
		Intent fromPointCard = new Intent(main, RechargeCardpackListActivity.class).putExtras(main.extras)
				.putExtra("proCardId", "7001001060000011111").putExtra("rechargeFrom", "grade").putExtra("cardBal", "3.00");
		// Opened as from the point card page, with proCardId built from number 700100106000001 and
		// password 1111.
		chooseCard(Robolectric.buildActivity(RechargeCardpackListActivity.class, fromPointCard).setup().get(), null);
		View recharge = TestSession.open(RechargeToVipCardWithoutPsdActivity.class).findViewById(R.id.btn_recharge);
		int recharges = TestSession.calls("OKCrdRecharge");
		// Two taps come before the backend answers; the count below shows that only one
		// OKCrdRecharge request went out.
		recharge.performClick();
		recharge.performClick();
		TestSession.open(RechargeResultActivity.class);
		TestSession.delivered();
		assertEquals(recharges + 1, TestSession.calls("OKCrdRecharge"));
		// One recharge of 300 fen: the member card goes from 100 to 400 and the point card from
		// 300 to 0.
		assertEquals(400, member.balance);
		assertEquals(0, point.balance);
	}

	/** Refused: an empty amount (by the screen), a wrong SMS code and a wrong point card secret (by the backend). */
	@Test
	public void emptyAmountWrongSmsCodeAndWrongSecretAreRefused() throws Exception {
		State.User user = TestSession.verifiedUser("13700100104", "郑错误", 0);
		State.BankCard card = TestSession.debitCard(user, "6222020000000104321");
		TestSession.bound(TestSession.memberCard("700100104", "654321", "AB12CD34", 0), user, 1);
		MainActivity main = TestSession.launch(user);
		RechargeInputMoneyActivity input = TestSession.openFrom(main, RechargeInputMoneyActivity.class);
		TestSession.waitFor(() -> "中国工商银行".contentEquals(((TextView) input.findViewById(R.id.tv_bank_name)).getText()));
		// Next with no amount is refused by the screen with a toast saying the amount cannot be
		// empty.
		TestSession.click(input.findViewById(R.id.btn_next));
		assertEquals("充值金额不能为空!", TestSession.nextToast());

		TestSession.type(input.findViewById(R.id.et_recharge_amount), "20");
		TestSession.click(input.findViewById(R.id.btn_next));
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		String code = TestSession.sms(card.bankPhone);
		// Whichever code was sent, the typed one differs from it: 000000, or 111111 when 000000
		// was the real code.
		TestSession.confirmSms(TestSession.shownPopup(), code.equals("000000") ? "111111" : "000000");
		TestSession.toast("短信验证码错误");
		// A wrong SMS code leaves the cash balance at 0.
		assertEquals(0, user.drwBal);

		// The point card screen is opened directly with the member card id, skipping the list.
		Intent toCard = new Intent(main, RechargeToVipCardActivity.class).putExtras(main.extras).putExtra("cardId", "700100104");
		RechargeToVipCardActivity withSecret = Robolectric.buildActivity(RechargeToVipCardActivity.class, toCard).setup().get();
		TestSession.type(withSecret.findViewById(R.id.et_gradecard_psd), "NOSUCHSECRET0000");
		TestSession.click(withSecret.findViewById(R.id.btn_recharge));
		TestSession.toast("积点卡密码错误");
		// A wrong secret brings a toast, and no result screen is started.
		assertTrue(TestSession.nextScreen() == null);
	}

	/** Types the card number and the number again (after clearing it), until 下一步 is enabled for them. */
	private static void typeCardNumbers(RechargeByOtherVipCardActivity screen, String number, String again) throws Exception {
		// Clearing the second field first disables next, so the final wait sees the state for the
		// new pair, not the one left by the previous pair.
		TestSession.type(screen.findViewById(R.id.et_input_vip_card_num_again), "");
		TestSession.waitFor(() -> !screen.findViewById(R.id.btn_next).isEnabled());
		TestSession.type(screen.findViewById(R.id.et_input_vip_card_num), number);
		TestSession.type(screen.findViewById(R.id.et_input_vip_card_num_again), again);
		TestSession.waitFor(() -> screen.findViewById(R.id.btn_next).isEnabled());
	}

	/** 下一步 on a card of the pay app: the pay means popup it shows, once the bank cards have loaded into it. */
	private static View payMeans(RechargeByOtherVipCardActivity screen) throws Exception {
		TestSession.click(screen.findViewById(R.id.btn_next));
		View popup = TestSession.shownPopup();
		// The screen's loading dialog closes once the bank cards have arrived; waiting for that
		// means the popup's list is filled.
		TestSession.waitFor(() -> !screen.dialog.isShowing());
		return popup;
	}

	/** Clicks the first card of the list once it has loaded, then the pay means when one is asked. */
	private static void chooseCard(RechargeCardpackListActivity list, String means) throws Exception {
		ListView cards = list.findViewById(R.id.lv_card);
		// The list fills after a backend answer, so there is no row to click before then.
		TestSession.waitFor(() -> cards.getChildCount() > 0);
		TestSession.clickRow(cards, 0);
		if (means != null) {
			// The picker is a dialog, and the option is found by its text in the dialog's window.
			TestSession.click(TestSession.shown(BankCardPicker.class).getWindow().getDecorView(), means);
		}
	}
}
