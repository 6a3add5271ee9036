/*
 * Exercises a verified user's bound bank cards: listing them, unbinding one with the pay password,
 * and adding one with the bank's reserved phone and an SMS code. Each test seeds the user and
 * cards in the backend state, drives the screens through TestSession, and checks the cards the
 * backend keeps for that user, matched by userNo. Activities the screens start are picked up with
 * TestSession.open, and their results are passed back with returnResult in the order the screens
 * were opened.
 */
package com.mr.ui.activity.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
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

	/** 我的 -> 银行卡 lists the bound cards; 管理 -> 解除绑定 with the pay password unbinds one. */
	@Test
	public void listBankCardsAndUnbindOne() throws Exception {
		State.User user = TestSession.verifiedUser("13700100501", "黄解绑", 0);
		State.BankCard first = TestSession.debitCard(user, "6222020000000501111");
		State.BankCard second = TestSession.debitCard(user, "6222020000000502222");
		MyBankCardActivity cards = TestSession.openFrom(TestSession.launch(user), MyBankCardActivity.class);
		ListView list = cards.findViewById(R.id.slv_my_bankcard);
		// Rows exist only once the list has loaded, so the test waits for both cards. A row shows
		// the card number's last four digits, 1111 for the first card.
		TestSession.waitFor(() -> list.getChildCount() == 2);
		assertEquals("1111", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cardNum)).getText().toString());

		TestSession.clickRow(list, 0);
		BankCardServiceActivity service = TestSession.open(BankCardServiceActivity.class);
		assertEquals("尾号1111", ((TextView) service.findViewById(R.id.tv_card_num)).getText().toString());
		// The title's right button opens a popup whose unbind entry asks for the pay password.
		TestSession.click(service.findViewById(R.id.title_right));
		TestSession.click(TestSession.shownPopup().findViewById(R.id.tv_unbind_bankcard));
		TestSession.typePayPassword(TestSession.PAY_PASSWORD);
		MessageDialog unbound = TestSession.shown(MessageDialog.class);
		assertEquals("银行卡解绑成功！", unbound.messageView.getText().toString());

		// Only the first card is removed; the second stays bound.
		assertFalse(TestSession.state().bankCards.containsKey(first.agrNo));
		assertTrue(TestSession.state().bankCards.containsKey(second.agrNo));
		TestSession.click(unbound.confirmButton);
		// Confirming the message reopens the list, which reloads with the one card left.
		ListView reloaded = TestSession.open(MyBankCardActivity.class).findViewById(R.id.slv_my_bankcard);
		TestSession.waitFor(() -> reloaded.getChildCount() == 1);
	}

	/** 添加银行卡: the card number, then the reserved phone and its SMS code bind the card, and the list shows it. */
	@Test
	public void addBankCardWithSmsCode() throws Exception {
		State.User user = TestSession.verifiedUser("13700100502", "黄绑卡", 0);
		MyBankCardActivity cards = TestSession.openFrom(TestSession.launch(user), MyBankCardActivity.class);
		View add = cards.findViewById(R.id.iv_addCard);
		// The add button appears only once the list has loaded, so the test waits for it before
		// tapping.
		TestSession.waitFor(() -> add.getVisibility() == View.VISIBLE);
		TestSession.click(add);
		AddBankCardActivity addCard = TestSession.open(AddBankCardActivity.class);
		// The holder's name is filled in from the verified user's name.
		assertEquals("黄绑卡", ((TextView) addCard.findViewById(R.id.et_name)).getText().toString());
		TestSession.type(addCard.findViewById(R.id.et_card_no), "6222020000000503333");
		((CheckBox) addCard.findViewById(R.id.cb_agree)).setChecked(true);
		TestSession.click(addCard.findViewById(R.id.btn_next));

		AddBankCardPswActivity reserved = TestSession.open(AddBankCardPswActivity.class);
		// The bank and card type shown here come from the number typed on the previous screen.
		assertEquals("中国工商银行", ((TextView) reserved.findViewById(R.id.tv_card_name)).getText().toString());
		assertEquals("借记卡", ((TextView) reserved.findViewById(R.id.tv_card_type)).getText().toString());
		TestSession.type(reserved.findViewById(R.id.et_bankPhone), "13700100502");
		TestSession.click(reserved.findViewById(R.id.tv_retry_msg));
		TestSession.toast("短信验证码发送成功");
		// The code is read from the SMS the backend recorded for the reserved phone, the same
		// number the user registered with.
		String code = TestSession.sms("13700100502");
		TestSession.type(reserved.findViewById(R.id.et_msgCode), code);
		TestSession.click(reserved.findViewById(R.id.btn_next));
		TipDialog added = TestSession.shown(TipDialog.class);
		assertTrue(TestSession.texts(added.getWindow().getDecorView()).startsWith("添加成功"));
		TestSession.click(added.getWindow().getDecorView(), "确定");
		TestSession.waitFor(reserved::isFinishing);

		// Exactly one card is now bound to this user in the backend.
		assertEquals(1, TestSession.state().bankCards.values().stream().filter(card -> user.userNo.equals(card.userNo)).count());
		// Results go back one screen at a time, first to the add screen and then to the list. The
		// list reloads and shows the new card's last four digits.
		TestSession.returnResult(addCard, reserved);
		TestSession.returnResult(cards, addCard);
		ListView list = cards.findViewById(R.id.slv_my_bankcard);
		TestSession.waitFor(() -> list.getChildCount() == 1);
		assertEquals("3333", ((TextView) list.getChildAt(0).findViewById(R.id.tv_cardNum)).getText().toString());
	}

	/** Refused: a card number of no known bank, and a wrong SMS code; no card is bound. */
	@Test
	public void unknownCardAndWrongSmsCodeAreRefused() throws Exception {
		State.User user = TestSession.verifiedUser("13700100503", "黄错误", 0);
		MainActivity main = TestSession.launch(user);
		AddBankCardActivity addCard = TestSession.openFrom(main, AddBankCardActivity.class);
		TestSession.type(addCard.findViewById(R.id.et_card_no), "9999990000000503333");
		((CheckBox) addCard.findViewById(R.id.cb_agree)).setChecked(true);
		TestSession.click(addCard.findViewById(R.id.btn_next));
		// A number from no supported bank is refused before the phone screen opens. The same
		// screen then accepts a valid number.
		TestSession.toast("暂不支持该银行的卡");

		TestSession.type(addCard.findViewById(R.id.et_card_no), "6222020000000504444");
		TestSession.click(addCard.findViewById(R.id.btn_next));
		AddBankCardPswActivity reserved = TestSession.open(AddBankCardPswActivity.class);
		TestSession.type(reserved.findViewById(R.id.et_bankPhone), "13700100503");
		TestSession.click(reserved.findViewById(R.id.tv_retry_msg));
		TestSession.toast("短信验证码发送成功");
		String code = TestSession.sms("13700100503");
		// Types 111111 when the real code is 000000, and 000000 otherwise, so the typed code
		// always differs from the one sent.
		TestSession.type(reserved.findViewById(R.id.et_msgCode), code.equals("000000") ? "111111" : "000000");
		TestSession.click(reserved.findViewById(R.id.btn_next));
		TestSession.toast("短信验证码错误");
		// Neither refusal left a card bound to the user.
		assertEquals(0, TestSession.state().bankCards.values().stream().filter(card -> user.userNo.equals(card.userNo)).count());
	}
}
