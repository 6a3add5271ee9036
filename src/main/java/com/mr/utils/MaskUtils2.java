package com.mr.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps and masks of the app.
 */
public class MaskUtils2 {

	/**
	 * The time now as yyyyMMddHHmmss.
	 */
	public static String currentTime() {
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
