package com.mr.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mr.utils.LogUtils;

/**
 * One receiver, registered by every screen, for the system broadcasts that the app is leaving
 * the foreground: the home or recent-apps key (ACTION_CLOSE_SYSTEM_DIALOGS) and the screen going
 * off. It logs them.
 */
public class HomeWatcherReceiver extends BroadcastReceiver {

	private static HomeWatcherReceiver instance;

	public static synchronized HomeWatcherReceiver getInstance() {
		if (instance == null) {
			instance = new HomeWatcherReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			LogUtils.log("home watcher: system dialogs closed, reason " + intent.getStringExtra("reason"));
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			LogUtils.log("home watcher: screen off");
		}
	}
}
