package com.mr.ui.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.PaySteps;
import com.mr.testing.TestSession;
import com.mr.ui.activity.common.CommonResultActivity;
import com.mr.ui.activity.moblierecharge.MobileResultActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.PayMethods;
import server.State;

@RunWith(AppTestRunner.class)
public class ScanPayTest {

	/** J30: scanning someone's receipt code and paying them moves the money from payer to payee. */
	@Test
	public void payingSomeonesReceiptCodeMovesTheMoney() throws Exception {
		State.User payer = PaySteps.user("13900110031", "孙付款", 20000);
		State.User payee = PaySteps.otherUser("13900110032", "钱收款", 0);
		CommonResultActivity result = PaySteps.payReceiptCode(PaySteps.main(payer), PayMethods.receiptCode(payee), "50");

		assertEquals("支付成功", PaySteps.text(result, R.id.tv_payment_status));
		assertEquals(15000, payer.drwBal);
		assertEquals(5000, payee.drwBal);
	}

	/** J32: a merchant's code, an amount, the pay sheet and the pay password pay the merchant. */
	@Test
	public void payingAMerchantCodeFromTheCashBalance() throws Exception {
		State.User user = PaySteps.user("13900110011", "李付款", 10000);
		String code = PayMethods.merchantCode("M32", "街角咖啡", "0", "0", "0", "1");
		PaySteps.scan(PaySteps.main(user), code);
		MercAcCodeActivity merchant = PaySteps.waitNext(MercAcCodeActivity.class);
		TestSession.waitFor(() -> ((TextView) merchant.findViewById(R.id.tv_pay_content)).length() > 0);
		// With no amount typed there is nothing 下一步 could send.
		assertFalse(merchant.findViewById(R.id.btn_next).isEnabled());
		((EditText) merchant.findViewById(R.id.edt_money)).setText("12.5");
		merchant.findViewById(R.id.btn_next).performClick();
		PaySteps.confirmPaySheet();
		MobileResultActivity result = PaySteps.waitNext(MobileResultActivity.class);

		assertEquals("向商户付款", PaySteps.text(result, R.id.title_content));
		assertEquals(8750, user.drwBal);
		assertEquals(1250, PayMethods.received("M32"));
	}

	/** J33: a web shop's order code opens the cashier, which pays it from the card package. */
	@Test
	public void payingAWebOrderFromTheCardPackage() throws Exception {
		State.User user = PaySteps.user("13900110021", "赵网购", 0);
		State.Card card = BackendServer.get().state.addCard("member", "100000033", "111111");
		card.userNo = user.userNo;
		card.balance = 50000;
		State.Order order = PayMethods.webOrder("W33", "好物商城", "保温杯", 6800);
		PaySteps.scan(PaySteps.main(user), PayMethods.webPayCode(order));

		WebPayActivity web = PaySteps.waitNext(WebPayActivity.class);
		PaySteps.confirmPaySheet();
		PaySteps.waitNext(MobileResultActivity.class);
		assertTrue(web.isFinishing());
		assertEquals("S", order.status);
		assertEquals(user.userNo, order.userNo);
		assertEquals(43200, card.balance);
	}

	/** J34: a web page's login code is confirmed for the logged-in user. */
	@Test
	public void confirmingAWebLogin() throws Exception {
		State.User user = PaySteps.user("13900110041", "周登录", 0);
		String code = PayMethods.webLoginCode();
		PaySteps.scan(PaySteps.main(user), code);

		WebLoginActivity login = PaySteps.waitNext(WebLoginActivity.class);
		login.findViewById(R.id.tv_login_sure).performClick();
		TestSession.waitFor(login::isFinishing);
		assertEquals("C/" + user.userNo, PayMethods.webLoginStatus(code));
	}

	/** A code that is no one's, one's own receipt code and a used login code are refused. */
	@Test
	public void codesThatCannotBePaidOrUsedAreRefused() throws Exception {
		State.User user = PaySteps.user("13900110051", "吴扫码", 10000);
		String login = PayMethods.webLoginCode();
		CaptureActivity capture = PaySteps.scan(PaySteps.main(user), login.replace("u=", "u=X"));
		TestSession.waitFor(() -> "无效的二维码".equals(ShadowToast.getTextOfLatestToast()));

		capture.handleDecodeResult(PayMethods.receiptCode(user));
		TestSession.waitFor(() -> "不能向自己付款".equals(ShadowToast.getTextOfLatestToast()));

		capture.handleDecodeResult(login);
		PaySteps.waitNext(WebLoginActivity.class).findViewById(R.id.tv_login_cancle).performClick();
		TestSession.waitFor(() -> "A".equals(PayMethods.webLoginStatus(login)));
		capture.handleDecodeResult(login);
		TestSession.waitFor(() -> "二维码失效，请重新扫描".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(TestSession.nextScreen());
	}
}
