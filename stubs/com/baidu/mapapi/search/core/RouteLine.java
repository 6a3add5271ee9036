/*
 * Stand-in for the Baidu Search SDK's RouteLine (not served by any registry): one route found by a
 * route search, as a list of steps.
 */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T> {

	private final List<T> steps = new ArrayList<T>();

	public List<T> getAllStep() {
		return steps;
	}
}
