/*
 * Stand-in for the Baidu Map SDK's BitmapDescriptor (not served by any registry): the icon of a
 * marker, given by a drawable resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
