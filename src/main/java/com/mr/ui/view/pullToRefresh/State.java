package com.mr.ui.view.pullToRefresh;

/**
 * States of a pull-to-refresh header.
 */
public enum State {
    /** Nothing has happened yet. */
    NONE,
    /** Back at rest after a pull or a refresh. */
    RESET,
    /** Pulled, but not far enough to refresh on release. */
    PULL_TO_REFRESH,
    /** Pulled far enough: releasing now starts the refresh. */
    RELEASE_TO_REFRESH,
    /** The refresh is running. */
    REFRESHING
}
