/*
 * Purchase record with name, date and price strings and an int status; neither constructor sets
 * tag, so it stays null until assigned.
 */
package com.mr.model.entity.buyproductcard;

public class EntityBuyCardRecord {
    public String name;
    public String date;
    public String price;
    public int status;
    public String tag;
    public EntityBuyCardRecord(){
    }

    public EntityBuyCardRecord(String name, String date, String price, int status){
        this.name = name;
        this.date = date;
        this.price = price;
        this.status = status;
    }
}
