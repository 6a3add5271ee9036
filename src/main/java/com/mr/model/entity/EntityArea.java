package com.mr.model.entity;

/**
 * Plain holder of the instCity, instProv and cityName strings, with a toString that lists all
 * three.
 */
public class EntityArea {
	public String instCity;
	public String instProv;
	public String cityName;
	
	@Override
	public String toString() {
		return "EntityArea [cityName=" + cityName + ", instCity=" + instCity + ", instProv=" + instProv + "]";
	}
}
