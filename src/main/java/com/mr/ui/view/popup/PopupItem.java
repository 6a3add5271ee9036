/*
 * Plain holder for one popup row: a numeric id and its display text.
 */
package com.mr.ui.view.popup;

/**
 * One row of a popup list: an id and the text shown.
 */
public class PopupItem {

    public int id;
    public String content;

    public PopupItem(int id, String content) {
        this.id = id;
        this.content = content;
    }
}
