/*
 * Stand-in for MassTransitRouteOverlay of Baidu's overlayutil (demo source that apps copy in; not
 * served by any registry): shows one MassTransitRouteLine on the map.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.MassTransitRouteLine;

public class MassTransitRouteOverlay extends OverlayManager {

	private MassTransitRouteLine routeLine;
	private boolean sameCity;

	public MassTransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(MassTransitRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	/** True when start and end lie in one city, so the route's steps form a single level. */
	public void setSameCity(boolean sameCity) {
		this.sameCity = sameCity;
	}
}
