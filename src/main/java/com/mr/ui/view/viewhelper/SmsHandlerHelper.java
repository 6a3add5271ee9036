/*
 * The handler posts itself one TICK message per second. Each tick moves the circle one step and
 * posts the next, until 60 have passed. The elapsed count is the only state, and start() resets
 * it.
 */
package com.mr.ui.view.viewhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.mr.ui.view.CircleProgressBarView;

/**
 * 60-second countdown after an SMS code was sent: the "get code" button is hidden and the circle
 * counts down in its place; at the end the button comes back enabled.
 */
@SuppressLint("HandlerLeak")
public class SmsHandlerHelper extends Handler {

	private static final int SECONDS = 60;
	private static final int TICK = 1;

	private final Button button;
	private final CircleProgressBarView progressBar;
	private int elapsed;

	public SmsHandlerHelper(Button button, CircleProgressBarView progressBar) {
		// Bound to the main looper, so ticks run on the UI thread and may touch the views whatever
		// thread built the helper.
		super(Looper.getMainLooper());
		this.button = button;
		this.progressBar = progressBar;
	}

	/** Starts (or restarts) the countdown from 60 seconds. */
	void start() {
		// Dropping a pending tick first keeps a restart from running two chains of ticks at once.
		removeMessages(TICK);
		elapsed = 0;
		button.setEnabled(false);
		button.setVisibility(View.GONE);
		progressBar.setMaxProgress(SECONDS);
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		sendEmptyMessageDelayed(TICK, 1000);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != TICK) {
			return;
		}
		elapsed++;
		// Ticks 1 to 59 advance the circle; the 60th, about 60 seconds after start, restores the
		// button and posts no further tick.
		if (elapsed < SECONDS) {
			progressBar.setProgress(elapsed);
			sendEmptyMessageDelayed(TICK, 1000);
		} else {
			progressBar.setVisibility(View.GONE);
			button.setVisibility(View.VISIBLE);
			button.setEnabled(true);
		}
	}
}
