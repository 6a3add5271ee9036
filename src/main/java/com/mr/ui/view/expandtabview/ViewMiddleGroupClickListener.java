/*
 * Refills ViewMiddle's shared rightItems list in place from groupedItems at the tapped category,
 * then clears the right adapter's selection; a position past the end of groupedItems leaves the
 * right list empty.
 */
package com.mr.ui.view.expandtabview;

import com.mr.ui.view.expandtabview.adapter.AllStoreLeftListAdapter;

/**
 * Tap on a category of ViewMiddle's left list: the right list shows that category's sub
 * categories, none of them chosen yet.
 */
class ViewMiddleGroupClickListener implements AllStoreLeftListAdapter.OnItemClickListener {

	private final ViewMiddle view;

	ViewMiddleGroupClickListener(ViewMiddle view) {
		this.view = view;
	}

	@Override
	public void onItemClick(String item, int position) {
		view.leftIndex = position;
		view.rightItems.clear();
		if (position < view.groupedItems.size()) {
			view.rightItems.addAll(view.groupedItems.get(position));
		}
		view.rightAdapter.setSelectedPosition(-1);
	}
}
