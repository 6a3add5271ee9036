/*
 * Drives SmsCountDownTimer on Robolectric's paused main looper, moving virtual time forward step
 * by step. While the count runs, the button must stay disabled and show the seconds left. When the
 * count ends or is cancelled, the button must be enabled again with its earlier text. Both
 * constructors are used: (button, total, interval) and (context, total, interval, button).
 */
package com.mr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.mr.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class SmsCountDownTimerTest {

	@Test
	public void theButtonCountsDownDisabledAndComesBackWithItsText() {
		Button button = new Button(RuntimeEnvironment.getApplication());
		button.setText("获取验证码");
		SmsCountDownTimer timer = new SmsCountDownTimer(button, 60 * 1000, 1000);

		timer.start();
		// start posts its first tick, and idle runs it without moving the clock, so 60000 ms
		// remain and the text reads 60.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(button.isEnabled());
		assertEquals("60秒后重新获取", button.getText().toString());

		// After 15 s of virtual time, 60 − 15 = 45 seconds remain.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertFalse(button.isEnabled());
		assertEquals("45秒后重新获取", button.getText().toString());

		// 15 + 46 = 61 s, past the 60 s length, so the finish has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}

	@Test
	public void cancellingGivesTheButtonBack() {
		Button button = new Button(RuntimeEnvironment.getApplication());
		button.setText("获取验证码");
		SmsCountDownTimer timer = new SmsCountDownTimer(RuntimeEnvironment.getApplication(), 60000L, 1000L, button);

		timer.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		timer.cancel();
		// Idling past the full 60 s shows that no late tick or finish changes the button after
		// cancel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(button.isEnabled());
		assertEquals("获取验证码", button.getText().toString());
	}
}
