/*
 * Converts between fen and yuan with BigDecimal, rounding half up. Formatting uses a DecimalFormat
 * pattern built from the scale, with US symbols, so the separators are ',' and '.' whatever the
 * device locale.
 */
package com.mr.utils.format;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Shows server amounts, which are integer strings in fen, as yuan with grouping separators:
 * "123456" with scale 2 gives "1,234.56". Text that is not a number counts as 0.
 */
public class AmountFormatter {

	/**
	 * An amount in fen (as text) as yuan with the given number of decimals.
	 */
	public static String format(String fen, int scale) {
		return format(toBigDecimal(fen), scale);
	}

	/**
	 * An amount in fen as yuan with the given number of decimals.
	 */
	public static String format(long fen, int scale) {
		return format(BigDecimal.valueOf(fen), scale);
	}

	/**
	 * An amount in fen (as text) as yuan with two decimals.
	 */
	public static String format(String fen) {
		return format(fen, 2);
	}

	/**
	 * An amount in fen as yuan with two decimals.
	 */
	public static String format(long fen) {
		return format(fen, 2);
	}

	/**
	 * The amount in fen that a server amount holds; 0 for empty or unreadable text.
	 */
	public static long parse(String fen) {
		// A fractional fen value is rounded: "12.5" gives 13.
		return toBigDecimal(fen).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	/**
	 * The amount in fen of an amount in yuan, as typed: "12.5" gives 1250; 0 for empty or
	 * unreadable text.
	 */
	public static long toCents(String yuan) {
		// Example: "0.005" yuan is 0.5 fen, which rounds half up to 1.
		return toBigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
	}

	private static String format(BigDecimal fen, int scale) {
		StringBuilder pattern = new StringBuilder("#,##0");
		// Scale 2 builds "#,##0.00", and scale 0 or less builds "#,##0", so "123456" then gives
		// "1,235".
		if (scale > 0) {
			pattern.append('.');
			for (int i = 0; i < scale; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
		// The rounding is done here, before DecimalFormat sees the number, so the pattern's own
		// default rounding never applies; a negative scale counts as 0.
		return format.format(fen.movePointLeft(2).setScale(Math.max(scale, 0), RoundingMode.HALF_UP));
	}

	private static BigDecimal toBigDecimal(String amount) {
		if (amount == null) {
			return BigDecimal.ZERO;
		}
		try {
			// Blanks and thousands separators are dropped first, so " 1,234 " reads as 1234; other
			// text that is not a decimal number counts as 0.
			return new BigDecimal(amount.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
