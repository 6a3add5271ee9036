/*
 * Wraps a CountDownTimer around a TextView. start saves the idle text, disables the view and lets
 * the ticks show a seconds label. onFinish and cancel both go through restore, which puts the
 * saved text back. The counting flag ties these steps together.
 */
package com.mr.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown of a "get SMS code" button, run by an android.os.CountDownTimer: while it runs the
 * button is disabled and shows the seconds left; when it ends, or is cancelled, the button is
 * enabled again with the text it had before.
 */
public class SmsCountDownTimer {

	private final TextView view;
	private final CountDownTimer timer;
	private CharSequence idleText;
	private boolean counting;

	public SmsCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
		this.view = view;
		this.timer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				showSecondsLeft(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				restore();
			}
		};
	}

	/**
	 * The context argument is not used.
	 */
	public SmsCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView view) {
		this(view, millisInFuture, countDownInterval);
	}

	/**
	 * Starts (or starts again) the countdown.
	 */
	public void start() {
		timer.cancel();
		// A restart while counting keeps the first saved text rather than saving the countdown
		// label.
		if (!counting) {
			idleText = view.getText();
			counting = true;
		}
		view.setEnabled(false);
		timer.start();
	}

	/**
	 * Stops the countdown and gives the button back its text.
	 */
	public void cancel() {
		timer.cancel();
		restore();
	}

	private void showSecondsLeft(long millisUntilFinished) {
		view.setEnabled(false);
		// The seconds round up: 59001 ms left shows 60, and 1 ms left shows 1.
		view.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	private void restore() {
		// Without an earlier start there is no saved text, so only the view is enabled.
		if (counting) {
			view.setText(idleText);
			counting = false;
		}
		view.setEnabled(true);
	}
}
