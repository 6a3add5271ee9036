/*
 * Abstract pull-to-refresh header that owns the current State and turns each state change into one
 * subclass hook. The constructor asks the subclass for its view and adds it. PullToRefreshBase
 * then calls onPull while the user drags and setState as thresholds are crossed. setState drops
 * repeated values, so each hook runs once per change.
 */
package com.mr.ui.view.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Header shown above a PullToRefreshBase while it is pulled: subclasses build the view and
 * show each state; this class holds the state and calls the matching hook when it changes.
 */
public abstract class LoadingLayout extends FrameLayout {

    /**
     * Starts at NONE, which has no hook, so the first setState to any other state always runs that
     * state's hook.
     */
    private State state = State.NONE;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added here, before the subclass constructor runs, so the subclass can find its views.
        View loadingView = createLoadingView(context, attrs);
        // A null view is allowed and leaves the header empty.
        if (loadingView != null) {
            addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Builds the view this header shows. */
    protected abstract View createLoadingView(Context context, AttributeSet attrs);

    /** Shows when the list was last refreshed. */
    public abstract void setLastUpdatedLabel(CharSequence label);

    /** Height of the header content: pulling this far makes a release start the refresh. */
    public abstract int getContentSize();

    /** Called while pulled, with the pulled distance as a fraction of getContentSize. */
    public abstract void onPull(float scaleOfLayout);

    public State getState() {
        return state;
    }

    public void setState(State newState) {
        // PullToRefreshBase calls setState on every move event. This check keeps a hook from
        // running again while the state is unchanged.
        if (state != newState) {
            State oldState = state;
            state = newState;
            onStateChanged(newState, oldState);
        }
    }

    /** Calls the hook of the new state. */
    protected void onStateChanged(State curState, State oldState) {
        // NONE falls to the default branch and calls no hook.
        switch (curState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing();
                break;
            default:
                break;
        }
    }

    protected abstract void onReset();

    protected abstract void onPullToRefresh();

    protected abstract void onReleaseToRefresh();

    protected abstract void onRefreshing();
}
