/*
 * A process-wide mutable static that writers replace and readers take as it is.
 */
package com.mr.utils.device;

/**
 * The last known location as text, sent as the locationData request parameter ("" while none
 * is known).
 */
public class LocationData {

	public static String current = "";
}
