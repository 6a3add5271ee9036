/*
 * Stand-in for the Baidu Map SDK's MapView (not served by any registry). It is a plain View that
 * draws no map tiles; it holds the BaiduMap that keeps what the app puts on the map.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();
	private boolean zoomControlsShown = true;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Empties the map; the view is not used afterwards. */
	public void onDestroy() {
		map.clear();
	}
}
