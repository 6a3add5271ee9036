package com.mr.ui.activity.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.CardTesting;
import com.mr.testing.MoneySteps;
import com.mr.testing.PaySteps;
import com.mr.testing.TestSession;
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

	/** J24: 充值 -> 现金充值 from a bound debit card with its SMS code; the cash account shows the new balance. */
	@Test
	public void rechargeCashAccountFromBankCard() throws Exception {
		State.User user = PaySteps.user("13700100101", "李充值", 1000);
		State.BankCard card = MoneySteps.debitCard(user, "6222020000000101234");
		MainActivity main = PaySteps.main(user);
		PaySteps.clickHomeItem(main, 1);
		PaySteps.next(RechargeMainActivity.class).findViewById(R.id.rl_cash_recharge).performClick();
		RechargeInputMoneyActivity input = PaySteps.next(RechargeInputMoneyActivity.class);
		TextView bank = input.findViewById(R.id.tv_bank_name);
		TestSession.waitFor(() -> "中国工商银行".contentEquals(bank.getText()));

		((EditText) input.findViewById(R.id.et_recharge_amount)).setText("50");
		input.findViewById(R.id.btn_next).performClick();
		PaySteps.typePayPassword(PaySteps.PAY_PASSWORD);
		MoneySteps.confirmSms(MoneySteps.quickPayCode(card));
		CardTesting.open(RechargeResultActivity.class);

		assertEquals(6000, user.drwBal);
		assertEquals(10000000 - 5000, card.balance);
		CashAccountActivity account = MoneySteps.openFrom(main, CashAccountActivity.class);
		TextView balance = account.findViewById(R.id.tv_cash_balance);
		TestSession.waitFor(() -> "60.00".contentEquals(balance.getText()));
	}

	/** J25: 充值 -> 会员卡充值, a card of the package recharged from the cash balance. */
	@Test
	public void rechargeMemberCardFromCashBalance() throws Exception {
		State.User user = PaySteps.user("13700100102", "周会员", 10000);
		State.Card member = CardTesting.bound(CardTesting.memberCard("700100102", "654321", "AB12CD34", 500), user, 1);
		MainActivity main = PaySteps.main(user);
		PaySteps.clickHomeItem(main, 1);
		PaySteps.next(RechargeMainActivity.class).findViewById(R.id.rl_hcard_transfer).performClick();
		chooseCard(PaySteps.next(RechargeCardpackListActivity.class), "现金余额");
		RechargeByCashAndBnkCardActivity recharge = PaySteps.next(RechargeByCashAndBnkCardActivity.class);
		assertEquals("700100102", ((TextView) recharge.findViewById(R.id.tv_gradecard_num)).getText().toString());
		assertFalse(recharge.findViewById(R.id.btn_recharge).isEnabled());

		((EditText) recharge.findViewById(R.id.et_recharge_amount)).setText("30");
		recharge.findViewById(R.id.btn_recharge).performClick();
		PaySteps.confirmPaySheet();
		CardTesting.open(RechargeResultActivity.class);

		assertEquals(3500, member.balance);
		assertEquals(7000, user.drwBal);
	}

	/** J26: a member card recharged with a point card, once typing its secret and once from the point card's own page. */
	@Test
	public void rechargeMemberCardFromPointCard() throws Exception {
		State.User user = PaySteps.user("13700100103", "吴积点", 0);
		State.Card member = CardTesting.bound(CardTesting.memberCard("700100103", "654321", "AB12CD34", 100), user, 1);
		State.Card typed = CardTesting.pointCard("700100103000001", "P7001001030000AA", "1111", 2000);
		State.Card scanned = CardTesting.pointCard("700100103000002", "P7001001030000BB", "2222", 300);
		MainActivity main = PaySteps.main(user);
		PaySteps.clickHomeItem(main, 1);
		PaySteps.next(RechargeMainActivity.class).findViewById(R.id.rl_hcard_transfer).performClick();
		chooseCard(PaySteps.next(RechargeCardpackListActivity.class), "积点卡");
		RechargeToVipCardActivity withSecret = PaySteps.next(RechargeToVipCardActivity.class);
		((EditText) withSecret.findViewById(R.id.et_gradecard_psd)).setText("P7001001030000AA");
		withSecret.findViewById(R.id.btn_recharge).performClick();
		CardTesting.open(RechargeResultActivity.class);
		assertEquals(2100, member.balance);
		assertEquals(0, typed.balance);

		// ManagePointCardActivity's 充值 after the barcode password: the card's number and password, its balance in yuan
		Intent fromPointCard = new Intent(main, RechargeCardpackListActivity.class).putExtras(main.extras)
				.putExtra("proCardId", "7001001030000022222").putExtra("rechargeFrom", "grade").putExtra("cardBal", "3.00");
		RechargeCardpackListActivity list = Robolectric.buildActivity(RechargeCardpackListActivity.class, fromPointCard).setup().get();
		chooseCard(list, null);
		RechargeToVipCardWithoutPsdActivity withoutSecret = CardTesting.open(RechargeToVipCardWithoutPsdActivity.class);
		withoutSecret.findViewById(R.id.btn_recharge).performClick();
		RechargeResultActivity result = CardTesting.open(RechargeResultActivity.class);
		assertEquals("700100103充值3.00", ((TextView) result.findViewById(R.id.tv_rechargeResult)).getText().toString());
		assertEquals(2400, member.balance);
		assertEquals(0, scanned.balance);
	}

	/** Refused: an empty amount (by the screen), a wrong SMS code and a wrong point card secret (by the backend). */
	@Test
	public void emptyAmountWrongSmsCodeAndWrongSecretAreRefused() throws Exception {
		State.User user = PaySteps.user("13700100104", "郑错误", 0);
		State.BankCard card = MoneySteps.debitCard(user, "6222020000000104321");
		CardTesting.bound(CardTesting.memberCard("700100104", "654321", "AB12CD34", 0), user, 1);
		MainActivity main = PaySteps.main(user);
		RechargeInputMoneyActivity input = MoneySteps.openFrom(main, RechargeInputMoneyActivity.class);
		TestSession.waitFor(() -> "中国工商银行".contentEquals(((TextView) input.findViewById(R.id.tv_bank_name)).getText()));
		input.findViewById(R.id.btn_next).performClick();
		assertEquals("充值金额不能为空!", CardTesting.lastToast());

		((EditText) input.findViewById(R.id.et_recharge_amount)).setText("20");
		input.findViewById(R.id.btn_next).performClick();
		PaySteps.typePayPassword(PaySteps.PAY_PASSWORD);
		String code = MoneySteps.quickPayCode(card);
		MoneySteps.confirmSms(code.equals("000000") ? "111111" : "000000");
		TestSession.waitFor(() -> "短信验证码错误".equals(CardTesting.lastToast()));
		assertEquals(0, user.drwBal);

		Intent toCard = new Intent(main, RechargeToVipCardActivity.class).putExtras(main.extras).putExtra("cardId", "700100104");
		RechargeToVipCardActivity withSecret = Robolectric.buildActivity(RechargeToVipCardActivity.class, toCard).setup().get();
		((EditText) withSecret.findViewById(R.id.et_gradecard_psd)).setText("NOSUCHSECRET0000");
		withSecret.findViewById(R.id.btn_recharge).performClick();
		TestSession.waitFor(() -> "积点卡密码错误".equals(CardTesting.lastToast()));
		assertTrue(TestSession.nextScreen() == null);
	}

	/** Clicks the first card of the list once it has loaded, then the pay means when one is asked. */
	private static void chooseCard(RechargeCardpackListActivity list, String means) throws Exception {
		ListView cards = list.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> cards.getChildCount() > 0);
		CardTesting.clickRow(cards, 0);
		if (means != null) {
			PaySteps.click(PaySteps.shown(BankCardPicker.class).getWindow().getDecorView(), means);
		}
	}
}
