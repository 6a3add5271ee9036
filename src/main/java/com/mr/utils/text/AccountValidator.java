package com.mr.utils.text;

import java.util.regex.Pattern;

/**
 * Format checks of a login account: a mainland mobile number or an e-mail address.
 */
public class AccountValidator {

	/** 11 digits: 1, then 3 to 9, then nine more. */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/** name@domain.tld */
	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");

	/**
	 * True for an 11-digit mainland mobile number such as 13812345678 (no blanks).
	 */
	public static boolean isPhoneNumber(String text) {
		return text != null && MOBILE.matcher(text).matches();
	}

	/**
	 * True for an e-mail address such as name@example.com.
	 */
	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}
}
