/*
 * Writes the tapped position and text into ViewLeft's rightIndex and showText before calling its
 * onSelectListener, so the listener sees ViewLeft already updated; with no listener only the
 * fields change.
 */
package com.mr.ui.view.expandtabview;

import com.mr.ui.view.expandtabview.adapter.AllStoreLeftListAdapter;

/**
 * Tap on a business name of ViewLeft's right list: it becomes the chosen one and the label, and
 * the listener is told.
 */
class ViewLeftChildClickListener implements AllStoreLeftListAdapter.OnItemClickListener {

	private final ViewLeft view;

	ViewLeftChildClickListener(ViewLeft view) {
		this.view = view;
	}

	@Override
	public void onItemClick(String item, int position) {
		view.rightIndex = position;
		view.showText = item;
		if (view.onSelectListener != null) {
			view.onSelectListener.onSelect(view.showText);
		}
	}
}
