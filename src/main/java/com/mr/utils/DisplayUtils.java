/*
 * Converts sizes using the display metrics of the context's resources, rounding to whole pixels.
 */
package com.mr.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen density helpers: dp and sp to pixels, and the density itself.
 */
public class DisplayUtils {

	public static int spToPx(Context context, int sp) {
		// applyDimension with SP also applies the user's font scale, which dpToPx does not.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()));
	}

	public static int dpToPx(Context context, float dp) {
		// Example: 3 dp at density 1.5 is 4.5, which rounds to 5.
		return Math.round(dp * getDensity(context));
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
