/*
 * Concrete PullToRefreshBase that wraps a plain ListView and judges readiness from the list's
 * visible child views.
 */
package com.mr.ui.view.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        // An empty list counts as being at its top. Otherwise the first row must be position 0
        // with its top not scrolled above the top padding.
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        int count = listView.getChildCount();
        // An empty list never starts a pull-up load.
        if (count == 0) {
            return false;
        }
        // Ready only when the last row is shown with its bottom inside the bottom padding, meaning
        // the list cannot scroll further down.
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && listView.getChildAt(count - 1).getBottom()
                <= listView.getHeight() - listView.getPaddingBottom();
    }
}
