/*
 * Drives the membership centre against the test backend, whose vipCodes map holds the upgrade
 * codes it accepts. The test seeds one code, tries an unknown code and then the seeded one. It
 * checks the user's vipLevel, the description text, and that the used code is gone from the map.
 * It then closes the centre with back and reopens it from the Mine tab, where a VIP sees the name
 * in place of the upgrade text.
 */
package com.mr.ui.activity.membershipservice;

import static com.mr.testing.TestSession.PAY_PASSWORD;
import static com.mr.testing.TestSession.click;
import static com.mr.testing.TestSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.dialog.UpgradeDialog;
import com.mr.ui.fragment.MainActivity;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.AccountMethods;
import server.State;

/** The membership centre: a VIP code upgrades the account; an unknown code does not; a VIP sees the name. */
@RunWith(AppTestRunner.class)
public class MembershipTest {

	@Test
	public void aVipCodeUpgradesTheMemberOnceAndAnUnknownOneIsRefused() throws Exception {
		State.User user = TestSession.user("13810005101", PAY_PASSWORD);
		// The name is written while holding the lock of the shared state object. The centre shows
		// this name once the user is a VIP.
		synchronized (TestSession.state()) {
			user.userName = "王会员";
		}
		AccountMethods.vipCodes.put("VIP5101", "99");
		TestSession.click(TestSession.mine(user).findViewById(R.id.tvf_vipcenter));
		MembershipActivity centre = TestSession.open(MembershipActivity.class);
		assertEquals("普通会员", ((TextView) centre.findViewById(R.id.tv_vip_des)).getText().toString());

		type(centre, R.id.et_input_code, "VIP0000");
		click(centre, R.id.btn_changelevel);
		TestSession.toast("会员升级码无效");
		// An unknown code brings a toast saying the upgrade code is invalid and leaves vipLevel at
		// 0.
		assertEquals("0", user.vipLevel);

		type(centre, R.id.et_input_code, "VIP5101");
		click(centre, R.id.btn_changelevel);
		TestSession.click(TestSession.shown(UpgradeDialog.class).confirmButton);
		assertEquals("恭喜您成为VIP会员", ((TextView) centre.findViewById(R.id.tv_vip_des)).getText().toString());
		assertEquals("99", user.vipLevel);
		// The seeded code maps to level 99 and is removed once used, so it cannot upgrade anyone a
		// second time.
		assertFalse(AccountMethods.vipCodes.containsKey("VIP5101"));

		// Keys other than back go on to the device (here its volume); back closes the centre.
		assertFalse(centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		centre.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(centre.isFinishing());
		MainActivity mine = TestSession.mine(user);
		// The Mine tab marks the VIP once its query of the user is answered.
		TestSession.waitFor(() -> mine.findViewById(R.id.iv_is_vip) != null && mine.findViewById(R.id.iv_is_vip).isShown());
		TestSession.click(mine.findViewById(R.id.tvf_vipcenter));
		MembershipActivity vip = TestSession.open(MembershipActivity.class);
		// Reopened for a VIP, the centre shows the user's name where the ordinary-member text was.
		assertEquals("王会员", ((TextView) vip.findViewById(R.id.tv_vip_des)).getText().toString());
	}
}
