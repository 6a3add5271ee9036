package com.syrilix.okpayment.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the older version that are open, oldest first. Each screen adds itself when
 * created and removes itself when destroyed, so a flow can close the screens that led to it.
 */
public class ActivityStack {

	private static final ActivityStack INSTANCE = new ActivityStack();

	private static final List<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		return INSTANCE;
	}

	/** Records a screen as open. */
	public static synchronized void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Forgets a screen that is closing. */
	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** Closes the screen and forgets it. */
	public static synchronized void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/** Closes every open screen of the class. */
	public static synchronized void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** Leaves the app: every open screen is closed. */
	public static synchronized void exitApp(Context context) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
	}
}
