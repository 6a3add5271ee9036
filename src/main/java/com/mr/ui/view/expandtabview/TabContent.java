package com.mr.ui.view.expandtabview;

/**
 * Content view of one ExpandTabView tab.
 */
public interface TabContent {

    /** Called before the tab's popup switches away from this content. */
    void reset();
}
