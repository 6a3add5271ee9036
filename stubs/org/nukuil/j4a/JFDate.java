/*
 * Stand-in for org.nukuil.j4a.JFDate, a small helper library (not served by any registry): the
 * year and month of a date text such as "20240315" or "2024-03-15 10:20:30", read from its digits.
 */
package org.nukuil.j4a;

import java.util.Calendar;

public class JFDate {

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** The first four digits; 0 when the text has fewer. */
	public static int getYearFrom(String date) {
		return digits(date, 0, 4);
	}

	/** Digits five and six, 1 to 12; 0 when the text has fewer. */
	public static int getMonthFrom(String date) {
		return digits(date, 4, 6);
	}

	private static int digits(String date, int start, int end) {
		String digits = date == null ? "" : date.replaceAll("\\D", "");
		return digits.length() < end ? 0 : Integer.parseInt(digits.substring(start, end));
	}
}
