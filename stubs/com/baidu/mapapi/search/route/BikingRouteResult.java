/*
 * Stand-in for the Baidu Search SDK's BikingRouteResult (not served by any registry): the routes a
 * search found, none until a search fills them.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class BikingRouteResult extends SearchResult {

	private final List<BikingRouteLine> routeLines = new ArrayList<BikingRouteLine>();

	public List<BikingRouteLine> getRouteLines() {
		return routeLines;
	}
}
