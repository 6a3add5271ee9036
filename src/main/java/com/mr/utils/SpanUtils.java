/*
 * Concatenates the pieces' texts, then walks the pieces again with a running offset. Colour, bold
 * and size spans are laid over each piece's range.
 */
package com.mr.utils;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;

/**
 * Builds one styled text out of pieces, each with its own colour, weight and size.
 */
public class SpanUtils {

	/**
	 * The pieces' texts one after the other, each styled as it asks; colours are read from the
	 * resources of the view that will show the text.
	 */
	public static SpannableString buildSpan(View view, SpanItem... items) {
		StringBuilder text = new StringBuilder();
		for (SpanItem item : items) {
			text.append(item.text);
		}
		SpannableString span = new SpannableString(text);
		// Example: the pieces "¥" and "12.00" cover the ranges 0–1 and 1–6.
		int start = 0;
		for (SpanItem item : items) {
			int end = start + item.text.length();
			// An empty piece has no range to style, but the offset still moves past it.
			if (end > start) {
				if (item.colorRes != 0) {
					int color = view.getResources().getColor(item.colorRes);
					// Exclusive ends keep text typed at a boundary from taking on the style.
					span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (item.bold) {
					span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (item.textSize > 0) {
					// true makes the size count in density-independent units.
					span.setSpan(new AbsoluteSizeSpan(item.textSize, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			start = end;
		}
		return span;
	}
}
