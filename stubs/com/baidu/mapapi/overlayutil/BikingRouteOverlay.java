/*
 * Stand-in for BikingRouteOverlay of Baidu's overlayutil (demo source that apps copy in; not
 * served by any registry): shows one BikingRouteLine on the map.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.BikingRouteLine;

public class BikingRouteOverlay extends OverlayManager {

	private BikingRouteLine routeLine;

	public BikingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(BikingRouteLine routeLine) {
		this.routeLine = routeLine;
	}
}
