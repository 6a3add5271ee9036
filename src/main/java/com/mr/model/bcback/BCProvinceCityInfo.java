/*
 * BaseBack payload pairing one province entry with one city entry from the buy-product-card entity
 * package. Either entry may be null until it is set.
 */
package com.mr.model.bcback;

import com.mr.model.BaseBack;
import com.mr.model.entity.buyproductcard.EntityQryCityList;
import com.mr.model.entity.buyproductcard.EntityQryProvList;

public class BCProvinceCityInfo implements BaseBack {
	private static final long serialVersionUID = 937059414709685362L;
	public EntityQryProvList province;
	public EntityQryCityList city;
}
