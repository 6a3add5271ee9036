/*
 * Scrolls a ScrollView down just far enough for a child view's bottom edge to come into sight,
 * after the next layout pass.
 */
package com.mr.utils;

import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scrolls a ScrollView so that a view inside it (e.g. a keyboard that has just appeared) is
 * fully visible.
 */
public class ScrollUtils {

	public static void scrollToView(final ScrollView scrollView, final View view) {
		// Posted, so the view's new size and position are laid out first.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				Rect rect = new Rect();
				view.getDrawingRect(rect);
				scrollView.offsetDescendantRectToMyCoords(view, rect);
				// Example: scrollY 100, height 800 and no padding give 900, so a view bottom at
				// 1000 scrolls by 100. A view above that line causes no scroll, and this method
				// never scrolls up.
				int visibleBottom = scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingBottom();
				if (rect.bottom > visibleBottom) {
					scrollView.smoothScrollBy(0, rect.bottom - visibleBottom);
				}
			}
		});
	}
}
