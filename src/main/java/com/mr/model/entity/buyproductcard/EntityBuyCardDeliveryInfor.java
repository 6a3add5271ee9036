/*
 * Serializable delivery details (name, phone, area, address and post) stored as public strings;
 * the only constructor takes all five, so each instance starts complete, though every field stays
 * writable.
 */
package com.mr.model.entity.buyproductcard;

import java.io.Serializable;

public class EntityBuyCardDeliveryInfor implements Serializable {
    private static final long serialVersionUID = 1694137155492743402L;
    public String name;
    public String phone;
    public String area;
    public String address;
    public String post;


    public EntityBuyCardDeliveryInfor(String name, String phone, String area,
                                      String address, String post) {
        super();
        this.name = name;
        this.phone = phone;
        this.area = area;
        this.address = address;
        this.post = post;
    }

}
