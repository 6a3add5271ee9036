/*
 * Four slot values; UNKOWN is the one that names no picture slot.
 */
package com.mr.app.enums;

/**
 * The picture slot that the photo picker fills.
 */
public enum IdPhotoType {
	UNKOWN, ID_FRONT, ID_BACK, BUSINESS_LICENSE
}
