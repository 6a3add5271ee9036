/*
 * Reads addresses from java.net.NetworkInterface and the network type from the
 * ConnectivityManager. Both methods give a marker value, null or -1, instead of throwing.
 */
package com.mr.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's IP address and network type, sent with the requests.
 */
public class IpAddressProvider {

	/**
	 * The first IPv4 address of an interface that is up and not loopback, or null when there is
	 * none.
	 */
	public static String getIpAddress() {
		try {
			// Interfaces are taken in the order the system lists them, and the first match wins;
			// IPv6 addresses are skipped.
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!face.isUp() || face.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException | RuntimeException e) {
			return null;
		}
		return null;
	}

	/**
	 * The type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE ...), or -1 when
	 * there is none.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that is present but not yet connected also gives -1.
		return info == null || !info.isConnected() ? -1 : info.getType();
	}
}
