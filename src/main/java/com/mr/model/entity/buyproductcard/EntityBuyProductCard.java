/*
 * Serializable selection of a product card: an id, an int face price, a card count and a
 * CardFaceType; the empty constructor leaves the ints at zero and cardTyp null.
 */
package com.mr.model.entity.buyproductcard;

import com.mr.app.enums.CardFaceType;

import java.io.Serializable;

public class EntityBuyProductCard implements Serializable {

    private static final long serialVersionUID = -5104535450147300915L;
    public int id;
    public int faceprice;
    public int cardNum;
    public CardFaceType cardTyp;

    public EntityBuyProductCard() {
    }

    public EntityBuyProductCard(int id, int faceprice, int cardNum, CardFaceType cardTyp) {
        this.id = id;
        this.faceprice = faceprice;
        this.cardNum = cardNum;
        this.cardTyp = cardTyp;
    }
}
