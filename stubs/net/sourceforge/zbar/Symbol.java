/*
 * Stand-in for ZBar's Symbol (net.sourceforge.zbar; its jar is JNI over an Android-only native
 * library): one decoded barcode. The symbology numbers are ZBar's own.
 */
package net.sourceforge.zbar;

public class Symbol {

	/**
	 * Real ZBar defines more symbologies, e.g. QRCODE.
	 */
	public static final int I25 = 25;
	public static final int CODE128 = 128;

	private final int type;
	private final String data;

	Symbol(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	/** The decoded text. */
	public String getData() {
		return data;
	}
}
