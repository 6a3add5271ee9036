/*
 * The RelativeLayout counterpart of the percent frame layout: the same helper wraps each measure
 * and layout pass, and children get params that carry a PercentLayoutInfo parsed from their
 * attributes. Unlike the frame version, it adds a Context-only constructor and takes its default
 * params from an overridable factory method.
 */
package com.mr.ui.view.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    /**
     * Assigned in every constructor because it needs this view; all three constructors build the
     * same kind of helper.
     */
    private final PercentLayoutHelper percentHelper;


    public PercentRelativeLayout(Context context) {
        super(context);
        percentHelper = new PercentLayoutHelper(this);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        percentHelper = new PercentLayoutHelper(this);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        percentHelper = new PercentLayoutHelper(this);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Delegates to createDefaultLayoutParams so a subclass can change the default without
        // touching the override the framework calls.
        return createDefaultLayoutParams();
    }

    /**
     * Overridden here so that we parse our own LayoutParams defined in {@link PercentRelativeLayout.LayoutParams}.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createDefaultLayoutParams() {
        // Children added without params fill the parent in both directions and still carry percent
        // info through getPercentLayoutInfo.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Order matters: the helper sees the specs before RelativeLayout measures, and a second
        // measure runs only if the helper asks for one after the first.
        percentHelper.adjustMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (percentHelper.shouldRemeasure()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // After the children are placed, the helper restores the params it works on during
        // measure, so the next measure pass starts from them.
        percentHelper.restoreOriginalParams();
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams implements PercentLayoutHelper.PercentLayoutParamsInfo {

        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentInfo = PercentLayoutHelper.createLayoutInfo(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            // This is null for params made from width and height. It is created on first request
            // so the helper never receives null.
            if (percentInfo == null) {
                percentInfo = new PercentLayoutHelper.PercentLayoutInfo();
            }
            return percentInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // Width and height are read by the helper instead of by the default attribute lookup.
            PercentLayoutHelper.fetchDimensions(this, a, widthAttr, heightAttr);
        }
    }
}
