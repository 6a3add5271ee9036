/*
 * Stand-in for the Baidu Map SDK's MapPoi (not served by any registry): a point of interest on the
 * base map. The stand-in map shows none, so it carries nothing.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
