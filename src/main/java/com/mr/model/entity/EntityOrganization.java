/*
 * Holds one organisation's display name and its pinyin spelling, both set once by the constructor.
 */
package com.mr.model.entity;

/**
 * A utility company of the life-payment organisation picker: shown name and pinyin (for search).
 */
public class EntityOrganization {
	public String name;
	public String pinyin;

	public EntityOrganization(String name, String pinyin) {
		this.name = name;
		this.pinyin = pinyin;
	}
}
