/*
 * Starts WXEntryActivity with command types 3 and 4, the two that the WechatHandlerActivity stub
 * dispatches, and checks what the app does with each. For 3 it must start SplashActivity and
 * close. For 4 it must show the message's extInfo text as a toast, which is read back through
 * TestSession.
 */
package com.syrilix.okpayment.android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mr.testing.AppTestRunner;
import com.mr.testing.TestSession;
import com.mr.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

@RunWith(AppTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void weChatBringsTheAppForwardAndShowsItsMessage() throws Exception {
		Intent fromWeChat = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		fromWeChat.putExtra(WechatHandlerActivity.EXTRA_COMMAND, 3);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
		// getNextStartedActivity hands back the oldest started intent not yet taken, so this is
		// the first activity the entry started.
		Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), launched.getComponent().getClassName());
		// The handler base calls finish after every command, so this holds whatever the subclass
		// does.
		assertTrue(entry.isFinishing());

		Intent show = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
		show.putExtra(WechatHandlerActivity.EXTRA_COMMAND, 4);
		show.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "OK支付");
		Robolectric.buildActivity(WXEntryActivity.class, show).setup();
		assertEquals("OK支付", TestSession.nextToast());
	}
}
