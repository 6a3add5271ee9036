/*
 * Stand-in for the Baidu Map SDK's Marker (not served by any registry): a point drawn on the map.
 * The stand-in map draws no markers, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public class Marker {

	Marker() {
	}
}
