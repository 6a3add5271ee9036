package com.mr.ui.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.bill.QryConsumeDetailsActivity;
import com.mr.ui.activity.common.CommonResultActivity;
import com.mr.ui.activity.moblierecharge.MobileResultActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.BackendServer;
import server.PayMethods;
import server.State;

@RunWith(AppTestRunner.class)
public class ScanPayTest {

	/** Scanning someone's receipt code and paying them moves the money from payer to payee. */
	@Test
	public void payingSomeonesReceiptCodeMovesTheMoney() throws Exception {
		State.User payer = TestSession.verifiedUser("13900110031", "孙付款", 20000);
		State.User payee = TestSession.otherUser("13900110032", "钱收款", 0);
		CommonResultActivity result = TestSession.payReceiptCode(TestSession.launch(payer), PayMethods.receiptCode(payee), "50");

		assertEquals("支付成功", TestSession.text(result, R.id.tv_payment_status));
		assertEquals(15000, payer.drwBal);
		assertEquals(5000, payee.drwBal);
	}

	/** A merchant's code, an amount, the pay sheet and the pay password pay the merchant; 完成 shows the paid order. */
	@Test
	public void payingAMerchantCodeFromTheCashBalance() throws Exception {
		State.User user = TestSession.verifiedUser("13900110011", "李付款", 10000);
		String code = PayMethods.merchantCode("M32", "街角咖啡", "0", "0", "0", "1");
		MobileResultActivity result = TestSession.payMerchantCode(TestSession.launch(user), code, "12.5");

		assertEquals("向商户付款", TestSession.text(result, R.id.title_content));
		assertEquals(8750, user.drwBal);
		assertEquals(1250, PayMethods.received("M32"));

		TestSession.click(result.findViewById(R.id.title_right));
		QryConsumeDetailsActivity detail = TestSession.open(QryConsumeDetailsActivity.class);
		TestSession.waitFor(() -> "交易成功".equals(TestSession.text(detail, R.id.tv_status)));
		assertEquals("¥12.50", TestSession.text(detail, R.id.tv_info));
	}

	/** A web shop's order code opens the cashier, which pays it from the card package. */
	@Test
	public void payingAWebOrderFromTheCardPackage() throws Exception {
		State.User user = TestSession.verifiedUser("13900110021", "赵网购", 0);
		State.Card card = BackendServer.get().state.addCard("member", "100000033", "111111");
		card.userNo = user.userNo;
		card.balance = 50000;
		State.Order order = PayMethods.webOrder("W33", "好物商城", "保温杯", 6800);
		TestSession.scan(TestSession.launch(user), PayMethods.webPayCode(order));

		WebPayActivity web = TestSession.open(WebPayActivity.class);
		TestSession.confirmPaySheet(TestSession.PAY_PASSWORD);
		TestSession.open(MobileResultActivity.class);
		assertTrue(web.isFinishing());
		assertEquals("S", order.status);
		assertEquals(user.userNo, order.userNo);
		assertEquals(43200, card.balance);
	}

	/** A web page's login code is confirmed for the logged-in user. */
	@Test
	public void confirmingAWebLogin() throws Exception {
		State.User user = TestSession.verifiedUser("13900110041", "周登录", 0);
		String code = PayMethods.webLoginCode();
		TestSession.scan(TestSession.launch(user), code);

		WebLoginActivity login = TestSession.open(WebLoginActivity.class);
		TestSession.click(login.findViewById(R.id.tv_login_sure));
		TestSession.waitFor(login::isFinishing);
		assertEquals("C/" + user.userNo, PayMethods.webLoginStatus(code));
	}

	/** A code that is no one's, one's own receipt code and a used login code are refused. */
	@Test
	public void codesThatCannotBePaidOrUsedAreRefused() throws Exception {
		State.User user = TestSession.verifiedUser("13900110051", "吴扫码", 10000);
		String login = PayMethods.webLoginCode();
		CaptureActivity capture = TestSession.scan(TestSession.launch(user), login.replace("u=", "u=X"));
		TestSession.toast("无效的二维码");

		TestSession.decode(capture, PayMethods.receiptCode(user));
		TestSession.toast("不能向自己付款");

		TestSession.decode(capture, login);
		TestSession.click(TestSession.open(WebLoginActivity.class).findViewById(R.id.tv_login_cancle));
		TestSession.waitFor(() -> "A".equals(PayMethods.webLoginStatus(login)));
		TestSession.decode(capture, login);
		TestSession.toast("二维码失效，请重新扫描");
		assertNull(TestSession.nextScreen());
	}

	/** A pay-portal code moved to another host is shown as text, and no QryQrInfo is sent to that host. */
	@Test
	public void aCodeOnAnotherHostIsShownAsTextAndNotFollowed() throws Exception {
		State.User user = TestSession.verifiedUser("13900110056", "郑扫码", 0);
		// The stand-in answers at the life host as well, so a query the scanner sent there would be recorded.
		String code = PayMethods.webLoginCode().replace("https://portal.samplepay.example/", "https://life.samplepay.example/");
		int queries = TestSession.calls("QryQrInfo");
		TestSession.scan(TestSession.launch(user), code);
		TestSession.toast("扫码结果：" + code);
		assertEquals(queries, TestSession.calls("QryQrInfo"));
	}
}
