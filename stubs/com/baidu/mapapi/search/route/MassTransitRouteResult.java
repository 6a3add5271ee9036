/*
 * Stand-in for the Baidu Search SDK's MassTransitRouteResult (not served by any registry): the
 * public transport routes a search found, none until a search fills them.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class MassTransitRouteResult extends SearchResult {

	private final List<MassTransitRouteLine> routeLines = new ArrayList<MassTransitRouteLine>();
	private final TransitResultNode origin = new TransitResultNode();
	private final TransitResultNode destination = new TransitResultNode();
	private SuggestAddrInfo suggestAddrInfo;

	public List<MassTransitRouteLine> getRouteLines() {
		return routeLines;
	}

	public TransitResultNode getOrigin() {
		return origin;
	}

	public TransitResultNode getDestination() {
		return destination;
	}

	/** Proposed places when error is AMBIGUOUS_ROURE_ADDR; null otherwise. */
	public SuggestAddrInfo getSuggestAddrInfo() {
		return suggestAddrInfo;
	}
}
