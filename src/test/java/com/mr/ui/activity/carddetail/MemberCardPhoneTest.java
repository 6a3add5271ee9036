/*
 * Drives the app's member-card phone-binding screens end to end and checks the result on the
 * server-side card record. Each test creates a user, opens the home screen for them and binds a
 * single member card, then walks the card detail into one of the flows. The card password and
 * authentication code typed later are the second and third values given to memberCard, and each
 * SMS code is read back with sms for the same phone number. Every test uses its own user, card and
 * phone numbers.
 */
package com.mr.ui.activity.carddetail;

import static com.mr.testing.TestSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

/** The mobile bound to a member card, from the card's detail: bind one, reset it both ways. */
@RunWith(AppTestRunner.class)
public class MemberCardPhoneTest {

	/** The detail of the only card of the user's pocket. */
	private static ManageMemberCardActivity cardDetail(MainActivity main) throws Exception {
		// Row 0 of the home screen leads to the card list. The wait holds only once exactly one
		// card is listed, so a caller must have bound exactly one card to the user.
		clickHomeItem(main, 0);
		CardpackListActivity pocket = open(CardpackListActivity.class);
		ListView list = pocket.findViewById(R.id.lv_card);
		TestSession.waitFor(() -> count(list) == 1);
		clickRow(list, 0);
		return open(ManageMemberCardActivity.class);
	}

	@Test
	public void bindAPhoneToAMemberCard() throws Exception {
		State.User user = user("13900140001", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card card = bound(memberCard("140000001", "314159", "PI314159", 100), user, 1);
		ManageMemberCardActivity detail = cardDetail(main);
		// The label reads "bind phone" here because the card has not been given a mobile yet;
		// compare the reset label in the third test.
		assertEquals("绑定手机", ((TextView) detail.findViewById(R.id.tv_bind_phone)).getText().toString());

		TestSession.click(detail.findViewById(R.id.ll_bind_phone));
		InputMemberCardActivity cardScreen = open(InputMemberCardActivity.class);
		type(cardScreen, R.id.et_memberpwd, "314159");
		type(cardScreen, R.id.et_attestation, "PI314159");
		TestSession.click(cardScreen.findViewById(R.id.btn_sure));
		InputPhoneActivity phoneScreen = open(InputPhoneActivity.class);
		type(phoneScreen, R.id.et_phone, "13700140001");
		TestSession.click(phoneScreen.findViewById(R.id.btn_getcode));
		type(phoneScreen, R.id.et_msgcode, sms("13700140001"));
		TestSession.click(phoneScreen.findViewById(R.id.btn_sure));
		open(BindResultActivity.class);
		// The check reads the server's card record, not the screen, and runs after the result
		// screen has opened.
		assertEquals("13700140001", card.mobileNo);
	}

	@Test
	public void aWrongSmsCodeBindsNoPhone() throws Exception {
		State.User user = user("13900140002", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card card = bound(memberCard("140000002", "271828", "EU271828", 100), user, 1);
		TestSession.click(cardDetail(main).findViewById(R.id.ll_bind_phone));
		InputMemberCardActivity cardScreen = open(InputMemberCardActivity.class);
		type(cardScreen, R.id.et_memberpwd, "271828");
		type(cardScreen, R.id.et_attestation, "EU271828");
		TestSession.click(cardScreen.findViewById(R.id.btn_sure));
		InputPhoneActivity phoneScreen = open(InputPhoneActivity.class);
		type(phoneScreen, R.id.et_phone, "13700140002");
		TestSession.click(phoneScreen.findViewById(R.id.btn_getcode));
		// Picks a code that cannot match the one sent: if the real code is "000000" the test types
		// "111111", otherwise it types "000000".
		String wrong = sms("13700140002").equals("000000") ? "111111" : "000000";
		type(phoneScreen, R.id.et_msgcode, wrong);
		TestSession.click(phoneScreen.findViewById(R.id.btn_sure));
		TestSession.toast("短信验证码错误");
		// The rejected code must leave the card's mobile as it was when the card was created.
		assertEquals("", card.mobileNo);
	}

	@Test
	public void resetTheBoundPhoneByTheOldPhoneAndByTheCardPassword() throws Exception {
		State.User user = user("13900140003", PAY_PASSWORD);
		MainActivity main = home(user);
		State.Card card = bound(memberCard("140000003", "161803", "PH161803", 100), user, 1);
		// The mobile is set on the server record before the detail opens, so the detail shows the
		// reset label and starts the reset flow instead of binding.
		card.mobileNo = "13700140003";
		ManageMemberCardActivity detail = cardDetail(main);
		assertEquals("重置绑定手机", ((TextView) detail.findViewById(R.id.tv_bind_phone)).getText().toString());
		TestSession.click(detail.findViewById(R.id.ll_bind_phone));
		ChooseWayToResetActivity choose = open(ChooseWayToResetActivity.class);
		// The choice screen gets the old mobile through its extras under "mblNo". The test waits
		// for it before picking a route.
		TestSession.waitFor(() -> "13700140003".equals(choose.extras.getString("mblNo")));

		// The old phone still receives SMS.
		TestSession.click(choose.findViewById(R.id.tv_can_receive));
		CanReceiveMsgActivity oldPhone = open(CanReceiveMsgActivity.class);
		TestSession.click(oldPhone.findViewById(R.id.btn_getcode));
		type(oldPhone, R.id.et_msgcode, sms("13700140003"));
		TestSession.click(oldPhone.findViewById(R.id.btn_sure));
		BindNewPhoneActivity newPhone = open(BindNewPhoneActivity.class);
		type(newPhone, R.id.et_new_phone, "13700140004");
		TestSession.click(newPhone.findViewById(R.id.btn_getcode));
		type(newPhone, R.id.et_msgcode, sms("13700140004"));
		TestSession.click(newPhone.findViewById(R.id.btn_sure));
		assertNotNull(open(BindResultActivity.class));
		assertEquals("13700140004", card.mobileNo);

		// It does not: the card password and authentication code stand in for it.
		TestSession.click(choose.findViewById(R.id.tv_not_receive));
		ResetBindPhoneActivity byPassword = open(ResetBindPhoneActivity.class);
		type(byPassword, R.id.et_new_phone, "13700140005");
		TestSession.click(byPassword.findViewById(R.id.btn_getcode));
		type(byPassword, R.id.et_msgcode, sms("13700140005"));
		type(byPassword, R.id.et_memberpwd, "161803");
		// The authentication code goes with the card password 161803 that the card was created
		// with.
		type(byPassword, R.id.et_auto_code, "PH161803");
		TestSession.click(byPassword.findViewById(R.id.btn_sure));
		open(BindResultActivity.class);
		assertEquals("13700140005", card.mobileNo);
	}
}
