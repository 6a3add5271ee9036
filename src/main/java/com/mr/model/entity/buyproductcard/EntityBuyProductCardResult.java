/*
 * Result row of id, faceprice, number and sum as ints; sum is stored as given, not derived from
 * faceprice and number.
 */
package com.mr.model.entity.buyproductcard;

public class EntityBuyProductCardResult {
    public int id;
    public int faceprice;
    public int number;
    public int sum;

    public EntityBuyProductCardResult() {
    }

    public EntityBuyProductCardResult(int id, int faceprice, int number, int sum) {
        this.id = id;
        this.faceprice = faceprice;
        this.number = number;
        this.sum = sum;
    }

}
