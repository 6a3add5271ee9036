/*
 * Cart line for one card with a checked flag, image URL, name, a price held as a string and an int
 * quantity, all set together by the constructor.
 */
package com.mr.model.bcentity;

import com.mr.model.BaseEntity;

public class BCShoppingCarEntity extends BaseEntity {
    public BCShoppingCarEntity(boolean isChecked, String cardImageUrl,
                               String cardName, String cardPrice, int cardNum) {
        super();
        this.isChecked = isChecked;
        this.cardImageUrl = cardImageUrl;
        this.cardName = cardName;
        this.cardPrice = cardPrice;
        this.cardNum = cardNum;
    }

    public boolean isChecked;
    public String cardImageUrl;
    public String cardName;
    public String cardPrice;
    public int cardNum;


    /**
     * The text labels the isChecked value as isSelected, so search output for that label rather
     * than the field name.
     */
    @Override
    public String toString() {
        return "BCShoppingCarEntity [isSelected=" + isChecked
                + ", cardImageUrl=" + cardImageUrl + ", cardName=" + cardName
                + ", cardPrice=" + cardPrice + ", cardNum=" + cardNum + "]";
    }
}
