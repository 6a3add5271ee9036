package com.mr.utils.text;

/**
 * String checks of the screens: empty, equal, and the masked form of a mobile number.
 */
public class StringUtils {

	/**
	 * True for null and "".
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/**
	 * True when both are null or both hold the same text.
	 */
	public static boolean isEqual(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * The text, or "" for null.
	 */
	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	/**
	 * The number with its middle digits hidden, first three and last four shown:
	 * "13812345678" gives "138****5678". Shorter text is returned as it is, null as "".
	 */
	public static String maskMobile(String number) {
		if (number == null) {
			return "";
		}
		if (number.length() < 8) {
			return number;
		}
		return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
	}
}
