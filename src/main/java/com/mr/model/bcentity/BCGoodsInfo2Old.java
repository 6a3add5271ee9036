/*
 * Serializable wrapper whose goods field holds a list of BCGoodsInfoOld entries.
 */
package com.mr.model.bcentity;

import java.io.Serializable;
import java.util.List;

public class BCGoodsInfo2Old implements Serializable {
    private static final long serialVersionUID = -1396078645344296329L;
    public List<BCGoodsInfoOld> goods;
}
