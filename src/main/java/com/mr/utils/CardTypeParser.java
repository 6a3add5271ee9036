/*
 * Maps a trimmed body code to a card type constant with a fixed switch; null and unknown codes
 * both give 0.
 */
package com.mr.utils;

/**
 * Tells the issuer of a member card from its main body code (mainBody / bodyCode): the pay app's
 * own cards (80115, 80035) give 8193, the mall's cards (80119) give 8192, any other code gives 0.
 */
public class CardTypeParser {

	/** The pay app's own member cards. */
	public static final int OWN_CARD = 0x2001;
	/** The mall's member cards. */
	public static final int MALL_CARD = 0x2000;

	public static int getCardType(String mainBody) {
		if (mainBody == null) {
			return 0;
		}
		// Trimming lets " 80115 " match; otherwise matching is exact, so "080115" gives 0.
		switch (mainBody.trim()) {
			case "80115":
			case "80035":
				return OWN_CARD;
			case "80119":
				return MALL_CARD;
			default:
				return 0;
		}
	}
}
