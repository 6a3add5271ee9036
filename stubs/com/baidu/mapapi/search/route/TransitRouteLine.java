/*
 * Stand-in for the Baidu Search SDK's TransitRouteLine (not served by any registry): a route with
 * its steps, each giving where it starts and what to do there.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

	public static class TransitStep {

		private RouteNode entrance;
		private String instructions;

		public RouteNode getEntrance() {
			return entrance;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
