/*
 * Wraps a list of BCGoodsUI rows. The list starts null.
 */
package com.mr.model.bcentity;

import java.util.List;

public class BCGoodsUI2 {
    public List<BCGoodsUI> goods;
}
