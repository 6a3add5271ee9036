/*
 * On a new adapter or a DataSetObserver notice, dataChanged is set and the next measure or layout
 * rebuilds one child per item, all kept at once. onLayout places them left to right and sums their
 * widths into contentWidth. Scrolling uses the view's own scrollX, held between 0 and contentWidth
 * minus the view width. All touches pass through dispatchTouchEvent to a GestureDetector that
 * drags the row and turns taps into performItemClick; once a drag starts, onInterceptTouchEvent
 * takes the rest of the gesture from the children.
 */
package com.mr.ui.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * AdapterView that lays its adapter's items out side by side in one row and scrolls sideways;
 * a tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * True means the children no longer match the adapter; it starts true so the first measure
     * builds them.
     */
    private boolean dataChanged = true;
    /**
     * Padding plus all child widths, set in onLayout; it is 0 until the first layout, so
     * scrollToClamped allows no scrolling before then.
     */
    private int contentWidth;
    /**
     * Reset on every ACTION_DOWN and set by onScroll; onInterceptTouchEvent reads it.
     */
    private boolean scrolling;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only flags and schedules; the rebuild itself happens in the next onMeasure or
            // onLayout.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report the scrolls and taps
                // that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolling = true;
                // distanceX is the previous x minus the current one, so a finger moving 30 px left
                // gives 30 and raises scrollX by 30, bringing later items into view.
                scrollToClamped(getScrollX() + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the scroll offset to reach the content coordinates the children are laid
                // out in; e.g. a tap at 50 with scrollX 300 checks 350 and hits a child spanning
                // 300 to 400.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index serves as the adapter position, which holds because
                        // rebuildChildren adds exactly one child per item, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        dataChanged = true;
        // A new adapter always starts scrolled to the far left.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked, so there is never a selected view.
        return null;
    }

    @Override
    public void setSelection(int position) {
        // Brings the item's left edge to the view's left, clamped at the end of the content;
        // positions outside the present children are ignored.
        if (position >= 0 && position < getChildCount()) {
            scrollToClamped(getChildAt(position).getLeft());
        }
    }

    private void scrollToClamped(int x) {
        // The largest offset is how far the content overhangs the view; e.g. 900 px of content in
        // a 600 px view allows 0..300, and content narrower than the view allows only 0.
        int max = Math.max(0, contentWidth - getWidth());
        scrollTo(Math.max(0, Math.min(max, x)), 0);
    }

    /** Makes one child per adapter item, reusing the present children as convert views. */
    private void rebuildChildren() {
        int count = adapter == null ? 0 : adapter.getCount();
        // The old children are saved before removal so getView can recycle them at the same index.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // The InLayout calls add and remove without requesting another layout, since this runs
        // inside measure or layout.
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            // Child i is offered old child i as convertView; surplus old children are dropped and
            // missing ones become null.
            View convertView = i < old.length ? old[i] : null;
            View child = adapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Rows without params default to their content's width and the full height.
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
        }
        // Cleared here so onLayout does not rebuild again after onMeasure already has.
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            rebuildChildren();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Goes through the overridden measureChild, so each child's width ignores the width
            // spec passed in.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = maxChildHeight + getPaddingTop() + getPaddingBottom();
            // Example: the tallest child is 120 with padding 8 + 8, so AT_MOST 100 gives 100 and
            // UNSPECIFIED gives 136. The width always takes the spec's size.
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // A fixed child width is kept exactly; MATCH_PARENT and WRAP_CONTENT both become
        // unspecified, so children are never squeezed to the view's width.
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // The height follows the standard child rules within the parent height minus vertical
        // padding.
        int heightSpec = getChildMeasureSpec(parentHeightMeasureSpec,
                getPaddingTop() + getPaddingBottom(), params.height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (dataChanged) {
            // A data change that arrived after onMeasure is rebuilt here, and the new children are
            // measured against the final height since onMeasure never saw them.
            rebuildChildren();
            for (int i = 0; i < getChildCount(); i++) {
                // The 0 width spec is never read, since measureChild ignores the parent width
                // spec.
                measureChild(getChildAt(i), 0,
                        MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            }
        }
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed in content coordinates; scrollX shifts what is visible without
            // moving them.
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        contentWidth = x + getPaddingRight();
        // Re-clamps the current offset, so a list that got shorter is not left scrolled past its
        // new end.
        scrollToClamped(getScrollX());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector once, whether or not a child takes it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Each gesture starts unintercepted, so the children receive its down event.
            scrolling = false;
        }
        gestureDetector.onTouchEvent(event);
        // The super result is ignored and true returned, so this view always receives the rest of
        // the gesture.
        super.dispatchTouchEvent(event);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once the row is dragged sideways, the children get no more of the gesture.
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes whatever reaches it, so events do not pass up to the parent.
        return true;
    }
}
