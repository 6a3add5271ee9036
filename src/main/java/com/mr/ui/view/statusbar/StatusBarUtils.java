/*
 * Static helpers that colour an activity's status bar and can darken it for a while, remembering
 * the previous colour of each Window in a weak map. All painting goes through paint, which does
 * nothing below Lollipop.
 */
package com.mr.ui.view.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Status bar colouring of an Activity (Android 5.0 and later; older systems keep their bar).
 */
public final class StatusBarUtils {

	/** Colour each window had before setTranslucent, for restoreColor. */
	private static final Map<Window, Integer> savedColors = new WeakHashMap<Window, Integer>();

	private StatusBarUtils() {
	}

	/** Paints the status bar with the colour resource colorRes. */
	public static void setStatusBarColor(Activity activity, int colorRes) {
		paint(activity.getWindow(), activity.getResources().getColor(colorRes));
	}

	/**
	 * Covers the status bar with black at the given alpha (0-255), keeping the current colour for
	 * restoreColor.
	 */
	public static void setTranslucent(Activity activity, int alpha) {
		// Checked before saving too, because getStatusBarColor exists only from Lollipop on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// Only the first call saves a colour. After setTranslucent with 100 and then with 200,
		// restoreColor still brings back the colour from before the first call.
		if (!savedColors.containsKey(window)) {
			savedColors.put(window, window.getStatusBarColor());
		}
		// For example, alpha 128 gives a half-transparent black.
		paint(window, Color.argb(alpha, 0, 0, 0));
	}

	/** Gives back the colour the status bar had before setTranslucent; does nothing otherwise. */
	public static void restoreColor(Activity activity) {
		// Removing the entry means a second restoreColor does nothing, and the next setTranslucent
		// saves a colour again.
		Integer color = savedColors.remove(activity.getWindow());
		if (color != null) {
			paint(activity.getWindow(), color);
		}
	}

	private static void paint(Window window, int color) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		// setStatusBarColor only takes effect with the translucent-status flag cleared and the
		// system-bar-background flag set.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}
}
