package com.mr.ui.activity.carddetail;

import static com.mr.testing.CardTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.bindphone.BindResultActivity;
import com.mr.ui.activity.bindphone.InputMemberCardActivity;
import com.mr.ui.activity.bindphone.InputPhoneActivity;
import com.mr.ui.activity.cardpackage.CardpackListActivity;
import com.mr.ui.activity.resetbindphone.BindNewPhoneActivity;
import com.mr.ui.activity.resetbindphone.CanReceiveMsgActivity;
import com.mr.ui.activity.resetbindphone.ChooseWayToResetActivity;
import com.mr.ui.activity.resetbindphone.ResetBindPhoneActivity;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.State;

/** The mobile bound to a member card, from the card's detail: bind one (J19), reset it both ways (J20). */
@RunWith(AppTestRunner.class)
public class MemberCardPhoneTest {

	/** The detail of the only card of the user's pocket. */
	private static ManageMemberCardActivity cardDetail(MainActivity main) throws Exception {
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> list.getAdapter().getCount() == 1);
		clickRow(list, 0);
		return open(ManageMemberCardActivity.class);
	}

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void bindAPhoneToAMemberCard() throws Exception {
		State.User user = signedIn("13900140001");
		MainActivity main = mainScreen(user);
		State.Card card = bound(memberCard("140000001", "314159", "PI314159", 100), user, 1);
		ManageMemberCardActivity detail = cardDetail(main);
		assertEquals("绑定手机", ((TextView) detail.findViewById(R.id.tv_bind_phone)).getText().toString());

		detail.findViewById(R.id.ll_bind_phone).performClick();
		InputMemberCardActivity cardScreen = open(InputMemberCardActivity.class);
		type(cardScreen, R.id.et_memberpwd, "314159");
		type(cardScreen, R.id.et_attestation, "PI314159");
		cardScreen.findViewById(R.id.btn_sure).performClick();
		InputPhoneActivity phoneScreen = open(InputPhoneActivity.class);
		type(phoneScreen, R.id.et_phone, "13700140001");
		phoneScreen.findViewById(R.id.btn_getcode).performClick();
		TestSession.waitFor(() -> smsTo("13700140001") != null);
		type(phoneScreen, R.id.et_msgcode, smsTo("13700140001"));
		phoneScreen.findViewById(R.id.btn_sure).performClick();
		open(BindResultActivity.class);
		assertEquals("13700140001", card.mobileNo);
	}

	@Test
	public void aWrongSmsCodeBindsNoPhone() throws Exception {
		State.User user = signedIn("13900140002");
		MainActivity main = mainScreen(user);
		State.Card card = bound(memberCard("140000002", "271828", "EU271828", 100), user, 1);
		cardDetail(main).findViewById(R.id.ll_bind_phone).performClick();
		InputMemberCardActivity cardScreen = open(InputMemberCardActivity.class);
		type(cardScreen, R.id.et_memberpwd, "271828");
		type(cardScreen, R.id.et_attestation, "EU271828");
		cardScreen.findViewById(R.id.btn_sure).performClick();
		InputPhoneActivity phoneScreen = open(InputPhoneActivity.class);
		type(phoneScreen, R.id.et_phone, "13700140002");
		phoneScreen.findViewById(R.id.btn_getcode).performClick();
		TestSession.waitFor(() -> smsTo("13700140002") != null);
		String wrong = smsTo("13700140002").equals("000000") ? "111111" : "000000";
		type(phoneScreen, R.id.et_msgcode, wrong);
		phoneScreen.findViewById(R.id.btn_sure).performClick();
		TestSession.waitFor(() -> "短信验证码错误".equals(lastToast()));
		assertEquals("", card.mobileNo);
	}

	@Test
	public void resetTheBoundPhoneByTheOldPhoneAndByTheCardPassword() throws Exception {
		State.User user = signedIn("13900140003");
		MainActivity main = mainScreen(user);
		State.Card card = bound(memberCard("140000003", "161803", "PH161803", 100), user, 1);
		card.mobileNo = "13700140003";
		ManageMemberCardActivity detail = cardDetail(main);
		assertEquals("重置绑定手机", ((TextView) detail.findViewById(R.id.tv_bind_phone)).getText().toString());
		detail.findViewById(R.id.ll_bind_phone).performClick();
		ChooseWayToResetActivity choose = open(ChooseWayToResetActivity.class);
		TestSession.waitFor(() -> "13700140003".equals(choose.extras.getString("mblNo")));

		// The old phone still receives SMS.
		choose.findViewById(R.id.tv_can_receive).performClick();
		CanReceiveMsgActivity oldPhone = open(CanReceiveMsgActivity.class);
		oldPhone.findViewById(R.id.btn_getcode).performClick();
		TestSession.waitFor(() -> smsTo("13700140003") != null);
		type(oldPhone, R.id.et_msgcode, smsTo("13700140003"));
		oldPhone.findViewById(R.id.btn_sure).performClick();
		BindNewPhoneActivity newPhone = open(BindNewPhoneActivity.class);
		type(newPhone, R.id.et_new_phone, "13700140004");
		newPhone.findViewById(R.id.btn_getcode).performClick();
		TestSession.waitFor(() -> smsTo("13700140004") != null);
		type(newPhone, R.id.et_msgcode, smsTo("13700140004"));
		newPhone.findViewById(R.id.btn_sure).performClick();
		assertNotNull(open(BindResultActivity.class));
		assertEquals("13700140004", card.mobileNo);

		// It does not: the card password and authentication code stand in for it.
		choose.findViewById(R.id.tv_not_receive).performClick();
		ResetBindPhoneActivity byPassword = open(ResetBindPhoneActivity.class);
		type(byPassword, R.id.et_new_phone, "13700140005");
		byPassword.findViewById(R.id.btn_getcode).performClick();
		TestSession.waitFor(() -> smsTo("13700140005") != null);
		type(byPassword, R.id.et_msgcode, smsTo("13700140005"));
		type(byPassword, R.id.et_memberpwd, "161803");
		type(byPassword, R.id.et_auto_code, "PH161803");
		byPassword.findViewById(R.id.btn_sure).performClick();
		open(BindResultActivity.class);
		assertEquals("13700140005", card.mobileNo);
	}
}
