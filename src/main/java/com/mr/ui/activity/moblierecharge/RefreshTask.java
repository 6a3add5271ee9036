/*
 * Only posts from the timer thread; reading and lowering countdown and the result requests all
 * happen on the main thread.
 */
package com.mr.ui.activity.moblierecharge;

import android.text.TextUtils;

import java.util.TimerTask;

/**
 * Runs once a second on RechargeResultActivity's timer: takes a second off its countdown on the main thread
 * and, when it reaches zero, stops the timer and asks for the order's result, the phone top-up
 * result for the top-up types ("手机充值", "固话充值", "话费") and the life payment result for any
 * other type.
 */
class RefreshTask extends TimerTask {

	private final RechargeResultActivity activity;

	RefreshTask(RechargeResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing() || --activity.countdown > 0) {
					return;
				}
				// The timer is cancelled before the result request, so it schedules no further
				// ticks.
				activity.timer.cancel();
				// TextUtils.equals is null-safe, so a null type gets the life payment result.
				if (TextUtils.equals(activity.type, "手机充值") || TextUtils.equals(activity.type, "固话充值")
						|| TextUtils.equals(activity.type, "话费")) {
					activity.requestMblResult();
				} else {
					activity.requestLifePayResult();
				}
			}
		});
	}
}
