package com.mr.ui.activity.membershipservice;

import static com.mr.testing.TestSession.PAY_PASSWORD;
import static com.mr.testing.TestSession.click;
import static com.mr.testing.TestSession.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.mr.testing.TestSession;
import com.mr.testing.AppTestRunner;
import com.mr.ui.dialog.UpgradeDialog;
import com.syrilix.okpayment.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import server.AccountMethods;
import server.State;

/** J51 the membership centre: a VIP code upgrades the account; an unknown code does not. */
@RunWith(AppTestRunner.class)
public class MembershipTest {

	@Test
	public void aVipCodeUpgradesTheMemberOnceAndAnUnknownOneIsRefused() throws Exception {
		State.User user = TestSession.user("13810005101", PAY_PASSWORD);
		AccountMethods.vipCodes.put("VIP5101", "99");
		TestSession.click(TestSession.mine(user).findViewById(R.id.tvf_vipcenter));
		MembershipActivity centre = TestSession.open(MembershipActivity.class);
		assertEquals("普通会员", ((TextView) centre.findViewById(R.id.tv_vip_des)).getText().toString());

		type(centre, R.id.et_input_code, "VIP0000");
		click(centre, R.id.btn_changelevel);
		TestSession.toast("会员升级码无效");
		assertEquals("0", user.vipLevel);

		type(centre, R.id.et_input_code, "VIP5101");
		click(centre, R.id.btn_changelevel);
		TestSession.click(TestSession.shown(UpgradeDialog.class).confirmButton);
		assertEquals("恭喜您成为VIP会员", ((TextView) centre.findViewById(R.id.tv_vip_des)).getText().toString());
		assertEquals("99", user.vipLevel);
		assertFalse(AccountMethods.vipCodes.containsKey("VIP5101"));
	}
}
