package com.mr.ui.activity.vipservice;

import static com.mr.testing.CardTesting.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import server.State;

/** The OK card services of the home screen: a card's password (J21) and points (J22). */
@RunWith(AppTestRunner.class)
public class CardServicesTest {

	/** The user's member cards for the service picked on the OK card services screen. */
	private static MemberCardListActivity memberCards(MainActivity main, int service) throws Exception {
		clickHomeItem(main, 4);
		VipServiceActivity services = open(VipServiceActivity.class);
		services.findViewById(service).performClick();
		MemberCardListActivity cards = open(MemberCardListActivity.class);
		ListView list = cards.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> list.getAdapter().getCount() == 1);
		return cards;
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void changeAMemberCardsPassword() throws Exception {
		State.User user = signedIn("13900150001");
		MainActivity main = mainScreen(user);
		State.Card card = bound(memberCard("150000001", "123123", "CD123123", 100), user, 1);
		bound(pointCard("150000000000001", "PT15000000000001", "1111", 100), user, 2);
		MemberCardListActivity cards = memberCards(main, R.id.ll_pwd_manager);

		clickRow((ListView) cards.findViewById(R.id.lv_card), 0);
		InputOldPwdActivity oldPwd = open(InputOldPwdActivity.class);
		assertEquals("150000001", ((TextView) oldPwd.findViewById(R.id.et_card_no)).getText().toString());
		type(oldPwd, R.id.et_memberpwd, "123123");
		oldPwd.findViewById(R.id.btn_sure).performClick();
		InputNewPwdActivity newPwd = open(InputNewPwdActivity.class);
		type(newPwd, R.id.et_newpwd, "456456");
		type(newPwd, R.id.et_confirmpwd, "456456");
		newPwd.findViewById(R.id.btn_sure).performClick();
		TestSession.waitFor(() -> lastDialog() instanceof MessageDialog && lastDialog().isShowing());
		assertEquals("会员卡密码修改成功", ((MessageDialog) lastDialog()).messageView.getText().toString());
		assertEquals("456456", card.password);
	}

	@Test
	public void aWrongOldPasswordOrTwoDifferentNewOnesChangeNothing() throws Exception {
		State.User user = signedIn("13900150002");
		MainActivity main = mainScreen(user);
		State.Card card = bound(memberCard("150000002", "777888", "CD777888", 100), user, 1);
		MemberCardListActivity cards = memberCards(main, R.id.ll_pwd_manager);
		clickRow((ListView) cards.findViewById(R.id.lv_card), 0);
		InputOldPwdActivity oldPwd = open(InputOldPwdActivity.class);

		type(oldPwd, R.id.et_memberpwd, "777889");
		oldPwd.findViewById(R.id.btn_sure).performClick();
		TestSession.waitFor(() -> "会员卡密码错误".equals(lastToast()));

		type(oldPwd, R.id.et_memberpwd, "777888");
		oldPwd.findViewById(R.id.btn_sure).performClick();
		InputNewPwdActivity newPwd = open(InputNewPwdActivity.class);
		int updates = calls("UpdateOkCrdPswd");
		type(newPwd, R.id.et_newpwd, "111222");
		type(newPwd, R.id.et_confirmpwd, "111223");
		newPwd.findViewById(R.id.btn_sure).performClick();
		assertEquals("两次输入密码不一致", lastToast());
		assertEquals(updates, calls("UpdateOkCrdPswd"));
		assertEquals("777888", card.password);
	}

	@Test
	public void queryAMemberCardsPoints() throws Exception {
		State.User user = signedIn("13900150003");
		MainActivity main = mainScreen(user);
		bound(memberCard("150000003", "909090", "CD909090", 100), user, 1).points = 520;
		MemberCardListActivity cards = memberCards(main, R.id.ll_score);

		clickRow((ListView) cards.findViewById(R.id.lv_card), 0);
		SearchScoreActivity search = open(SearchScoreActivity.class);
		search.findViewById(R.id.btn_search).performClick();
		int toasts = ShadowToast.shownToastCount();
		typeOnPad(((PasswordDialog2) lastDialog()).passwordView, "909091");
		TestSession.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("会员卡密码错误", lastToast());
		// The pad opens again empty and takes the right password.
		search.findViewById(R.id.btn_search).performClick();
		typeOnPad(((PasswordDialog2) lastDialog()).passwordView, "909090");
		SearchScoreResultActivity result = open(SearchScoreResultActivity.class);
		assertEquals("当前会员卡积分520", ((TextView) result.findViewById(R.id.tv_score)).getText().toString());
	}

	@Test
	public void aCardWithoutPointsIsTold() throws Exception {
		State.User user = signedIn("13900150004");
		MainActivity main = mainScreen(user);
		bound(memberCard("150000004", "808080", "CD808080", 100), user, 1);
		MemberCardListActivity cards = memberCards(main, R.id.ll_score);

		clickRow((ListView) cards.findViewById(R.id.lv_card), 0);
		SearchScoreActivity search = open(SearchScoreActivity.class);
		search.findViewById(R.id.btn_search).performClick();
		typeOnPad(((PasswordDialog2) lastDialog()).passwordView, "808080");
		TestSession.waitFor(() -> "查询不到积分，请联系客服".equals(lastToast()));
	}
}
