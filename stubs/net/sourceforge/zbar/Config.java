/*
 * Stand-in for ZBar's Config (net.sourceforge.zbar; its jar is JNI over an Android-only native
 * library). The setting numbers are ZBar's own.
 */
package net.sourceforge.zbar;

public class Config {

	public static final int ENABLE = 0;
	public static final int X_DENSITY = 256;
	public static final int Y_DENSITY = 257;
}
