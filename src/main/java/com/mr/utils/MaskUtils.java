/*
 * Static text helpers: mask keeps a given number of characters at each end and puts '*' between
 * them, maskIdNo is mask with four, and maskName hides the first character. The two time helpers
 * format with SimpleDateFormat in the device's time zone.
 */
package com.mr.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Card numbers and names shown with part of them hidden, and the app's time stamps.
 */
public class MaskUtils {

	/**
	 * The number with all but its first and last keep characters hidden:
	 * mask("6228480012345678", 3) gives "622**********678". A number too short to hide anything is
	 * returned as it is, null as "".
	 */
	public static String mask(String number, int keep) {
		if (number == null) {
			return "";
		}
		// Example: "12345678" with keep 4 is returned whole, as nothing would be left to hide;
		// with keep 3 it gives "123**678".
		if (number.length() <= keep * 2) {
			return number;
		}
		StringBuilder masked = new StringBuilder(number.substring(0, keep));
		for (int i = keep; i < number.length() - keep; i++) {
			masked.append('*');
		}
		return masked.append(number.substring(number.length() - keep)).toString();
	}

	/**
	 * The name with its first character hidden: "张三" gives "*三", a one-character name "*".
	 */
	public static String maskName(String name) {
		if (name == null || name.length() == 0) {
			return "";
		}
		// Works on chars, so the rest of the name is kept as it is.
		return "*" + name.substring(1);
	}

	/**
	 * The time now as yyyyMMddHHmmss.
	 */
	public static String currentTime() {
		// A new formatter is made on each call, so callers on any thread each get their own.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	/**
	 * The moment as "yyyy-MM-dd HH:mm".
	 */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * The ID number with all but its first and last four characters hidden:
	 * "110101199001011234" gives "1101**********1234". A shorter number is returned as it is,
	 * null as "".
	 */
	public static String maskIdNo(String idNo) {
		return MaskUtils.mask(idNo, 4);
	}
}
