package com.mr.utils;

import java.math.BigDecimal;

/**
 * Amounts in yuan as the screens and models hold them, turned into numbers.
 */
public class MoneyUtils {

	/**
	 * "12.50" yuan gives 1250 fen; an empty or unreadable amount gives 0.
	 */
	public static int parseCents(String yuan) {
		try {
			return new BigDecimal(yuan.trim()).movePointRight(2).intValue();
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
