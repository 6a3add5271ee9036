package com.mr.utils;

/**
 * The logged-in user of this run of the app, and small helpers the screens share.
 */
public class UserUtils {

	private static String userNo;
	private static String mobileNo;

	public static String getUserNo() {
		return userNo;
	}

	public static void setUserNo(String no) {
		userNo = no;
	}

	public static String getMobileNo() {
		return mobileNo;
	}

	public static void setMobileNo(String no) {
		mobileNo = no;
	}

	/**
	 * A member card number as typed, without its spaces.
	 */
	public static String formatMemberCard(String cardNo) {
		return normalize(cardNo).replace(" ", "");
	}

	/**
	 * The text, or "" for none.
	 */
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}
}
