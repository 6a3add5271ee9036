/*
 * Stand-in for org.nukuil.j4a.JFString, a small helper library (not served by any registry):
 * string checks.
 */
package org.nukuil.j4a;

public class JFString {

	/** True for null, blank text and the text "null", as sent for a missing field. */
	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}
}
