/*
 * Ties each picture source to a fixed startActivityForResult request code, so a result handler can
 * tell camera results (1) from gallery results (2).
 */
package com.mr.app.constant;

/**
 * Where a picture comes from: the camera or the gallery, each with its own
 * startActivityForResult request code.
 */
public enum PictureSource {
	CAPTURE(1),
	CHOOSE(2);

	private final int requestCode;

	PictureSource(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}
}
