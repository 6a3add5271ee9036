/*
 * Stand-in for the Baidu Search SDK's RouteNode (not served by any registry): a point where a
 * route step starts or ends.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteNode {

	private LatLng location;

	public LatLng getLocation() {
		return location;
	}
}
