/*
 * Describes one offline store with opening details and payment account fields. The empty
 * constructor leaves every field null or false, the full one assigns all ten fields in parameter
 * order. getDataSource builds a fixed list of sample stores, and toString prints every field.
 */
package com.mr.model.entity.buyproductcard;

import java.io.Serializable;
import java.util.ArrayList;

public class EntityOfflineStoreSearch implements Serializable {
    private static final long serialVersionUID = 1625913068741678977L;
    public EntityOfflineStoreSearch() {

    }

    public String name;
    public boolean isOffical;
    public String dateMark;

    public String address;
    public String opentTime;
    public String phone;

    public String payAccountName;
    public String payAccount;
    public String payAccountBank;
    public String payHeader;

    public EntityOfflineStoreSearch(String name, boolean isOffical,
                                    String dateMark, String address, String opentTime, String phone,
                                    String payAccountName, String payAccount, String payAccountBank,
                                    String payHeader) {
        super();
        this.name = name;
        this.isOffical = isOffical;
        this.dateMark = dateMark;
        this.address = address;
        this.opentTime = opentTime;
        this.phone = phone;
        this.payAccountName = payAccountName;
        this.payAccount = payAccount;
        this.payAccountBank = payAccountBank;
        this.payHeader = payHeader;
    }

    /**
     * Returns a new list of exactly 20 entries built from the loop index i: name, address and
     * phone embed i, isOffical is true only for i = 0, dateMark alternates by parity, and the
     * opening hours and all four account fields are the same for every entry. For i = 3, isOffical
     * is false and dateMark takes the odd-index text.
     */
    public static ArrayList<EntityOfflineStoreSearch> getDataSource() {
        ArrayList<EntityOfflineStoreSearch> entities = new ArrayList<EntityOfflineStoreSearch>();
        EntityOfflineStoreSearch entity = null;
        for (int i = 0; i < 20; i++) {
            entity = new EntityOfflineStoreSearch("示例路团购总部" + i + "号", i == 0,
                    i % 2 == 0 ? "周一到周日" : "仅工作日",
                    "示例区示例路" + i + "号A61" + i + "(近样例街)",
                    "9:00 - 17:30",
                    "010-55500000*0000/00" + i,
                    "示例集团客户备付金",
                    "00000000000000000000",
                    "浦发银行黄埔支行",
                    "示例集团客户备付金"
            );
            entities.add(entity);
        }
        return entities;
    }

    @Override
    public String toString() {
        return "EntityOfflineStoreSearch [name=" + name + ", isOffical="
                + isOffical + ", dateMark=" + dateMark + ", address=" + address
                + ", opentTime=" + opentTime + ", phone=" + phone
                + ", payAccountName=" + payAccountName + ", payAccount="
                + payAccount + ", payAccountBank=" + payAccountBank
                + ", payHeader=" + payHeader + "]";
    }

}
