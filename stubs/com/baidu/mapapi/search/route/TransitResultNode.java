/*
 * Stand-in for the Baidu Search SDK's TransitResultNode (not served by any registry): the start or
 * end of a public transport search, with its city.
 */
package com.baidu.mapapi.search.route;

public class TransitResultNode {

	private int cityId;

	public int getCityId() {
		return cityId;
	}
}
