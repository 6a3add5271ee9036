/*
 * Five fixed face values; getLabel returns the int, e.g. FV500 gives 500.
 */
package com.mr.app.enums;

/**
 * Face value of a prepaid card; the label is the value in yuan.
 */
public enum CardFaceType {
	FV100(100), FV200(200), FV300(300), FV500(500), FV1000(1000);

	private final int label;

	CardFaceType(int label) {
		this.label = label;
	}

	public int getLabel() {
		return label;
	}
}
