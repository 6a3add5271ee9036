package com.mr.utils;

/**
 * Fixed values the screens share.
 */
public class Constants {

	/** Text colour (ARGB) of the "link a member card" prompt shown while no card is linked. */
	public static final int UNBIND_TEXT = 0xFFE53935;
}
