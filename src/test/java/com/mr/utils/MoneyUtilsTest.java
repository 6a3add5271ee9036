/*
 * Checks the conversions between yuan, as typed or shown, and the fen sent to the server, covering
 * decimals, empty input and thousands grouping.
 */
package com.mr.utils;

import static org.junit.Assert.assertEquals;

import com.mr.utils.format.AmountFormatter;

import org.junit.Test;

public class MoneyUtilsTest {

	@Test
	public void yuanTypedByTheUserBecomesFenForTheServer() {
		assertEquals("13000", MoneyUtils.toFen("130.0"));
		assertEquals("1250", MoneyUtils.toFen("12.5"));
		assertEquals("1", MoneyUtils.toFen("0.01"));
		// Empty input gives 0 fen rather than failing.
		assertEquals("0", MoneyUtils.toFen(""));
		assertEquals(1250L, AmountFormatter.toCents("12.50"));
		assertEquals("250", MoneyUtils.subtract("10250", "10000"));
	}

	@Test
	public void fenFromTheServerIsShownAsYuanWithTwoDecimals() {
		assertEquals("12.50", AmountFormatter.format("1250", 2));
		assertEquals("0.05", AmountFormatter.format("5", 2));
		// The string formatter groups thousands with commas, while formatAmount of a double does
		// not.
		assertEquals("1,234,567.89", AmountFormatter.format("123456789", 2));
		assertEquals("12.50", AmountFormatter.format(AmountFormatter.parse("1250")));
		assertEquals("0.00", AmountFormatter.format(null, 2));
		assertEquals("12.50", MoneyUtils.formatAmount("1250"));
		assertEquals("1234567.89", MoneyUtils.formatAmount(123456789d));
	}
}
