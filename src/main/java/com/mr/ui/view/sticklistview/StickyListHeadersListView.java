/*
 * A FrameLayout with a ListView filling it and, on top of the list, one floating copy of the
 * current section's header. The list's scroll callback and the adapter's data observer both lead
 * to updateStickyHeader. That method finds the section of the first visible adapter row, fetches
 * and measures its header only when the section id changes, and moves it up as the next section's
 * first row arrives. Views added with addHeaderView shift list positions, so positions are turned
 * into adapter positions by subtracting the list's header count.
 */
package com.mr.ui.view.sticklistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView whose rows are grouped in sections: each section starts with its header, and the
 * header of the section at the top stays stuck to the top until the next section pushes it up.
 */
public class StickyListHeadersListView extends FrameLayout {

    /** Told how far the stuck header is pushed up by the next section. */
    public interface OnStickyHeaderOffsetChangedListener {
        /**
         * @param offset pixels of the header pushed above the top, 0 while it is fully shown
         */
        void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
    }

    private final ListView list;
    private AdapterWrapper adapter;
    private View stickyHeader;
    /**
     * Compared with the first row's header id to decide whether the floating view must be fetched
     * again.
     */
    private long stickyHeaderId;
    /**
     * The last offset reported, so the offset listener hears only about changes.
     */
    private int stickyOffset;
    private boolean areHeadersSticky = true;
    private boolean drawingListUnderStickyHeader = true;
    private AbsListView.OnScrollListener onScrollListener;
    private OnStickyHeaderOffsetChangedListener onStickyHeaderOffsetChangedListener;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Data can change under the top row even when its section id stays the same.
            refreshStickyHeader();
        }

        @Override
        public void onInvalidated() {
            refreshStickyHeader();
        }
    };

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        // This view keeps the list's only scroll listener. A listener given to setOnScrollListener
        // is called from inside it, after the header has been updated.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // firstVisibleItem here counts views added with addHeaderView; updateStickyHeader
                // subtracts them.
                updateStickyHeader(firstVisibleItem);
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
        addView(list, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the adapter's rows, each section under its header. */
    public void setAdapter(StickyHeaderAdapter stickyAdapter) {
        if (adapter != null) {
            // The observer moves to the new wrapper, so changes in the old adapter no longer
            // update the header.
            adapter.unregisterDataSetObserver(dataObserver);
        }
        if (stickyAdapter == null) {
            adapter = null;
        } else if (stickyAdapter instanceof SectionIndexer) {
            adapter = new SectionIndexerAdapterWrapper(getContext(), stickyAdapter);
        } else {
            adapter = new AdapterWrapper(getContext(), stickyAdapter);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // The list only ever sees the wrapper, not the caller's adapter.
        list.setAdapter(adapter);
        // Removes the old header. The next scroll or data callback builds the new one.
        clearStickyHeader();
    }

    /** Adds a view that scrolls above the first row; it has no section header. */
    public void addHeaderView(View view) {
        list.addHeaderView(view);
    }

    /** Returns the list's child view at this index among the children now shown, or null. */
    public View getListChildAt(int index) {
        return list.getChildAt(index);
    }

    public int getListChildCount() {
        return list.getChildCount();
    }

    public int getFirstVisiblePosition() {
        return list.getFirstVisiblePosition();
    }

    /** Whether the header of the top section stays at the top while its rows scroll. */
    public void setAreHeadersSticky(boolean areHeadersSticky) {
        this.areHeadersSticky = areHeadersSticky;
        // Recomputes at once, so turning stickiness off removes the floating header immediately.
        refreshStickyHeader();
    }

    /**
     * True lets the rows scroll under the stuck header; false keeps them below it by a top
     * padding of the header's height.
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
        refreshStickyHeader();
    }

    /**
     * The listener gets positions in the adapter given to setAdapter; taps on views added with
     * addHeaderView are not reported.
     */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        if (listener == null) {
            list.setOnItemClickListener(null);
            return;
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with two views added by addHeaderView, a tap at list position 5 is
                // reported as adapter position 3. Taps on those added views give negative
                // positions, and taps past the adapter's rows exceed its count; neither is
                // reported.
                int adapterPosition = position - list.getHeaderViewsCount();
                if (adapter != null && adapterPosition >= 0 && adapterPosition < adapter.getCount()) {
                    listener.onItemClick(parent, view, adapterPosition, id);
                }
            }
        });
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
        this.onStickyHeaderOffsetChangedListener = listener;
    }

    private void refreshStickyHeader() {
        // Forces the header view to be asked for again, since the data under it may have changed.
        stickyHeaderId = Long.MIN_VALUE;
        // Uses the list's first visible position, which counts header views, just as the scroll
        // callback does.
        updateStickyHeader(list.getFirstVisiblePosition());
    }

    private void clearStickyHeader() {
        if (stickyHeader != null) {
            removeView(stickyHeader);
            stickyHeader = null;
        }
        stickyHeaderId = Long.MIN_VALUE;
        stickyOffset = 0;
        // Sets the top padding back to 0, undoing the padding used when rows stay below the
        // header. Any top padding the caller set on the list is lost as well.
        list.setPadding(list.getPaddingLeft(), 0, list.getPaddingRight(), list.getPaddingBottom());
    }

    private void updateStickyHeader(int firstVisibleItem) {
        int headerViews = list.getHeaderViewsCount();
        // While a view added with addHeaderView is at the top, position is negative and no header
        // floats.
        int position = firstVisibleItem - headerViews;
        if (!areHeadersSticky || adapter == null || position < 0 || position >= adapter.getCount()) {
            clearStickyHeader();
            return;
        }
        long id = adapter.getHeaderId(position);
        // The header is fetched only when none exists or the section changed. The current view is
        // offered as the convert view, and if the adapter returns that same view it stays in place
        // without being re-added.
        if (stickyHeader == null || id != stickyHeaderId) {
            View header = adapter.getHeaderView(position, stickyHeader, this);
            if (header != stickyHeader) {
                if (stickyHeader != null) {
                    removeView(stickyHeader);
                }
                stickyHeader = header;
                addView(stickyHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            stickyHeaderId = id;
            // Measured at this view's full width with unlimited height, so its height is known
            // below before any layout pass has run.
            stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int headerHeight = stickyHeader.getMeasuredHeight();
        // A top padding equal to the header's height starts the first row just under the floating
        // header.
        if (!drawingListUnderStickyHeader && list.getPaddingTop() != headerHeight) {
            list.setPadding(list.getPaddingLeft(), headerHeight, list.getPaddingRight(),
                    list.getPaddingBottom());
        }
        // The first row of the next section pushes the stuck header up once it reaches it.
        int offset = 0;
        // Shifts child tops so they are measured from the edge of the floating header when rows
        // are kept below it.
        int top = drawingListUnderStickyHeader ? 0 : headerHeight;
        for (int i = 0; i < list.getChildCount(); i++) {
            int childPosition = firstVisibleItem + i - headerViews;
            // Children at or before the top row belong to the current section or are views added
            // with addHeaderView.
            if (childPosition <= position) {
                continue;
            }
            // Positions past the adapter's rows are list footer views, so the search stops there.
            if (childPosition >= adapter.getCount()) {
                break;
            }
            // The first row with a different id starts the next section. For example, with a 60 px
            // header and that row's top at 45 px, the offset is 15, so the header is pushed 15 px
            // up.
            if (adapter.getHeaderId(childPosition) != id) {
                int childTop = list.getChildAt(i).getTop() - top;
                if (childTop < headerHeight) {
                    offset = Math.max(0, headerHeight - childTop);
                }
                // Only the first row of the next section matters, so the loop ends here.
                break;
            }
        }
        // The translation moves only where the header is drawn; its layout position stays at the
        // top of the frame.
        stickyHeader.setTranslationY(-offset);
        if (offset != stickyOffset) {
            stickyOffset = offset;
            if (onStickyHeaderOffsetChangedListener != null) {
                onStickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this, stickyHeader, offset);
            }
        }
    }
}
