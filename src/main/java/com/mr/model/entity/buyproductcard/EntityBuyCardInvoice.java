/*
 * A plain holder with public fields and no constructor, so values are assigned field by field.
 */
package com.mr.model.entity.buyproductcard;

/**
 * One line of a card-purchase invoice: item name, unit price and count. A new line is blank
 * (null name, 0 price, 0 count).
 */
public class EntityBuyCardInvoice {
	public String name;
	public int price;
	public int number;
}
