/*
 * Holds a lazily made single instance that reads a stored flag once per run and then writes it
 * back as set, so only the run that first finds the flag missing reports a first launch.
 */
package com.mr.utils;

import com.mr.app.application.ApplicationController;
import com.mr.utils.prefs.SharedPrefs;

/**
 * Knows whether this is the app's first launch on the device (the splash screen then opens the
 * introduction). init() reads and records the launch; isFirstLaunch() answers for this run.
 */
public class AppConfigManager {

	private static final String KEY_LAUNCHED = "app_launched";
	private static AppConfigManager instance;

	private boolean firstLaunch;

	public static synchronized AppConfigManager getInstance() {
		if (instance == null) {
			instance = new AppConfigManager();
		}
		return instance;
	}

	/**
	 * Must run once per run, before isFirstLaunch is asked; until then isFirstLaunch returns
	 * false.
	 */
	public void init() {
		ApplicationController app = ApplicationController.getInstance();
		// The flag is read before the write below, so a second init in the same run would find it
		// set and report false.
		firstLaunch = !(Boolean) SharedPrefs.get(app, KEY_LAUNCHED, false);
		SharedPrefs.put(app, KEY_LAUNCHED, true);
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}
}
