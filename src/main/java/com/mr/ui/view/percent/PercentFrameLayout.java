/*
 * A FrameLayout whose measure and layout passes are wrapped by a PercentLayoutHelper bound to this
 * view, with child layout params that carry a PercentLayoutInfo built from their XML attributes.
 * Each onMeasure lets the helper see the specs first, runs the normal FrameLayout measure, and
 * repeats that measure once when the helper asks. onLayout then hands control back to the helper
 * after the children are placed.
 */
package com.mr.ui.view.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 百分比布局
 */
public class PercentFrameLayout extends FrameLayout {

    private final PercentLayoutHelper percentHelper = new PercentLayoutHelper(this);

    public PercentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected PercentFrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper is called before the framework pass so that pass measures children with
        // whatever the helper has applied.
        percentHelper.adjustMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A second full measure runs only when the helper reports that one is needed; otherwise
        // one pass is enough.
        if (percentHelper.shouldRemeasure()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super.onLayout, once the children are positioned, and pairs with
        // adjustMeasure so the params are back in their restored state before the next measure.
        percentHelper.restoreOriginalParams();
    }

    public static class LayoutParams extends FrameLayout.LayoutParams implements
            PercentLayoutHelper.PercentLayoutParamsInfo {

        private PercentLayoutHelper.PercentLayoutInfo percentInfo;


        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            percentInfo = PercentLayoutHelper.createLayoutInfo(context,attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            // Params built from width and height alone have no info yet, so one is created on
            // first request and callers always get a non-null object.
            if (percentInfo == null) {
                percentInfo = new PercentLayoutHelper.PercentLayoutInfo();
            }
            return percentInfo;
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // The helper reads layout_width and layout_height in place of the framework's default
            // lookup.
            PercentLayoutHelper.fetchDimensions(this, a, widthAttr, heightAttr);
        }
    }
}
