package com.mr.ui.view.sticklistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * List adapter whose rows fall into sections; each section gets a header view shown above its
 * first row and kept stuck to the top of StickyListHeadersListView while its rows scroll by.
 */
public interface StickyHeaderAdapter extends ListAdapter {

    /**
     * Returns the header view for the section of the row at position, reusing convertView when
     * it is not null.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Returns the id of the section of the row at position; rows with equal ids share a header.
     */
    long getHeaderId(int position);
}
