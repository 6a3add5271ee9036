/*
 * Tables of strings that AccountValidator's phone and e-mail checks must accept or reject. Each
 * failure message is the string tested, passed through String.valueOf so that null still prints.
 */
package com.mr.utils.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountValidatorTest {

	@Test
	public void phoneNumberIsElevenDigitsStartingWithOneThenThreeToNine() {
		for (String ok : new String[]{"13812345678", "15900000000", "19999999999"}) {
			assertTrue(ok, AccountValidator.isPhoneNumber(ok));
		}
		// Ten and twelve digits, second digit 2, leading 2, spaces, a letter, empty, null.
		for (String bad : new String[]{"1381234567", "138123456789", "12812345678", "23812345678",
				"138 1234 5678", "1381234567a", "", null}) {
			assertFalse(String.valueOf(bad), AccountValidator.isPhoneNumber(bad));
		}
	}

	@Test
	public void emailNeedsANameAnAtAndADottedDomain() {
		for (String ok : new String[]{"name@example.com", "first.last+tag@mail.example.cn"}) {
			assertTrue(ok, AccountValidator.isEmail(ok));
		}
		// No @, no dot after @, empty name, domain starting with a dot, a space, digits only,
		// empty, null.
		for (String bad : new String[]{"nameexample.com", "name@example", "@example.com", "name@.com",
				"name @example.com", "13812345678", "", null}) {
			assertFalse(String.valueOf(bad), AccountValidator.isEmail(bad));
		}
	}
}
