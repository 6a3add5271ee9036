/*
 * Static dp-to-pixel conversion for views that set their sizes in code.
 */
package com.mr.ui.view;

import android.content.Context;

/**
 * Converts density-independent pixels to screen pixels for sizes set in code.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Returns the pixel size of dpValue dp on this screen, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result: 15 dp at density 1.5 gives 22.5 + 0.5, so
        // 23 px.
        return (int) (dpValue * density + 0.5f);
    }
}
