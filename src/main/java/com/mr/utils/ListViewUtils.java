/*
 * Measures every row the adapter makes, adds the dividers and padding, and sets that sum as the
 * list's fixed height.
 */
package com.mr.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Helpers for a ListView placed inside a ScrollView.
 */
public class ListViewUtils {

	/**
	 * Makes the list as tall as all its rows and dividers, so the outer ScrollView scrolls it whole.
	 */
	public static void adjustHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A new row view is made for each position, not recycled, so the cost grows with the
			// number of rows.
			View item = adapter.getView(i, null, listView);
			// Rows made without a parent may have no layout params, so full width and natural
			// height are given for measure to use.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// An unspecified height lets each row take its natural height.
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 100 px, 2 px dividers and 10 px padding on each side give 300 + 4
		// + 20 = 324; an empty adapter gives just the padding.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}
}
