/*
 * Plain holder of three strings, crd_typ, face and num, which the single constructor sets
 * together.
 */
package com.mr.model.bcentity;

public class BCGoodsUI {
    public String crd_typ;
    public String face;
    public String num;

    public BCGoodsUI(String crd_typ, String face, String num){
        this.crd_typ = crd_typ;
        this.face = face;
        this.num = num;
    }

}
