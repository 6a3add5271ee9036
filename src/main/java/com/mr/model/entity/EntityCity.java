/*
 * Plain holder with public fields, all set by one constructor.
 */
package com.mr.model.entity;

/**
 * A city of the life-payment city picker: id, shown name, area code, first letter (for the
 * letter index), full and short pinyin (for search).
 */
public class EntityCity {
	public String cityId;
	public String cityName;
	public String cityCode;
	public String firstLetter;
	public String pinyin;
	public String shortPinyin;

	/**
	 * All six arguments are Strings, in the order id, name, code, letter, pinyin and short pinyin,
	 * so swapped arguments still compile.
	 */
	public EntityCity(String cityId, String cityName, String cityCode, String firstLetter, String pinyin,
			String shortPinyin) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.firstLetter = firstLetter;
		this.pinyin = pinyin;
		this.shortPinyin = shortPinyin;
	}
}
