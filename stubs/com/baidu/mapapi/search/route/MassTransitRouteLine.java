/*
 * Stand-in for the Baidu Search SDK's MassTransitRouteLine (not served by any registry): a public
 * transport route, possibly across cities, whose steps come in one list per leg.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public class MassTransitRouteLine extends RouteLine<MassTransitRouteLine.TransitStep> {

	private final List<List<TransitStep>> newSteps = new ArrayList<List<TransitStep>>();

	/** The steps, one list per leg. */
	public List<List<TransitStep>> getNewSteps() {
		return newSteps;
	}

	public static class TransitStep {

		private LatLng startLocation;
		private String instructions;

		public LatLng getStartLocation() {
			return startLocation;
		}

		public String getInstructions() {
			return instructions;
		}
	}
}
