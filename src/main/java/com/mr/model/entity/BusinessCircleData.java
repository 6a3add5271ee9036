/*
 * Three nested holders mirror a nested reply: Areas wraps one Area, and an Area lists its
 * BusinessInfo entries. The fields have getters only, and no setter or constructor sets them, so
 * anything never filled reads as null. getBusinessInfo can return null rather than an empty list.
 */
package com.mr.model.entity;

import java.util.List;

/**
 * Merchant-area filter data: each Areas entry holds one Area (name, id) with its business
 * circles.
 */
public class BusinessCircleData {

	/** One entry of the area list. */
	public static class Areas {
		private Area area;

		public Area getArea() {
			return area;
		}
	}

	/** An area and the business circles inside it. */
	public static class Area {
		private String areaid;
		private String areaname;
		private List<BusinessInfo> businessInfo;

		public String getAreaid() {
			return areaid;
		}

		public String getAreaname() {
			return areaname;
		}

		public List<BusinessInfo> getBusinessInfo() {
			return businessInfo;
		}
	}

	/** One business circle of an area. */
	public static class BusinessInfo {
		private String businessName;

		public String getBusinessName() {
			return businessName;
		}
	}
}
