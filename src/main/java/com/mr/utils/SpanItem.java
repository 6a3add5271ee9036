/*
 * An immutable value passed to SpanUtils.buildSpan. A null text becomes an empty one, so the
 * offsets there add up.
 */
package com.mr.utils;

/**
 * One piece of a styled text: its words, colour resource (0 = the view's colour), bold or not,
 * and size in sp (0 = the view's size).
 */
public class SpanItem {

	public final String text;
	public final int colorRes;
	public final boolean bold;
	public final int textSize;

	public SpanItem(String text, int colorRes, boolean bold, int textSize) {
		this.text = text == null ? "" : text;
		this.colorRes = colorRes;
		this.bold = bold;
		this.textSize = textSize;
	}
}
