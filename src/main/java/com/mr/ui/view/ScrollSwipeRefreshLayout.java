/*
 * SwipeRefreshLayout that handles its own touch events only while an attached view group is
 * scrolled to within 1 px of its top, so pulling to refresh works only at the top of that content.
 * With no view group attached it behaves as the base class does.
 */
package com.mr.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class ScrollSwipeRefreshLayout extends SwipeRefreshLayout {

    private ViewGroup viewGroup;

    public ScrollSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ScrollSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewGroup != null) {

            // Allows 1 px of scroll as still at the top; otherwise false is returned and the
            // refresh gesture gets no events.
            if (viewGroup.getScrollY() <= 1) {
                return super.onTouchEvent(event);
            } else {
                return false;
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

}
