/*
 * Adds SectionIndexer to AdapterWrapper by forwarding all three indexer calls to the wrapped
 * adapter, which must itself implement SectionIndexer because the constructor casts it, throwing
 * ClassCastException otherwise.
 */
package com.mr.ui.view.sticklistview;

import android.content.Context;
import android.widget.SectionIndexer;

public class SectionIndexerAdapterWrapper extends AdapterWrapper implements
        SectionIndexer {
    final SectionIndexer indexer;

    SectionIndexerAdapterWrapper(Context context, StickyHeaderAdapter base) {
        super(context, base);
        this.indexer = (SectionIndexer) base;
    }

    @Override
    public int getPositionForSection(int section) {
        return indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return indexer.getSections();
    }
}
