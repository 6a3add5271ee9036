/*
 * Stand-in for org.nukuil.j4a.JFMath, a small helper library (not served by any registry): amounts
 * between fen (1/100 yuan, as the server sends them) and yuan.
 */
package org.nukuil.j4a;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class JFMath {

	/** "1250" gives "12.50"; null or blank gives "0.00"; text that is no number comes back as is. */
	public static String fen2yuan(String fen) {
		if (fen == null || fen.trim().length() == 0) {
			return "0.00";
		}
		try {
			return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP)
					.toPlainString();
		} catch (NumberFormatException e) {
			return fen;
		}
	}

	/**
	 * "130.0" and "130" give "13000", rounded to a whole fen; null or blank gives "0"; text that is
	 * no number comes back as is.
	 */
	public static String yuan2fen(String yuan) {
		if (yuan == null || yuan.trim().length() == 0) {
			return "0";
		}
		try {
			return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP)
					.toPlainString();
		} catch (NumberFormatException e) {
			return yuan;
		}
	}
}
