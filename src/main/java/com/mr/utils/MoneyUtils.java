/*
 * Static conversions between yuan and fen. Text goes through BigDecimal, so no binary rounding
 * enters, and every parser falls back to zero on null, empty or unreadable input instead of
 * throwing. toBigDecimal is the shared lenient reader for the String methods, and it also strips
 * commas.
 */
package com.mr.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts in yuan as the screens and models hold them, turned into numbers; amounts typed in yuan
 * turned into the fen strings the server takes, and back.
 */
public class MoneyUtils {

	/**
	 * "12.50" yuan gives 1250 fen; an empty or unreadable amount gives 0.
	 */
	public static int parseCents(String yuan) {
		try {
			// A null or unreadable value throws inside the try and gives 0. Fractions of a fen are
			// cut off, not rounded: "12.509" gives 1250. Commas are not stripped here, so "1,250"
			// gives 0.
			return new BigDecimal(yuan.trim()).movePointRight(2).intValue();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * A count or whole amount as typed ("3", "50.00" gives 50); 0 for empty or unreadable text.
	 */
	public static int toInt(String text) {
		try {
			// intValue drops the fraction, so "50.99" gives 50.
			return new BigDecimal(text.trim()).intValue();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * A decimal (a latitude or longitude); 0 for empty or unreadable text.
	 */
	public static double parseDouble(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return 0d;
		}
	}

	/**
	 * An amount in yuan with two decimals: 50 gives "50.00".
	 */
	public static String formatMoney(double yuan) {
		// BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 rounds half
		// up to 2.68.
		return BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * An amount in yuan, as text, with two decimals: "50" gives "50.00"; unreadable text gives
	 * "0.00".
	 */
	public static String formatMoney(String yuan) {
		return toBigDecimal(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * An amount in fen as yuan with two decimals: 1250 gives "12.50".
	 */
	public static String formatAmount(double fen) {
		// Example: 1250 becomes 1250.0, is moved to 12.500 and is set to 12.50.
		return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * A server amount in fen as yuan with two decimals: "1250" gives "12.50"; unreadable text
	 * gives "0.00".
	 */
	public static String formatAmount(String fen) {
		return toBigDecimal(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * An amount typed in yuan as the fen string the server takes: "130.0" gives "13000";
	 * unreadable text gives "0".
	 */
	public static String toFen(String yuan) {
		// Example: "12.345" gives 1234.5, which rounds half up to "1235"; "1,300" gives "130000"
		// because commas are stripped.
		return toBigDecimal(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * The difference of two amounts in fen, in fen: "10250" minus "10000" gives "250".
	 */
	public static String subtract(String fen, String minusFen) {
		// Both sides are read leniently, so an unreadable side counts as 0: "250" minus "abc"
		// gives "250".
		return toBigDecimal(fen).subtract(toBigDecimal(minusFen)).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal toBigDecimal(String amount) {
		if (amount == null) {
			return BigDecimal.ZERO;
		}
		try {
			// Only commas are removed; a currency sign or a blank inside the number makes it
			// unreadable and gives 0.
			return new BigDecimal(amount.trim().replace(",", ""));
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}
}
