/*
 * Address choice with an isChecked flag and name, tele and address strings, all given to the
 * constructor and left publicly writable; toString prints the four fields in order.
 */
package com.mr.model.bcentity;

import com.mr.model.BaseEntity;

public class BCOrderAddressEntity extends BaseEntity {
    public BCOrderAddressEntity(boolean isChecked, String name, String tele,
                                String address) {
        super();
        this.isChecked = isChecked;
        this.name = name;
        this.tele = tele;
        this.address = address;
    }
    public boolean isChecked;
    public String name;
    public String tele;
    public String address;

    @Override
    public String toString() {
        return "BCOrderAddressEntity [isChecked=" + isChecked + ", name="
                + name + ", tele=" + tele + ", address=" + address + "]";
    }

}
