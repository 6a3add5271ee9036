package com.mr.ui.activity.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.CardTesting;
import com.mr.testing.MoneySteps;
import com.mr.testing.PaySteps;
import com.mr.testing.TestSession;
import com.mr.ui.fragment.MainActivity;
import com.mr.ui.dialog.PasswordDialog2;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

@RunWith(AppTestRunner.class)
public class TransferTest {

	/** J27: 转账 -> 现金余额 to another wallet account: the payer's balance drops, the payee's rises. */
	@Test
	public void transferToAnotherWalletByCashBalance() throws Exception {
		State.User payee = payee("13700100201", "孙收款");
		State.User user = PaySteps.user("13700100202", "钱转账", 10000);
		TransferAmountActivity amount = amountScreen(PaySteps.main(user), payee);
		assertEquals("孙收款", ((TextView) amount.findViewById(R.id.tv_vip_des)).getText().toString());

		((EditText) amount.findViewById(R.id.et_input_amount)).setText("25");
		amount.findViewById(R.id.btn_next).performClick();
		PaySteps.typePayPassword(PaySteps.PAY_PASSWORD);
		TransferResultActivity result = CardTesting.open(TransferResultActivity.class);

		assertEquals("转账成功", ((TextView) result.findViewById(R.id.tv_transfer_status)).getText().toString());
		assertEquals(7500, user.drwBal);
		assertEquals(2500, payee.drwBal);
	}

	/** J27: the same transfer paid from a bound bank card with its SMS code: the payer's cash balance stays. */
	@Test
	public void transferToAnotherWalletByBankCard() throws Exception {
		State.User payee = payee("13700100203", "孙收款");
		State.User user = PaySteps.user("13700100204", "钱转账", 100);
		State.BankCard card = MoneySteps.debitCard(user, "6222020000000204321");
		TransferAmountActivity amount = amountScreen(PaySteps.main(user), payee);
		amount.findViewById(R.id.tv_transfer_change).performClick();
		View picker = PaySteps.shown(BankCardPicker.class).getWindow().getDecorView();
		TestSession.waitFor(() -> CardTesting.texts(picker).contains("尾号4321"));
		PaySteps.click(picker, "中国工商银行 储蓄卡 尾号4321");

		((EditText) amount.findViewById(R.id.et_input_amount)).setText("40");
		amount.findViewById(R.id.btn_next).performClick();
		PaySteps.typePayPassword(PaySteps.PAY_PASSWORD);
		MoneySteps.confirmSms(MoneySteps.quickPayCode(card));
		CardTesting.open(TransferResultActivity.class);

		assertEquals(100, user.drwBal);
		assertEquals(4000, payee.drwBal);
		assertEquals(10000000 - 4000, card.balance);
	}

	/** J28: 转账 -> 会员卡 from a card of the package to another card, with its authentication code and password. */
	@Test
	public void transferBetweenMemberCards() throws Exception {
		State.User user = PaySteps.user("13700100205", "冯卡主", 0);
		State.Card from = CardTesting.bound(CardTesting.memberCard("700100205", "654321", "AB12CD34", 5000), user, 1);
		State.Card to = CardTesting.memberCard("700100206", "111111", "EF56GH78", 0);
		MainActivity main = PaySteps.main(user);
		PaySteps.clickHomeItem(main, 2);
		PaySteps.next(TransferMainActivity.class).findViewById(R.id.rl_transfer_use_vipcard).performClick();
		ListView cards = PaySteps.next(TransferCardpackListActivity.class).findViewById(R.id.lv_card);
		TestSession.waitFor(() -> cards.getChildCount() > 0);
		CardTesting.clickRow(cards, 0);
		TransferToVipCardActivity transfer = PaySteps.next(TransferToVipCardActivity.class);
		assertEquals("700100205", ((TextView) transfer.findViewById(R.id.tv_vipcard_num)).getText().toString());

		((EditText) transfer.findViewById(R.id.et_vipcrd_num)).setText("700100206");
		((EditText) transfer.findViewById(R.id.et_vipcrd_num_again)).setText("700100206");
		((EditText) transfer.findViewById(R.id.et_transfer_amount)).setText("12.5");
		transfer.findViewById(R.id.btn_next).performClick();
		TestSession.waitFor(() -> CardTesting.lastPopup().findViewById(R.id.et_input_identification_code) != null);
		View codePopup = CardTesting.lastPopup();
		((EditText) codePopup.findViewById(R.id.et_input_identification_code)).setText("AB12CD34");
		codePopup.findViewById(R.id.btn_sure).performClick();
		CardTesting.typeOnPad(PaySteps.shown(PasswordDialog2.class).passwordView, "654321");
		CardTesting.open(TransferResultActivity.class);

		assertEquals(3750, from.balance);
		assertEquals(1250, to.balance);
	}

	/** Refused: an unknown payee, a wrong pay password, and more than the balance; nothing moves. */
	@Test
	public void unknownPayeeWrongPasswordAndTooLargeAmountAreRefused() throws Exception {
		State.User payee = payee("13700100207", "孙收款");
		State.User user = PaySteps.user("13700100208", "钱转账", 1000);
		MainActivity main = PaySteps.main(user);
		TransferByCashActivity byCash = MoneySteps.openFrom(main, TransferByCashActivity.class);
		((EditText) byCash.findViewById(R.id.et_input_account)).setText("13700100299");
		byCash.findViewById(R.id.btn_next).performClick();
		TestSession.waitFor(() -> "收款账户不存在".equals(CardTesting.lastToast()));
		assertNull(TestSession.nextScreen());

		TransferAmountActivity amount = amountScreen(main, payee);
		((EditText) amount.findViewById(R.id.et_input_amount)).setText("5");
		amount.findViewById(R.id.btn_next).performClick();
		PaySteps.typePayPassword("654321");
		TestSession.waitFor(() -> "支付密码错误".equals(CardTesting.lastToast()));

		((EditText) amount.findViewById(R.id.et_input_amount)).setText("10.01");
		amount.findViewById(R.id.btn_next).performClick();
		PaySteps.typePayPassword(PaySteps.PAY_PASSWORD);
		TestSession.waitFor(() -> "账户余额不足".equals(CardTesting.lastToast()));
		assertNull(TestSession.nextScreen());
		assertEquals(1000, user.drwBal);
		assertEquals(0, payee.drwBal);
	}

	/** A wallet user with a verified name and a pay password, to receive transfers. */
	private static State.User payee(String mobileNo, String name) {
		State.User payee = MoneySteps.state().addUser(mobileNo, "");
		payee.userName = name;
		payee.accLevel = "1";
		payee.payPwd = "e10adc3949ba59abbe56e057f20f883e";
		return payee;
	}

	/** 转账 -> 现金余额, the payee's account typed and found: the amount screen. */
	private static TransferAmountActivity amountScreen(MainActivity main, State.User payee) throws Exception {
		PaySteps.clickHomeItem(main, 2);
		PaySteps.next(TransferMainActivity.class).findViewById(R.id.rl_transfer_use_cashamount).performClick();
		TransferByCashActivity byCash = PaySteps.next(TransferByCashActivity.class);
		((EditText) byCash.findViewById(R.id.et_input_account)).setText(payee.mobileNo);
		byCash.findViewById(R.id.btn_next).performClick();
		return CardTesting.open(TransferAmountActivity.class);
	}
}
