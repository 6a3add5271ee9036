/*
 * Follows payments into the bills screen. Payments made through the app appear under their type
 * with their details. An unpaid bill seeded in the backend state is paid from its detail screen
 * with a bank card. The pay step refuses a wrong password and a balance that is too low. The
 * helpers open the bills from the home screen, pick a type in the filter grid, and wait for a
 * row's text before tapping it. The tests then check the detail screens and the orders, balances
 * and callbacks the backend recorded.
 */
package com.mr.ui.activity.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.moblierecharge.MobileResultActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.PayMethods;
import server.State;

@RunWith(AppTestRunner.class)
public class BillsTest {

	/** Home "账单" opens the bills on their first type, 缴费. */
	private static OrderListActivity bills(MainActivity main) throws Exception {
		TestSession.click(main.findViewById(R.id.lly_bill));
		return TestSession.open(OrderListActivity.class);
	}

	/** Picks a type in the bills' "筛选" grid (1 消费, 3 转账). */
	private static void filter(OrderListActivity bills, int position) throws Exception {
		TestSession.click(bills.findViewById(R.id.title_right));
		TestSession.clickRow((GridView) TestSession.shownPopup().findViewById(R.id.home_type_gridview), position);
	}

	/** A text of the bills' row, once the row is shown with this text in the given view. */
	private static View row(OrderListActivity bills, int index, int id, String text) throws Exception {
		// The list is the first child of the R.id.list container. Header rows come before the
		// data, so index 0 means the first data row after them.
		ListView list = (ListView) ((ViewGroup) bills.findViewById(R.id.list)).getChildAt(0);
		int position = index + list.getHeaderViewsCount();
		// Row views come from the adapter rather than from the list's children. A row therefore
		// counts as ready once the adapter has it with the expected text, whether or not it is
		// drawn.
		TestSession.waitFor(() -> TestSession.count(list) > position
				&& text.equals(((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString()));
		View row = list.getAdapter().getView(position, null, list);
		TestSession.step();
		// The item click passes the row's adapter position as both the position and the id.
		list.performItemClick(row, position, position);
		return row;
	}

	/** The payments made show under their type in the bills, and open to their details. */
	@Test
	public void paymentsShowInTheBillsWithTheirDetails() throws Exception {
		State.User user = TestSession.verifiedUser("13900110071", "冯账单", 20000);
		State.User payee = TestSession.otherUser("13900110072", "陈收款", 0);
		MainActivity main = TestSession.launch(user);
		// A 30 yuan merchant payment and a 20 yuan transfer to the payee give one row under the
		// consumption type and one under the transfer type.
		TestSession.payMerchantCode(main, PayMethods.merchantCode("M37", "书店", "0", "0", "0", "1"), "30");
		TestSession.payReceiptCode(main, PayMethods.receiptCode(payee), "20");

		OrderListActivity bills = bills(main);
		filter(bills, 1);
		View paid = row(bills, 0, R.id.tv_order_state, "交易成功");
		assertEquals("30.00元", ((TextView) paid.findViewById(R.id.tv_bill_money)).getText().toString());
		QryConsumeDetailsActivity consumption = TestSession.open(QryConsumeDetailsActivity.class);
		TestSession.waitFor(() -> "交易成功".equals(TestSession.text(consumption, R.id.tv_status)));
		assertEquals("书店", TestSession.text(consumption, R.id.tv_merName));
		assertEquals("账户余额", TestSession.text(consumption, R.id.tv_pay_method));

		filter(bills, 3);
		row(bills, 0, R.id.tv_bill_money, "20.00元");
		QryTransferDetailsActivity transfer = TestSession.open(QryTransferDetailsActivity.class);
		TestSession.waitFor(() -> "-¥20.00".equals(TestSession.text(transfer, R.id.tv_amount_of_transaction)));
		// The payee's phone is masked to its first three and last three digits.
		assertEquals("转账到：陈收款(139******072)", TestSession.text(transfer, R.id.tv_card_number));
		assertEquals("现金账户", TestSession.text(transfer, R.id.tv_payment_type));
	}

	/** An unpaid water bill is paid from its detail with a bank card and the SMS code sent. */
	@Test
	public void payingAnUnpaidBillFromItsDetail() throws Exception {
		State.User user = TestSession.verifiedUser("13900110081", "褚缴费", 0);
		State state = TestSession.state();
		State.BankCard card = TestSession.debitCard(user, "6222020200001234");
		State.Order bill = new State.Order();
		// The bill is written straight into the state for this user. Its amount of 8800 means 88
		// yuan, in hundredths like the balances.
		bill.ordNo = state.newNo("L");
		bill.creDt = State.now();
		bill.userNo = user.userNo;
		bill.kind = "life";
		bill.title = "自来水缴费";
		bill.amount = 8800;
		bill.extra.put("payKind", "01");
		// A one-element array lets the lambda record that onPaid ran, because a lambda can capture
		// only effectively final locals.
		boolean[] settled = {false};
		bill.onPaid = () -> settled[0] = true;
		state.orders.put(bill.ordNo, bill);

		// The seeded bill is the user's only row and shows 待付款 until it is paid.
		row(bills(TestSession.launch(user)), 0, R.id.tv_order_state, "待付款");
		QryConsumeDetailsActivity detail = TestSession.open(QryConsumeDetailsActivity.class);
		TestSession.waitFor(() -> detail.findViewById(R.id.rl_comment).getVisibility() == View.VISIBLE);
		assertEquals("水费缴费", TestSession.text(detail, R.id.tv_merName));
		TestSession.click(detail.findViewById(R.id.btn_comment));
		View sheet = TestSession.dialogWith("确认付款");
		TestSession.click(sheet, "付款方式");
		// The card is picked by the label the picker shows for it, made of the bank, the card type
		// and the last four digits.
		TestSession.click(TestSession.shown(BankCardPicker.class).getWindow().getDecorView(), "中国工商银行 储蓄卡 尾号1234");
		TestSession.click(sheet, "确认付款");
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		// The SMS code sent to the card's reserved phone confirms the payment in the popup.
		TestSession.confirmSms(TestSession.shownPopup(), TestSession.sms(card.bankPhone));

		assertEquals("水费缴费", TestSession.text(TestSession.open(MobileResultActivity.class), R.id.title_content));
		assertEquals("S", bill.status);
		assertTrue(settled[0]);
		// The card is charged 8800 from the 10000000 this test expects a new debit card to start
		// with.
		assertEquals(10000000 - 8800, card.balance);
	}

	/** The pay step refuses a wrong pay password and a cash balance below the amount. */
	@Test
	public void aWrongPasswordOrTooLittleBalanceLeavesTheOrderUnpaid() throws Exception {
		State.User user = TestSession.verifiedUser("13900110091", "卫规则", 3000);
		PayMethods.merchantCode("M39", "杂货铺", "0", "0", "0", "1");
		State.Order order = PayMethods.webOrder("M39", "杂货铺", "茶叶", 5000);
		order.userNo = user.userNo;
		TestSession.launch(user);
		// The detail screen is started directly with the extras it reads, instead of from the
		// bills list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QryConsumeDetailsActivity.class)
				.putExtra("userNo", user.userNo).putExtra("DetailType", "QryConsumeList").putExtra("orderNo", order.ordNo);
		QryConsumeDetailsActivity detail = Robolectric.buildActivity(QryConsumeDetailsActivity.class, intent).setup().get();
		TestSession.waitFor(() -> detail.findViewById(R.id.rl_comment).getVisibility() == View.VISIBLE);
		TestSession.click(detail.findViewById(R.id.btn_comment));

		View sheet = TestSession.dialogWith("确认付款");
		TestSession.click(sheet, "确认付款");
		// A wrong pay password is refused first. The correct one then fails because the 3000 cash
		// balance is below the 5000 order.
		TestSession.typePayPassword("654321");
		TestSession.toast("支付密码错误");
		TestSession.click(sheet, "确认付款");
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		TestSession.toast("现金余额不足");
		// After both refusals the order is still U and the balance is untouched.
		assertEquals("U", order.status);
		assertEquals(3000, user.drwBal);
	}
}
