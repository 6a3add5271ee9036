/*
 * Stand-in for the Baidu Location SDK's LocationClient (not served by any registry). It has no
 * positioning service behind it: a started client reports no fix by itself. A fix handed to
 * reportLocation is passed to the registered listeners while the client is started.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Delivers a fix to the listeners, as the positioning service would. Ignored while the client
	 * is stopped; with a scan span under one second the client stops after this one fix.
	 */
	public void reportLocation(BDLocation location) {
		if (!started) {
			return;
		}
		if (option.scanSpan < 1000) {
			started = false;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
