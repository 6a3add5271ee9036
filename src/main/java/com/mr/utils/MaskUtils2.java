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
}
