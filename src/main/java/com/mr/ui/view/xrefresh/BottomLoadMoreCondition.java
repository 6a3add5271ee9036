/*
 * Lets the owner decide when a pull up loads more.
 */
package com.mr.ui.view.xrefresh;

/**
 * Tells XRefreshView whether its content is scrolled to the bottom, so a pull up means load more.
 */
public interface BottomLoadMoreCondition {
    boolean isBottom();
}
