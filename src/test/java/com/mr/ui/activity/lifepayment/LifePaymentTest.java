/*
 * Tests life bill payment against the server's LifeMethods bills and the user's State balance. The
 * first test walks the whole flow: the home grid entry, the form, then region and unit pickers. It
 * continues with the bill list, bill detail and the pay sheet, then checks the bill is paid and
 * the balance lowered. Helpers build the bill list activity straight from an Intent to try refused
 * queries, and pick() handles the list screens the form opens, returning their result to it.
 */
package com.mr.ui.activity.lifepayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.LifeMethods;
import server.State;

/** Life bills (water, electricity, gas, rail, cable TV, telecom) found by account and paid. */
@RunWith(AppTestRunner.class)
public class LifePaymentTest {

	@Test
	public void aWaterBillPaidFromTheBalanceIsNoLongerDue() throws Exception {
		State.User user = payer("13800000036", 50000);
		// Amounts are cents and periods are yyyyMM, so this bill shows as "2024年05月" and
		// "123.45元".
		LifeMethods.Bill bill = LifeMethods.addBill("SHWATER01", "3100123456", "张三", "202405", 12345);

		// Home grid entry 6 opens LifePaymentActivity.
		Activity life = openFromHome(user, 6);
		assertEquals(LifePaymentActivity.class, life.getClass());
		TestSession.click(life.findViewById(R.id.tv_water));
		Activity form = TestSession.nextScreen();
		TestSession.click(form.findViewById(R.id.rll_paycost_location));
		pick(form, "上海");
		TestSession.click(form.findViewById(R.id.rll_paycost_department));
		pick(form, "上海城投水务");
		Button next = form.findViewById(R.id.btn_payNext);
		// Next stays disabled until an account number is typed.
		assertFalse(next.isEnabled());
		TestSession.type(form.findViewById(R.id.et_input_family_code), "3100123456");
		assertTrue(next.isEnabled());
		TestSession.click(next);

		Activity bills = TestSession.nextScreen();
		ListView list = bills.findViewById(R.id.lv_payment_bill);
		TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("2024年05月", TestSession.text(list.getAdapter().getView(0, null, list), R.id.tv_payment_bill_date));
		assertEquals("123.45元", TestSession.text(list.getAdapter().getView(0, null, list), R.id.tv_payment_bill_money));
		TestSession.clickRow(list, 0);

		Activity detail = TestSession.nextScreen();
		assertEquals("123.45", TestSession.text(detail.getWindow().getDecorView(), R.id.tv_bill));
		TestSession.click(detail.findViewById(R.id.lly_balanceCard));
		TestSession.click(detail.findViewById(R.id.btn_immed_pay));
		payWithBalance(TestSession.PAY_PASSWORD);
		TestSession.open(LifePayMentResultActivity.class);
		assertTrue(bill.paid);
		// 50000 - 12345 = 37655 cents left.
		assertEquals(50000 - 12345, user.drwBal);

		// The same query again finds nothing due, and the account is among the user's history.
		CommonBaseActivity again = (CommonBaseActivity) Robolectric.buildActivity(PaymentCostBillActivity.class,
				bills.getIntent()).setup().get();
		TestSession.waitFor(() -> !again.dialog.isShowing());
		assertEquals(View.GONE, again.findViewById(R.id.lly_payment_bill).getVisibility());
		// The form is still alive under the other screens, so its history button can be tapped.
		TestSession.click(form.findViewById(R.id.title_right));
		Activity history = TestSession.nextScreen();
		ListView accounts = history.findViewById(R.id.lv_payment_history);
		TestSession.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
		TestSession.clickRow(accounts, 0);
		TestSession.returnResult(form, history);
		// The chosen account is written back grouped in fours: "3100123456" becomes "3100 1234
		// 56".
		assertEquals("3100 1234 56", ((EditText) form.findViewById(R.id.et_input_family_code)).getText().toString());
	}

	@Test
	public void unknownAccountsAndWrongQueryPasswordsAreRefusedAndAFailedPaymentLeavesTheBillDue() throws Exception {
		State.User user = payer("13800000037", 50000);
		LifeMethods.Bill bill = LifeMethods.addBill("SHELEC01", "8800001", "李四", "20240601", 20000);
		// A telecom bill needing query password "2468". The query below sends "1357" and is
		// refused.
		LifeMethods.addBill("SHTEL01", "02155502222", "李四", "202406", 9900).qryPwd = "2468";

		MainActivity main = TestSession.launch(user);
		// No bill was added for account 8800002.
		Activity unknown = bills(main, "electricity", "SHELEC01", "国网上海市电力公司", "8800002");
		assertEquals("户号不存在，请核对后重新输入", TestSession.nextToast());
		assertEquals(View.GONE, unknown.findViewById(R.id.lly_payment_bill).getVisibility());
		bills(main, "telecom", "SHTEL01", "上海电信", "02155502222", "qryMon", "202406", "qryPwd", "1357");
		assertEquals("查询密码错误", TestSession.nextToast());

		Activity bills = bills(main, "electricity", "SHELEC01", "国网上海市电力公司", "8800001");
		ListView list = bills.findViewById(R.id.lv_payment_bill);
		TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		TestSession.clickRow(list, 0);
		Activity detail = TestSession.nextScreen();
		TestSession.click(detail.findViewById(R.id.lly_balanceCard));
		TestSession.click(detail.findViewById(R.id.btn_immed_pay));
		// "654321" is not the user's pay password, so the payment fails, the bill stays due and
		// the balance is unchanged.
		payWithBalance("654321");
		assertEquals("支付密码错误", TestSession.nextToast());
		assertFalse(bill.paid);
		assertEquals(50000, user.drwBal);
	}

	/** A user this device logged in, with a pay password, a verified name and a balance. */
	public static State.User payer(String mobileNo, long balance) throws Exception {
		return TestSession.verifiedUser(mobileNo, "张缴费", balance);
	}

	/** The app launched for the user, and the screen its home grid entry at this position opens. */
	public static Activity openFromHome(State.User user, int position) throws Exception {
		TestSession.clickHomeItem(TestSession.launch(user), position);
		return TestSession.nextScreen();
	}

	/**
	 * The bill list of an account as the bill form opens it after a region and unit were chosen,
	 * with the further extras (key, value ...) the telecom form adds.
	 */
	private static Activity bills(MainActivity main, String type, String instCd, String instNm, String billKey,
			String... more) throws Exception {
		// Builds the Intent the form would send: main.extras plus type, unit code and name, city
		// and province "021" and the account key.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentCostBillActivity.class);
		intent.putExtras(main.extras).putExtra("type", type)
				.putExtra("instCd", instCd).putExtra("instNm", instNm).putExtra("cityId", "021")
				.putExtra("provId", "021").putExtra("billKey", billKey);
		// more holds key, value pairs; an odd count fails at more[i + 1].
		for (int i = 0; i < more.length; i += 2) {
			intent.putExtra(more[i], more[i + 1]);
		}
		// setup() runs the activity through create, start and resume, so the bill query starts.
		return Robolectric.buildActivity(PaymentCostBillActivity.class, intent).setup().get();
	}

	/** Chooses the row with this text in the list screen the caller opened, and returns to it. */
	private static void pick(Activity caller, String name) throws Exception {
		Activity picker = TestSession.nextScreen();
		ListView list = picker.findViewById(R.id.charge_and_pay_jump);
		TestSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Clicks every row whose unit text matches. If none matches, the picker does not finish
		// and the assertion below fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(TestSession.text(list.getAdapter().getView(i, null, list), R.id.tv_unit_item))) {
				TestSession.clickRow(list, i);
			}
		}
		assertTrue(picker.isFinishing());
		TestSession.returnResult(caller, picker);
	}

	/** On the pay sheet shown: the cash balance (its default here), "确认付款", the pay password. */
	public static void payWithBalance(String payPwd) throws Exception {
		// The pay sheet is found by its "确认付款" text and must list 现金余额 before it is confirmed.
		assertTrue(TestSession.texts(TestSession.dialogWith("确认付款")).contains("现金余额"));
		TestSession.confirmPaySheet(payPwd);
	}
}
