/*
 * Stand-in for the Baidu Search SDK's TransitRoutePlanOption (not served by any registry): the
 * start and end of a transit route search.
 */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

	PlanNode from;
	PlanNode to;
	String city;

	public TransitRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	/** City the public transport route lies in. */
	public TransitRoutePlanOption city(String city) {
		this.city = city;
		return this;
	}
}
