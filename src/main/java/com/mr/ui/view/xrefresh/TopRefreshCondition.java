/*
 * Lets the owner decide when a pull down refreshes.
 */
package com.mr.ui.view.xrefresh;

/**
 * Tells XRefreshView whether its content is scrolled to the top, so a pull down means refresh.
 */
public interface TopRefreshCondition {
    boolean isTop();
}
