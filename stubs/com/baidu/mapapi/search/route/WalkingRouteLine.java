/*
 * Stand-in for the Baidu Search SDK's WalkingRouteLine (not served by any registry): a route with
 * its steps, each giving where it starts and what to do there.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

	public static class WalkingStep {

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
