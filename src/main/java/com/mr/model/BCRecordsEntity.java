/*
 * Holds one record as public fields (date and status strings, pic1 to pic3 and count as ints, a
 * double price), all set by the constructor in one call and writable directly afterwards.
 */
package com.mr.model;

public class BCRecordsEntity extends BaseEntity {

    public BCRecordsEntity(String date, String status, int pic1, int pic2,
                           int pic3, int count, double price) {
        super();
        this.date = date;
        this.status = status;
        this.pic1 = pic1;
        this.pic2 = pic2;
        this.pic3 = pic3;
        this.count = count;
        this.price = price;
    }

    public String date;
    public String status;
    public int pic1;
    public int pic2;
    public int pic3;
    public int count;
    public double price;

    @Override
    public String toString() {
        // Prints all seven fields in declaration order.
        return "BCRecordsEntity [date=" + date + ", status=" + status
                + ", pic1=" + pic1 + ", pic2=" + pic2 + ", pic3=" + pic3
                + ", count=" + count + ", price=" + price + "]";
    }
}
