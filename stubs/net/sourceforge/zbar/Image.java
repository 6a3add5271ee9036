/*
 * Stand-in for ZBar's Image (net.sourceforge.zbar; its jar is JNI over an Android-only native
 * library): a camera frame of the given size and pixel format (e.g. "Y800").
 */
package net.sourceforge.zbar;

public class Image {

	final int width;
	final int height;
	final String format;
	byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
