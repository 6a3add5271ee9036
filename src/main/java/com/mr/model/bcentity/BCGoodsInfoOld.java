/*
 * Serializable goods entry pairing a crd_typ string with two string lists, face and num, whose
 * references the constructor stores as passed.
 */
package com.mr.model.bcentity;

import java.io.Serializable;
import java.util.List;

public class BCGoodsInfoOld implements Serializable {
    private static final long serialVersionUID = 2271711086416022012L;
    public String crd_typ;
    public List<String> face;
    public List<String> num;

    public BCGoodsInfoOld(String crd_typ, List<String> face, List<String> num) {
        super();
        this.crd_typ = crd_typ;
        this.face = face;
        this.num = num;
    }


}
