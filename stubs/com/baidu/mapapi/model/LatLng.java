/*
 * Stand-in for the Baidu Map SDK's LatLng (not served by any registry): a point in degrees, with
 * the same point in millionths of a degree.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;
	public final double latitudeE6;
	public final double longitudeE6;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.latitudeE6 = latitude * 1e6;
		this.longitudeE6 = longitude * 1e6;
	}
}
