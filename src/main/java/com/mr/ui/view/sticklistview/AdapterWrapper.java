/*
 * Forwards every ListAdapter call to the wrapped StickyHeaderAdapter and adds only the row layout.
 * getView puts the delegate's row into a RowView, with the delegate's header above it when
 * startsSection says the row begins a section. The wrapper listens for the delegate's data changes
 * and passes them on to its own observers, which is how the ListView and StickyListHeadersListView
 * registered on the wrapper hear about them.
 */
package com.mr.ui.view.sticklistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Wraps a StickyHeaderAdapter for the inner ListView of StickyListHeadersListView: each row is
 * the adapter's row, with the section header put above it when the row starts a section.
 */
class AdapterWrapper extends BaseAdapter implements StickyHeaderAdapter {

    final StickyHeaderAdapter delegate;
    private final Context context;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    AdapterWrapper(Context context, StickyHeaderAdapter delegate) {
        this.context = context;
        this.delegate = delegate;
        // This registration is what lets the delegate's notifyDataSetChanged reach the list.
        delegate.registerDataSetObserver(observer);
    }

    /** True when the row at position is the first of its section. */
    boolean startsSection(int position) {
        // Compares the header ids of neighbouring rows. For example, ids 1, 1, 2 give headers at
        // positions 0 and 2.
        return position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(position);
    }

    @Override
    public int getViewTypeCount() {
        // View types pass through unchanged even though every returned row is a RowView. A
        // recycled RowView of a given type holds an item view the delegate built for that type.
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled RowView brings its previous item and header views, which are offered to the
        // delegate as convert views.
        RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(context);
        View item = delegate.getView(position, row.item, row);
        // Rows in the middle of a section pass null, and RowView then drops the header from its
        // layout.
        View header = startsSection(position) ? delegate.getHeaderView(position, row.header, row) : null;
        row.show(header, item);
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return delegate.getHeaderView(position, convertView, parent);
    }

    @Override
    public long getHeaderId(int position) {
        return delegate.getHeaderId(position);
    }

    /** One list row: the optional section header above the adapter's row view. */
    static class RowView extends LinearLayout {
        View header;
        View item;

        RowView(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        void show(View newHeader, View newItem) {
            // The header view is kept while hidden, so it can be reused for the next row.
            if (newHeader != null) {
                header = newHeader;
            }
            // True when the stored header is currently a child of this row.
            boolean hasHeader = header != null && header.getParent() == this;
            // Children are rebuilt only when the item view changed or is not attached here, or
            // when header presence must change. A new header view that differs from the attached
            // one is not a child yet, so hasHeader is false and the row is rebuilt. A reused row
            // that had a header and is now mid-section loses it, but the field keeps it for reuse.
            if (newItem != item || newItem.getParent() != this || (newHeader != null) != hasHeader) {
                // Detaches the old children so the new views can be added, even if the delegate
                // returned the same views.
                removeAllViews();
                if (newHeader != null) {
                    addView(newHeader);
                }
                addView(newItem);
                item = newItem;
            }
        }
    }
}
