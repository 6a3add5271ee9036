/*
 * Serializable holder for three invoice strings, inTit, leMess and billFlg, all set by the
 * constructor.
 */
package com.mr.model.entity.buyproductcard;

import java.io.Serializable;

public class BuyCardInvoiceEntity implements Serializable {
    private static final long serialVersionUID = -4937072319639072769L;
    public BuyCardInvoiceEntity(String inTit, String leMess, String billFlg) {
        super();
        this.inTit = inTit;
        this.leMess = leMess;
        this.billFlg = billFlg;
    }
    public String inTit;
    public String leMess;

    public String billFlg;
    /**
     * Lists the three fields in declaration order.
     */
    @Override
    public String toString() {
        return "BuyCardInvoiceEntity [inTit=" + inTit + ", leMess=" + leMess
                + ", billFlg=" + billFlg + "]";
    }


}
