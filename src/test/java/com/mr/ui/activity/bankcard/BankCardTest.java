package com.mr.ui.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.CardTesting;
import com.mr.testing.MoneySteps;
import com.mr.testing.PaySteps;
import com.mr.testing.TestSession;
import com.mr.ui.fragment.MainActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.dialog.TipDialog;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

@RunWith(AppTestRunner.class)
public class BankCardTest {

	/** J42: 我的 -> 银行卡 lists the bound cards; 管理 -> 解除绑定 with the pay password unbinds one. */
	@Test
	public void listBankCardsAndUnbindOne() throws Exception {
		State.User user = PaySteps.user("13700100501", "黄解绑", 0);
		State.BankCard first = MoneySteps.debitCard(user, "6222020000000501111");
		State.BankCard second = MoneySteps.debitCard(user, "6222020000000502222");
		MyBankCardActivity cards = MoneySteps.openFrom(PaySteps.main(user), MyBankCardActivity.class);
		ListView list = cards.findViewById(R.id.slv_my_bankcard);
		TestSession.waitFor(() -> list.getChildCount() == 2);
		assertEquals("1111", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cardNum)).getText().toString());

		CardTesting.clickRow(list, 0);
		BankCardServiceActivity service = PaySteps.next(BankCardServiceActivity.class);
		assertEquals("尾号1111", ((TextView) service.findViewById(R.id.tv_card_num)).getText().toString());
		service.findViewById(R.id.title_right).performClick();
		CardTesting.lastPopup().findViewById(R.id.tv_unbind_bankcard).performClick();
		PaySteps.typePayPassword(PaySteps.PAY_PASSWORD);
		MessageDialog unbound = PaySteps.shown(MessageDialog.class);
		assertEquals("银行卡解绑成功！", unbound.messageView.getText().toString());

		assertFalse(MoneySteps.state().bankCards.containsKey(first.agrNo));
		assertTrue(MoneySteps.state().bankCards.containsKey(second.agrNo));
		unbound.confirmButton.performClick();
		ListView reloaded = PaySteps.next(MyBankCardActivity.class).findViewById(R.id.slv_my_bankcard);
		TestSession.waitFor(() -> reloaded.getChildCount() == 1);
	}

	/** J43: 添加银行卡: the card number, then the reserved phone and its SMS code bind the card, and the list shows it. */
	@Test
	public void addBankCardWithSmsCode() throws Exception {
		State.User user = PaySteps.user("13700100502", "黄绑卡", 0);
		MyBankCardActivity cards = MoneySteps.openFrom(PaySteps.main(user), MyBankCardActivity.class);
		View add = cards.findViewById(R.id.iv_addCard);
		TestSession.waitFor(() -> add.getVisibility() == View.VISIBLE);
		add.performClick();
		AddBankCardActivity addCard = PaySteps.next(AddBankCardActivity.class);
		assertEquals("黄绑卡", ((TextView) addCard.findViewById(R.id.et_name)).getText().toString());
		((EditText) addCard.findViewById(R.id.et_card_no)).setText("6222020000000503333");
		((CheckBox) addCard.findViewById(R.id.cb_agree)).setChecked(true);
		addCard.findViewById(R.id.btn_next).performClick();

		AddBankCardPswActivity reserved = CardTesting.open(AddBankCardPswActivity.class);
		assertEquals("中国工商银行", ((TextView) reserved.findViewById(R.id.tv_card_name)).getText().toString());
		assertEquals("借记卡", ((TextView) reserved.findViewById(R.id.tv_card_type)).getText().toString());
		((EditText) reserved.findViewById(R.id.et_bankPhone)).setText("13700100502");
		reserved.findViewById(R.id.tv_retry_msg).performClick();
		TestSession.waitFor(() -> "短信验证码发送成功".equals(CardTesting.lastToast()));
		String code;
		synchronized (MoneySteps.state()) {
			code = MoneySteps.state().smsCodes.get("13700100502/bind/6222020000000503333");
		}
		((EditText) reserved.findViewById(R.id.et_msgCode)).setText(code);
		reserved.findViewById(R.id.btn_next).performClick();
		TipDialog added = PaySteps.shown(TipDialog.class);
		assertTrue(CardTesting.texts(added.getWindow().getDecorView()).startsWith("添加成功"));
		PaySteps.click(added.getWindow().getDecorView(), "确定");
		TestSession.waitFor(reserved::isFinishing);

		assertEquals(1, MoneySteps.state().bankCards.values().stream().filter(card -> user.userNo.equals(card.userNo)).count());
		CardTesting.returnResult(addCard, reserved);
		CardTesting.returnResult(cards, addCard);
		ListView list = cards.findViewById(R.id.slv_my_bankcard);
		TestSession.waitFor(() -> list.getChildCount() == 1);
		assertEquals("3333", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cardNum)).getText().toString());
	}

	/** Refused: a card number of no known bank, and a wrong SMS code; no card is bound. */
	@Test
	public void unknownCardAndWrongSmsCodeAreRefused() throws Exception {
		State.User user = PaySteps.user("13700100503", "黄错误", 0);
		MainActivity main = PaySteps.main(user);
		AddBankCardActivity addCard = MoneySteps.openFrom(main, AddBankCardActivity.class);
		((EditText) addCard.findViewById(R.id.et_card_no)).setText("9999990000000503333");
		((CheckBox) addCard.findViewById(R.id.cb_agree)).setChecked(true);
		addCard.findViewById(R.id.btn_next).performClick();
		TestSession.waitFor(() -> "暂不支持该银行的卡".equals(CardTesting.lastToast()));

		((EditText) addCard.findViewById(R.id.et_card_no)).setText("6222020000000504444");
		addCard.findViewById(R.id.btn_next).performClick();
		AddBankCardPswActivity reserved = CardTesting.open(AddBankCardPswActivity.class);
		((EditText) reserved.findViewById(R.id.et_bankPhone)).setText("13700100503");
		reserved.findViewById(R.id.tv_retry_msg).performClick();
		TestSession.waitFor(() -> "短信验证码发送成功".equals(CardTesting.lastToast()));
		String code;
		synchronized (MoneySteps.state()) {
			code = MoneySteps.state().smsCodes.get("13700100503/bind/6222020000000504444");
		}
		((EditText) reserved.findViewById(R.id.et_msgCode)).setText(code.equals("000000") ? "111111" : "000000");
		reserved.findViewById(R.id.btn_next).performClick();
		TestSession.waitFor(() -> "短信验证码错误".equals(CardTesting.lastToast()));
		assertEquals(0, MoneySteps.state().bankCards.values().stream().filter(card -> user.userNo.equals(card.userNo)).count());
	}
}
