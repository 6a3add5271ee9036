/*
 * Resizes a layout's children to fractions of its content area during measuring. createLayoutInfo
 * turns "NN%" attributes into a PercentLayoutInfo, which the child's LayoutParams exposes through
 * PercentLayoutParamsInfo. The host layout calls adjustMeasure before measuring its children,
 * which writes pixel sizes into their params. After measuring it calls shouldRemeasure, which
 * turns too-small wrap_content children back to wrap_content for one more measure.
 * restoreOriginalParams puts the children's own sizes back. Until that restore, the params hold
 * computed pixels.
 */
package com.mr.ui.view.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the children of PercentFrameLayout and PercentRelativeLayout sizes in percent of the
 * parent: app:layout_widthPercent="50%" and app:layout_heightPercent="25%".
 */
public class PercentLayoutHelper {

    /**
     * Attributes are read by name from the res-auto namespace, so no styleable entry is needed for
     * them.
     */
    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    /** Implemented by the LayoutParams of the percent layouts. */
    public interface PercentLayoutParamsInfo {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** One child's percent sizes; a negative value means not set. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;

        /** The child's own width and height, kept while the percent ones are applied. */
        int preservedWidth;
        int preservedHeight;
        boolean applied;

        void applyTo(ViewGroup.LayoutParams params, int parentWidth, int parentHeight) {
            if (!applied) {
                preservedWidth = params.width;
                preservedHeight = params.height;
                applied = true;
            }
            // Each dimension is replaced only when its percent is set. For example, widthPercent
            // 0.5 with a content width of 721 gives Math.round(360.5) = 361 px.
            if (widthPercent >= 0) {
                params.width = Math.round(parentWidth * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = Math.round(parentHeight * heightPercent);
            }
        }

        void restore(ViewGroup.LayoutParams params) {
            if (applied) {
                params.width = preservedWidth;
                params.height = preservedHeight;
                applied = false;
            }
        }
    }

    /** Reads the percent attributes of one child; null when it has none. */
    public static PercentLayoutInfo createLayoutInfo(Context context, AttributeSet attrs) {
        float widthPercent = parsePercent(attrs.getAttributeValue(APP_NAMESPACE, "layout_widthPercent"));
        float heightPercent = parsePercent(attrs.getAttributeValue(APP_NAMESPACE, "layout_heightPercent"));
        // A child with neither attribute gets null, and the helper's loops skip it.
        if (widthPercent < 0 && heightPercent < 0) {
            return null;
        }
        PercentLayoutInfo info = new PercentLayoutInfo();
        info.widthPercent = widthPercent;
        info.heightPercent = heightPercent;
        return info;
    }

    /** "50%" gives 0.5; a missing or malformed value gives -1. */
    private static float parsePercent(String value) {
        if (value == null || !value.endsWith("%")) {
            return -1f;
        }
        try {
            // For example, "25 %" trims to "25" and gives 0.25. "-10%" gives -0.1, which is
            // negative and so counts as not set.
            return Float.parseFloat(value.substring(0, value.length() - 1).trim()) / 100f;
        } catch (NumberFormatException e) {
            return -1f;
        }
    }

    /**
     * Reads layout_width and layout_height, letting either be left out when a percent is given
     * instead.
     */
    public static void fetchDimensions(ViewGroup.LayoutParams params, TypedArray array,
                                       int widthAttr, int heightAttr) {
        // A default of 0 instead of an exception lets either attribute be left out. A percent then
        // overrides that 0 in adjustMeasure; without a percent, the size stays 0.
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }

    /** Turns the children's percent sizes into pixels of the size the parent is measured at. */
    public void adjustMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Padding is subtracted, so percents are of the content area. For example, a 400 px
        // measure size with 20 px side padding gives 360, and 50% of that is 180.
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
                - host.getPaddingLeft() - host.getPaddingRight();
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)
                - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            PercentLayoutInfo info = infoOf(params);
            if (info != null) {
                info.applyTo(params, parentWidth, parentHeight);
            }
        }
    }

    /**
     * True when a child with a percent size measured too small for its content; that size is
     * then changed to wrap_content for the second measure.
     */
    public boolean shouldRemeasure() {
        boolean remeasure = false;
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            PercentLayoutInfo info = infoOf(params);
            if (info == null) {
                continue;
            }
            // Only a child whose own size was wrap_content falls back. A fixed or match_parent
            // child keeps its percent size even when too small.
            if (info.widthPercent >= 0 && info.preservedWidth == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (child.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                remeasure = true;
            }
            if (info.heightPercent >= 0 && info.preservedHeight == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (child.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                remeasure = true;
            }
        }
        return remeasure;
    }

    /** Puts back the children's own sizes after layout. */
    public void restoreOriginalParams() {
        for (int i = 0; i < host.getChildCount(); i++) {
            ViewGroup.LayoutParams params = host.getChildAt(i).getLayoutParams();
            PercentLayoutInfo info = infoOf(params);
            if (info != null) {
                info.restore(params);
            }
        }
    }

    /**
     * Params that do not implement PercentLayoutParamsInfo have no percent info.
     */
    private static PercentLayoutInfo infoOf(ViewGroup.LayoutParams params) {
        return params instanceof PercentLayoutParamsInfo
                ? ((PercentLayoutParamsInfo) params).getPercentLayoutInfo() : null;
    }
}
