/*
 * Holds a product card's picture URL, category, face and type as private strings behind plain
 * getters and setters, with all four set by the constructor.
 */
package com.mr.model.entity.buycard;

import com.mr.model.BaseEntity;

public class EntityProductCard extends BaseEntity {

    private String picUrl;

    private String cardCategory;

    private String cardFace;

    private String cardType;

    /**
     * No super call is written, so Java implicitly runs BaseEntity's no-argument constructor
     * before the four assignments; the setters later replace values without any check, accepting
     * null.
     */
    public EntityProductCard(String picUrl, String cardCategory, String cardFace, String cardType) {
        this.picUrl = picUrl;
        this.cardCategory = cardCategory;
        this.cardFace = cardFace;
        this.cardType = cardType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getCardCategory() {
        return cardCategory;
    }

    public void setCardCategory(String cardCategory) {
        this.cardCategory = cardCategory;
    }

    public String getCardFace() {
        return cardFace;
    }

    public void setCardFace(String cardFace) {
        this.cardFace = cardFace;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
