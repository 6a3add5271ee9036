/*
 * A process-wide singleton list of live activities. All its methods are synchronized, so adds,
 * removes and the logout sweep never overlap.
 */
package com.mr.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens open in this session. Each screen adds itself when created and removes itself when
 * destroyed; a logout closes them all.
 */
public class SessionManager {

	private static final SessionManager INSTANCE = new SessionManager();

	private final List<Activity> activities = new ArrayList<Activity>();

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Records a screen as open.
	 */
	public synchronized void addActivity(Activity activity) {
		// Null and repeated adds are ignored, so each screen appears once.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Forgets a screen that is closing.
	 */
	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Ends the session's screens: every open screen is finished and forgotten. A screen started
	 * just before (the login screen) is not created yet, so it stays.
	 */
	public synchronized void clear() {
		// The list is copied and emptied before anything is finished. removeActivity calls from
		// closing screens then find nothing to remove, and the loop walks a copy that nothing
		// changes.
		List<Activity> open = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
