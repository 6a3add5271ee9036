/*
 * Stand-in for OverlayManager of Baidu's overlayutil (demo source that apps copy in; not served by
 * any registry). An overlay is put on or taken off the map; the icons of the route's start and end
 * are read from getStartMarker and getTerminalMarker each time it is put on. The stand-in map
 * draws nothing, so no marker of it is ever tapped.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	final BaiduMap baiduMap;
	private boolean onMap;
	private BitmapDescriptor startIcon;
	private BitmapDescriptor terminalIcon;

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/** Icon of the start point; null keeps the default icon. */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** Icon of the end point; null keeps the default icon. */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	public final void addToMap() {
		startIcon = getStartMarker();
		terminalIcon = getTerminalMarker();
		onMap = true;
	}

	public final void removeFromMap() {
		onMap = false;
	}

	/** Fits the map to the route; the stand-in map has no camera to move. */
	public void zoomToSpan() {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
