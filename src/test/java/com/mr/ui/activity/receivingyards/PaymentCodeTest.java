/*
 * Shows a user's pay code, has the test backend charge it as a till would, and follows the user's
 * password step. cardOf seeds a member card for the user. payCodeScreen opens the code screen and
 * waits for the number, and payCode strips it to the till's form. The backend charge is made while
 * the screen is open, and the password dialog answers it. Afterwards the order status, the bill
 * screen and the card balance are checked.
 */
package com.mr.ui.activity.receivingyards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;
import server.PayMethods;
import server.State;

@RunWith(AppTestRunner.class)
public class PaymentCodeTest {

	/** A user whose card package holds one member card with this balance (fen). */
	private static State.Card cardOf(State.User user, String chkNo, long balance) {
		// The card is created first and only then assigned to the user; its balance is in fen, so
		// 30000 is 300 yuan.
		State.Card card = BackendServer.get().state.addCard("member", chkNo, "111111");
		card.userNo = user.userNo;
		card.balance = balance;
		return card;
	}

	/** Home "付款" shows the pay code screen, once its code shows. */
	private static PaymentCodeActivity payCodeScreen(MainActivity main) throws Exception {
		TestSession.click(main.findViewById(R.id.rly_pay));
		PaymentCodeActivity screen = TestSession.open(PaymentCodeActivity.class);
		TextView number = (TextView) screen.findViewById(R.id.tv_codeNum);
		// tv_codeNum is filled only once the code arrives, so the helper returns only after the
		// number has text.
		TestSession.waitFor(() -> number.length() > 0);
		return screen;
	}

	/** The number under the pay code, as a till scans it. */
	private static String payCode(PaymentCodeActivity screen) {
		// The spaces that group the digits on screen are removed, giving the code a till would
		// send.
		return TestSession.text(screen, R.id.tv_codeNum).replace(" ", "");
	}

	/** A till charges the shown pay code, the user confirms with the pay password, the bill shows. */
	@Test
	public void aTillChargesThePayCodeAndTheUserConfirms() throws Exception {
		State.User user = TestSession.verifiedUser("13900110061", "郑付款码", 0);
		State.Card card = cardOf(user, "100000061", 30000);
		String code = payCode(payCodeScreen(TestSession.launch(user)));
		// A 350 fen charge, which the bill later shows as 3.5 yuan; after the password, the order
		// is S and the card drops from 30000 to 29650.
		State.Order charge = PayMethods.charge(code, "便利店", "矿泉水", 350);
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);

		BillDetailActivity bill = TestSession.open(BillDetailActivity.class);
		assertEquals("便利店", TestSession.text(bill, R.id.tv_store_name));
		assertEquals("3.5", TestSession.text(bill, R.id.tv_payMoney));
		assertEquals("卡包", TestSession.text(bill, R.id.tv_payType));
		assertEquals("S", charge.status);
		assertEquals(29650, card.balance);
	}

	/** A wrong pay password is asked for again; a charge the user cancels is not paid. */
	@Test
	public void aWrongPasswordIsAskedAgainAndACancelledChargeIsNotPaid() throws Exception {
		State.User user = TestSession.verifiedUser("13900110062", "钱付款码", 0);
		State.Card card = cardOf(user, "100000062", 30000);
		PaymentCodeActivity screen = payCodeScreen(TestSession.launch(user));
		State.Order charge = PayMethods.charge(payCode(screen), "便利店", "面包", 800);
		// A wrong password brings a toast and leaves the password dialog open, so its cancel
		// button can be pressed next.
		TestSession.typePayPassword("654321");
		TestSession.toast("支付密码错误");

		TestSession.click(TestSession.shown(PayPasswordDialog.class).cancelButton);
		// Cancelling turns the order to C, and the card keeps its 30000 fen.
		TestSession.waitFor(() -> "C".equals(charge.status));
		assertEquals(30000, card.balance);
		// The user looks at the pay means (更换) and closes them; the screen then shows the bill of
		// the cancelled charge, which does not read as a success.
		TestSession.click(screen.findViewById(R.id.tv_change));
		TestSession.click(TestSession.shownPopup().findViewById(R.id.rly_dismiss));
		BillDetailActivity bill = TestSession.open(BillDetailActivity.class);
		assertEquals("面包", TestSession.text(bill, R.id.tv_description));
		assertFalse(TestSession.texts(bill), TestSession.texts(bill).contains("交易成功"));
	}
}
