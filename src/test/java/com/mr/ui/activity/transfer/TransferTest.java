/*
 * Drives the transfer flows end to end against the in-process backend, then checks the balances
 * held in its State objects, all in fen. Each test makes its own users with fresh mobile numbers,
 * so tests sharing the backend do not touch each other's accounts. The payee helper creates the
 * receiving account. amountScreen walks from the home grid's transfer tile through the
 * cash-balance option and the payee lookup to the amount screen, where most tests start. Amounts
 * are typed in yuan and asserted in fen, so a typed 25 becomes 2500.
 */
package com.mr.ui.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.fragment.MainActivity;
import com.mr.ui.dialog.PasswordDialog2;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.wheelview.TransferWheel;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;
import server.State;

@RunWith(AppTestRunner.class)
public class TransferTest {

	/** 转账 -> 现金余额 to another wallet account: the payer's balance drops, the payee's rises. */
	@Test
	public void transferToAnotherWalletByCashBalance() throws Exception {
		State.User payee = payee("13700100201", "孙收款");
		// The payer starts with 10000 fen, which is 100.00 yuan. Paying 25 yuan (2500 fen) leaves
		// 7500 and gives the payee 2500.
		State.User user = TestSession.verifiedUser("13700100202", "钱转账", 10000);
		TransferAmountActivity amount = amountScreen(TestSession.launch(user), payee);
		assertEquals("孙收款", ((TextView) amount.findViewById(R.id.tv_vip_des)).getText().toString());

		TestSession.type(amount.findViewById(R.id.et_input_amount), "25");
		TestSession.click(amount.findViewById(R.id.btn_next));
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		TransferResultActivity result = TestSession.open(TransferResultActivity.class);

		assertEquals("转账成功", ((TextView) result.findViewById(R.id.tv_transfer_status)).getText().toString());
		assertEquals(7500, user.drwBal);
		assertEquals(2500, payee.drwBal);
	}

	/** The same transfer paid from a bound bank card with its SMS code: the payer's cash balance stays. */
	@Test
	public void transferToAnotherWalletByBankCard() throws Exception {
		State.User payee = payee("13700100203", "孙收款");
		State.User user = TestSession.verifiedUser("13700100204", "钱转账", 100);
		// The card's last four digits, 4321, are what the picker shows for it.
		State.BankCard card = TestSession.debitCard(user, "6222020000000204321");
		TransferAmountActivity amount = amountScreen(TestSession.launch(user), payee);
		TestSession.click(amount.findViewById(R.id.tv_transfer_change));
		View picker = TestSession.shown(BankCardPicker.class).getWindow().getDecorView();
		// The picker fills its card list after a query, so the test waits for the tail 尾号4321
		// before clicking the row with that exact label.
		TestSession.waitFor(() -> TestSession.texts(picker).contains("尾号4321"));
		TestSession.click(picker, "中国工商银行 储蓄卡 尾号4321");

		TestSession.type(amount.findViewById(R.id.et_input_amount), "40");
		TestSession.click(amount.findViewById(R.id.btn_next));
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		// Paying by card needs the SMS code the backend sent to the card's bank phone; it is read
		// back through TestSession.sms and typed into the popup.
		TestSession.confirmSms(TestSession.shownPopup(), TestSession.sms(card.bankPhone));
		TestSession.open(TransferResultActivity.class);

		// The payer's 100 fen is untouched, because the 4000 fen (40 yuan) comes off the card's
		// balance instead.
		assertEquals(100, user.drwBal);
		assertEquals(4000, payee.drwBal);
		assertEquals(10000000 - 4000, card.balance);
	}

	/** 转账 -> 会员卡 from a card of the package to another card, with its authentication code and password. */
	@Test
	public void transferBetweenMemberCards() throws Exception {
		State.User user = TestSession.verifiedUser("13700100205", "冯卡主", 0);
		// The source card holds 5000 fen. Its password 654321 and its code AB12CD34 are what the
		// test types later at the password pad and the code prompt.
		State.Card from = TestSession.bound(TestSession.memberCard("700100205", "654321", "AB12CD34", 5000), user, 1);
		State.Card to = TestSession.memberCard("700100206", "111111", "EF56GH78", 0);
		MainActivity main = TestSession.launch(user);
		TestSession.clickHomeItem(main, 2);
		TestSession.click(TestSession.open(TransferMainActivity.class).findViewById(R.id.rl_transfer_use_vipcard));
		ListView cards = TestSession.open(TransferCardpackListActivity.class).findViewById(R.id.lv_card);
		// Rows appear once the card pack loads, and row 0 is the one card bound to this user.
		TestSession.waitFor(() -> cards.getChildCount() > 0);
		TestSession.clickRow(cards, 0);
		TransferToVipCardActivity transfer = TestSession.open(TransferToVipCardActivity.class);
		assertEquals("700100205", ((TextView) transfer.findViewById(R.id.tv_vipcard_num)).getText().toString());

		TestSession.type(transfer.findViewById(R.id.et_vipcrd_num), "700100206");
		TestSession.type(transfer.findViewById(R.id.et_vipcrd_num_again), "700100206");
		TestSession.type(transfer.findViewById(R.id.et_transfer_amount), "12.5");
		TestSession.click(transfer.findViewById(R.id.btn_next));
		TestSession.confirmAuthCode("AB12CD34");
		TestSession.typeOnPad(TestSession.shown(PasswordDialog2.class).passwordView, "654321");
		TestSession.open(TransferResultActivity.class);

		// 12.5 yuan is 1250 fen, so 5000 - 1250 = 3750 stays on the source card and the target
		// card, starting at 0, holds 1250.
		assertEquals(3750, from.balance);
		assertEquals(1250, to.balance);
	}

	/** Refused: an unknown payee, a wrong pay password, and more than the balance; nothing moves. */
	@Test
	public void unknownPayeeWrongPasswordAndTooLargeAmountAreRefused() throws Exception {
		State.User payee = payee("13700100207", "孙收款");
		State.User user = TestSession.verifiedUser("13700100208", "钱转账", 1000);
		MainActivity main = TestSession.launch(user);
		TransferByCashActivity byCash = TestSession.openFrom(main, TransferByCashActivity.class);
		// 13700100299 was never added to the backend, so the lookup fails and no next screen
		// opens.
		TestSession.type(byCash.findViewById(R.id.et_input_account), "13700100299");
		TestSession.click(byCash.findViewById(R.id.btn_next));
		TestSession.toast("收款账户不存在");
		assertNull(TestSession.nextScreen());

		TransferAmountActivity amount = amountScreen(main, payee);
		TestSession.type(amount.findViewById(R.id.et_input_amount), "5");
		TestSession.click(amount.findViewById(R.id.btn_next));
		// 654321 is not PAY_PASSWORD, so the payment is refused and the amount screen stays open
		// for the next try.
		TestSession.typePayPassword("654321");
		TestSession.toast("支付密码错误");

		// 10.01 yuan is 1001 fen, one more than the 1000 fen balance.
		TestSession.type(amount.findViewById(R.id.et_input_amount), "10.01");
		TestSession.click(amount.findViewById(R.id.btn_next));
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		TestSession.toast("账户余额不足");
		assertNull(TestSession.nextScreen());
		assertEquals(1000, user.drwBal);
		assertEquals(0, payee.drwBal);
	}

	/** The arrival-time wheel turned to 普通到账 and closed with 取消: the transfer goes real-time, as the label still says. */
	@Test
	public void cancelledArrivalTimeIsNotSentWithTheTransfer() throws Exception {
		State.User payee = payee("13700100209", "孙收款");
		State.User user = TestSession.verifiedUser("13700100210", "钱转账", 10000);
		TransferAmountActivity amount = amountScreen(TestSession.launch(user), payee);
		TestSession.click(amount.findViewById(R.id.rll_arrive_time));
		View popup = TestSession.shownPopup();
		// The wheel's listener is private, so reflection fetches it. The test then calls
		// onSelected as turning the wheel to item 2 would, before 取消 closes the popup.
		java.lang.reflect.Field listener = TransferWheel.class.getDeclaredField("onWheelViewListener");
		listener.setAccessible(true);
		((TransferWheel.OnWheelViewListener) listener.get(popup.findViewById(R.id.tansfer_wheel))).onSelected(2, "普通到账");
		TestSession.click(popup.findViewById(R.id.tv_cancel));

		TestSession.type(amount.findViewById(R.id.et_input_amount), "25");
		TestSession.click(amount.findViewById(R.id.btn_next));
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		// Captures the TransferToAcc request the backend answered, so its parameters can still be
		// read after the result screen opens.
		BackendServer.Call sent = TestSession.answered("TransferToAcc");
		TestSession.open(TransferResultActivity.class);

		// trRcvMod is "0", the real-time mode, even though the wheel last reported 普通到账 before the
		// cancel.
		assertEquals("0", sent.get("trRcvMod"));
	}

	/** A wallet user with a verified name and a pay password, to receive transfers. */
	private static State.User payee(String mobileNo, String name) throws Exception {
		State.User payee = TestSession.state().addUser(mobileNo, "");
		payee.userName = name;
		payee.accLevel = "1";
		// The pay password is stored as TestSession.md5 of PAY_PASSWORD rather than as the plain
		// digits.
		payee.payPwd = TestSession.md5(TestSession.PAY_PASSWORD);
		return payee;
	}

	/** 转账 -> 现金余额, the payee's account typed and found: the amount screen. */
	private static TransferAmountActivity amountScreen(MainActivity main, State.User payee) throws Exception {
		// Home grid item 2 is the transfer tile. The payee is then found by mobile number on the
		// cash transfer screen.
		TestSession.clickHomeItem(main, 2);
		TestSession.click(TestSession.open(TransferMainActivity.class).findViewById(R.id.rl_transfer_use_cashamount));
		TransferByCashActivity byCash = TestSession.open(TransferByCashActivity.class);
		TestSession.type(byCash.findViewById(R.id.et_input_account), payee.mobileNo);
		TestSession.click(byCash.findViewById(R.id.btn_next));
		return TestSession.open(TransferAmountActivity.class);
	}
}
