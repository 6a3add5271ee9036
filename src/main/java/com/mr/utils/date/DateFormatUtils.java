/*
 * Parses and formats the day and time strings of bill records, making a new non-lenient
 * SimpleDateFormat in the CHINA locale on each call, so no formatter is shared. Failures never
 * throw: parse gives null, and each public method then falls back to the raw text, "", false or
 * the device clock. The day checks compare calendar year and day of year.
 */
package com.mr.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of bills and records as the lists show them: today, yesterday, the weekday, the month
 * choices of a payment.
 */
public class DateFormatUtils {

	/** Dates of the bill lists: yyyyMMdd. */
	private static final String DAY_PATTERN = "yyyyMMdd";

	/** Number of months offered by getDateOptions. */
	private static final int MONTH_OPTIONS = 12;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one; Calendar counts Sunday as 1, so Sunday comes
	 * first.
	 */
	private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	/**
	 * "20240315" gives "2024-03-15"; other text is returned as it is, null as "".
	 */
	public static String formatDate(String yyyyMMdd) {
		Date date = parse(yyyyMMdd, DAY_PATTERN);
		// Example: "2024031" is shorter than the pattern, and "20241340" has no month 13 under
		// non-lenient parsing, so both come back unchanged.
		return date == null ? (yyyyMMdd == null ? "" : yyyyMMdd) : format(date, "yyyy-MM-dd");
	}

	/**
	 * "153045" (HHmmss) gives "15:30"; other text is returned as it is, null as "".
	 */
	public static String formatTime(String hhmmss) {
		if (hhmmss == null) {
			return "";
		}
		// Only the first four characters are checked and used, so "0930" gives "09:30" and "9:30"
		// comes back as it is.
		if (hhmmss.length() >= 4 && hhmmss.substring(0, 4).matches("\\d{4}")) {
			return hhmmss.substring(0, 2) + ":" + hhmmss.substring(2, 4);
		}
		return hhmmss;
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getCurrentDate() {
		return format(new Date(), "yyyy-MM-dd");
	}

	/**
	 * This year, e.g. 2024.
	 */
	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * This month, 1 to 12.
	 */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * The months a bill can be paid for, newest first, as "yyyy-MM": the month of the server time
	 * (in the given pattern) and the eleven before it. The device's clock stands in when the server
	 * time cannot be read.
	 */
	public static ArrayList<String> getDateOptions(String serverTime, String pattern) {
		Date now = parse(serverTime, pattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now == null ? new Date() : now);
		// Starting on the first keeps every step on the first of a month, so going back from, say,
		// the 31st never clamps the day.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		ArrayList<String> options = new ArrayList<String>();
		// Example: a server time in March 2024 gives 2024-03, 2024-02, 2024-01, 2023-12 and so on
		// down to 2023-04, twelve entries; Calendar carries the year.
		for (int i = 0; i < MONTH_OPTIONS; i++) {
			options.add(format(calendar.getTime(), "yyyy-MM"));
			calendar.add(Calendar.MONTH, -1);
		}
		return options;
	}

	/**
	 * True when the yyyyMMdd date is today.
	 */
	public static boolean isToday(String date) {
		return isToday(date, DAY_PATTERN);
	}

	/**
	 * True when the date, in the given pattern, is today.
	 */
	public static boolean isToday(String date, String pattern) {
		return isDaysAgo(date, pattern, 0);
	}

	/**
	 * True when the yyyyMMdd date is yesterday.
	 */
	public static boolean isYesterday(String date) {
		return isYesterday(date, DAY_PATTERN);
	}

	/**
	 * True when the date, in the given pattern, is yesterday.
	 */
	public static boolean isYesterday(String date, String pattern) {
		return isDaysAgo(date, pattern, 1);
	}

	/**
	 * The weekday of the yyyyMMdd date, "周一" to "周日"; "" when it cannot be read.
	 */
	public static String getWeekDay(String date) {
		return getWeekDay(date, DAY_PATTERN);
	}

	/**
	 * The weekday of the date in the given pattern, "周一" to "周日"; "" when it cannot be read.
	 */
	public static String getWeekDay(String date, String pattern) {
		Date day = parse(date, pattern);
		if (day == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static boolean isDaysAgo(String date, String pattern, int days) {
		Date day = parse(date, pattern);
		if (day == null) {
			return false;
		}
		Calendar expected = Calendar.getInstance();
		// Today is shifted back before the fields are read, so year boundaries work: on 1 January
		// 2024 yesterday is year 2023, day 365, which 20231231 matches.
		expected.add(Calendar.DAY_OF_MONTH, -days);
		Calendar actual = Calendar.getInstance();
		actual.setTime(day);
		return expected.get(Calendar.YEAR) == actual.get(Calendar.YEAR)
				&& expected.get(Calendar.DAY_OF_YEAR) == actual.get(Calendar.DAY_OF_YEAR);
	}

	private static Date parse(String text, String pattern) {
		// Text shorter than the pattern is rejected before parsing. Single quotes only escape
		// literals in a pattern, so they are removed before counting; yyyyMMdd needs at least 8
		// characters.
		if (text == null || pattern == null || text.length() < pattern.replace("'", "").length()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// Out-of-range fields such as day 32 fail instead of rolling into the next month.
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
