/*
 * Writes the tapped position and text into ViewRight's selectedPosition and showText before
 * calling its onSelectListener, so the listener sees ViewRight already updated; with no listener
 * only the fields change.
 */
package com.mr.ui.view.expandtabview;

import com.mr.ui.view.expandtabview.adapter.AllStoreLeftListAdapter;

/**
 * Tap on a sort option of ViewRight: it becomes the chosen one and the label, and the listener
 * is told.
 */
class ViewRightClickListener implements AllStoreLeftListAdapter.OnItemClickListener {

	private final ViewRight view;

	ViewRightClickListener(ViewRight view) {
		this.view = view;
	}

	@Override
	public void onItemClick(String item, int position) {
		view.selectedPosition = position;
		view.showText = item;
		if (view.onSelectListener != null) {
			view.onSelectListener.onSelect(view.showText);
		}
	}
}
