/*
 * Serializable header item whose constructor sets only text, leaving menuId null and isSelected
 * and unuseful false until assigned.
 */
package com.mr.model.bcentity;

import java.io.Serializable;

public class BCCardsHeaderEntity implements Serializable {
    private static final long serialVersionUID = 8566505744812998057L;
    public BCCardsHeaderEntity(String text) {
        super();
        this.text = text;
    }

    public String text;

    public String menuId;
    public boolean isSelected;
    public boolean unuseful;
}
