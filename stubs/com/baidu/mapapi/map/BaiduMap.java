/*
 * Stand-in for the Baidu Map SDK's BaiduMap (not served by any registry). It keeps the state the
 * app sets (listeners, centre, my-location data, the shown info window) and draws nothing.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;
	private LatLng center;
	private MyLocationData myLocationData;

	BaiduMap() {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Removes everything the app added to the map, the info window included. */
	public void clear() {
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update != null && update.target != null) {
			center = update.target;
		}
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** Taps on the map and on points of interest. */
	public interface OnMapClickListener {

		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	/** Taps on a marker; true when the tap was handled. */
	public interface OnMarkerClickListener {

		boolean onMarkerClick(Marker marker);
	}
}
