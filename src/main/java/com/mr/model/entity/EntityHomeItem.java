/*
 * Immutable pair of an int icon resource id and a name, both set only by the constructor.
 */
package com.mr.model.entity;

/**
 * One entry of a home or life-payment grid: its icon resource and its name.
 */
public class EntityHomeItem {
	private int itemIcon;
	private String itemName;

	public EntityHomeItem(int itemIcon, String itemName) {
		this.itemIcon = itemIcon;
		this.itemName = itemName;
	}

	public int getItemIcon() {
		return itemIcon;
	}

	public String getItemName() {
		return itemName;
	}
}
