/*
 * Two fixed states of the member-card relation label, each carrying the ARGB text colour it is
 * drawn in.
 */
package com.mr.utils;

/**
 * Look of the member-card relation label: linked, or a prompt to link one.
 */
public enum RelationHints {
	LINKED(0xFF1E88E5),
	UNLINKED(Constants.UNBIND_TEXT);

	private final int textColor;

	RelationHints(int textColor) {
		this.textColor = textColor;
	}

	/** The label's text colour (ARGB). */
	public int getTextColor() {
		return textColor;
	}
}
