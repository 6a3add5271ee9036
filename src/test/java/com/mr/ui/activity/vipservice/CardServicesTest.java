/*
 * Checks the member card password change and the points query, both reached from home grid item 4,
 * the OK card services screen. Every test binds its cards to a new user. memberCards then opens
 * the service by its row id and waits for the card list to hold exactly one row before a row is
 * clicked. Results are read from the screens, through dialogs and toasts, and also from the
 * backend's State.Card objects, whose password and points fields these flows change or read.
 */
package com.mr.ui.activity.vipservice;

import static com.mr.testing.TestSession.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.modifycardpwd.InputNewPwdActivity;
import com.mr.ui.activity.modifycardpwd.InputOldPwdActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.dialog.PasswordDialog2;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

/** The OK card services of the home screen: a card's password and points. */
@RunWith(AppTestRunner.class)
public class CardServicesTest {

	/** The user's member cards for the service picked on the OK card services screen. */
	private static MemberCardListActivity memberCards(MainActivity main, int service) throws Exception {
		clickHomeItem(main, 4);
		VipServiceActivity services = open(VipServiceActivity.class);
		TestSession.click(services.findViewById(service));
		MemberCardListActivity cards = open(MemberCardListActivity.class);
		ListView list = cards.findViewById(R.id.lv_card);
		// The wait also checks that the list holds one row. Point cards bound alongside, as in the
		// password test, are not listed.
		TestSession.waitFor(() -> count(list) == 1);
		return cards;
	}

	@Test
	public void changeAMemberCardsPassword() throws Exception {
		State.User user = user("13900150001", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card card = bound(memberCard("150000001", "123123", "CD123123", 100), user, 1);
		bound(pointCard("150000000000001", "PT15000000000001", "1111", 100), user, 2);
		MemberCardListActivity cards = memberCards(main, R.id.ll_pwd_manager);

		clickRow((ListView) cards.findViewById(R.id.lv_card), 0);
		InputOldPwdActivity oldPwd = open(InputOldPwdActivity.class);
		// The old-password screen is filled in with the number of the card in row 0.
		assertEquals("150000001", ((TextView) oldPwd.findViewById(R.id.et_card_no)).getText().toString());
		type(oldPwd, R.id.et_memberpwd, "123123");
		TestSession.click(oldPwd.findViewById(R.id.btn_sure));
		InputNewPwdActivity newPwd = open(InputNewPwdActivity.class);
		type(newPwd, R.id.et_newpwd, "456456");
		type(newPwd, R.id.et_confirmpwd, "456456");
		TestSession.click(newPwd.findViewById(R.id.btn_sure));
		assertEquals("会员卡密码修改成功", TestSession.shown(MessageDialog.class).messageView.getText().toString());
		assertEquals("456456", card.password);
	}

	@Test
	public void aWrongOldPasswordOrTwoDifferentNewOnesChangeNothing() throws Exception {
		State.User user = user("13900150002", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card card = bound(memberCard("150000002", "777888", "CD777888", 100), user, 1);
		MemberCardListActivity cards = memberCards(main, R.id.ll_pwd_manager);
		clickRow((ListView) cards.findViewById(R.id.lv_card), 0);
		InputOldPwdActivity oldPwd = open(InputOldPwdActivity.class);

		type(oldPwd, R.id.et_memberpwd, "777889");
		TestSession.click(oldPwd.findViewById(R.id.btn_sure));
		TestSession.toast("会员卡密码错误");

		type(oldPwd, R.id.et_memberpwd, "777888");
		TestSession.click(oldPwd.findViewById(R.id.btn_sure));
		InputNewPwdActivity newPwd = open(InputNewPwdActivity.class);
		// Counts the UpdateOkCrdPswd calls logged so far, so the test can show that a mismatch
		// sends no update.
		int updates = calls("UpdateOkCrdPswd");
		type(newPwd, R.id.et_newpwd, "111222");
		type(newPwd, R.id.et_confirmpwd, "111223");
		TestSession.click(newPwd.findViewById(R.id.btn_sure));
		// 111222 and 111223 differ by one digit, so the app stops at the toast before sending any
		// request.
		assertEquals("两次输入密码不一致", TestSession.nextToast());
		assertEquals(updates, calls("UpdateOkCrdPswd"));
		assertEquals("777888", card.password);
	}

	@Test
	public void queryAMemberCardsPoints() throws Exception {
		State.User user = user("13900150003", PAY_PASSWORD);
		MainActivity main = home(user);
		// The points field is set on the bound card directly, which gives the result screen 520 to
		// show.
		bound(memberCard("150000003", "909090", "CD909090", 100), user, 1).points = 520;
		MemberCardListActivity cards = memberCards(main, R.id.ll_score);

		clickRow((ListView) cards.findViewById(R.id.lv_card), 0);
		SearchScoreActivity search = open(SearchScoreActivity.class);
		TestSession.click(search.findViewById(R.id.btn_search));
		// 909091 is one digit off the card's password, 909090.
		typeOnPad(TestSession.shown(PasswordDialog2.class).passwordView, "909091");
		assertEquals("会员卡密码错误", TestSession.nextToast());
		// The pad opens again empty and takes the right password.
		TestSession.click(search.findViewById(R.id.btn_search));
		typeOnPad(TestSession.shown(PasswordDialog2.class).passwordView, "909090");
		SearchScoreResultActivity result = open(SearchScoreResultActivity.class);
		assertEquals("当前会员卡积分520", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
	}

	@Test
	public void aCardWithoutPointsIsTold() throws Exception {
		State.User user = user("13900150004", PAY_PASSWORD);
		MainActivity main = home(user);
		// Unlike the query test, no points are set on this card, so the app shows the
		// contact-service toast instead of a result screen.
		bound(memberCard("150000004", "808080", "CD808080", 100), user, 1);
		MemberCardListActivity cards = memberCards(main, R.id.ll_score);

		clickRow((ListView) cards.findViewById(R.id.lv_card), 0);
		SearchScoreActivity search = open(SearchScoreActivity.class);
		TestSession.click(search.findViewById(R.id.btn_search));
		typeOnPad(TestSession.shown(PasswordDialog2.class).passwordView, "808080");
		TestSession.toast("查询不到积分，请联系客服");
	}
}
