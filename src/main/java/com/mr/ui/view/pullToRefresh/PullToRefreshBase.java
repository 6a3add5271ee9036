/*
 * A vertical LinearLayout holding a zero-height header, the wrapped view taking the remaining
 * height, and a zero-height footer. onInterceptTouchEvent takes over a drag once it passes the
 * touch slop at an edge the subclass reports as ready. onTouchEvent then sizes the header or
 * footer from the drag, and on release either starts a request through the listener or collapses.
 * The header's State and the loadingMore flag block a second request until the owner calls the
 * matching finish method.
 */
package com.mr.ui.view.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * Wraps a scrolling view: pulled down at its top it shows a RotateLoadingLayout header and asks
 * its listener to refresh; pulled up at its bottom it shows a footer and asks for more rows.
 * The owner ends each with finishPullDownRefresh / finishPullUpRefresh.
 *
 * @param <T> the wrapped view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Told when the user asks for a refresh or for more rows. */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Pull distance is the finger distance divided by this, so the header lags the finger. */
    private static final float FRICTION = 2.0f;

    /**
     * The header's state also serves as the refresh flag: it is REFRESHING from release until
     * finishPullDownRefresh.
     */
    private final LoadingLayout headerLayout;
    private final TextView footerView;
    private final T refreshableView;
    private final int touchSlop;
    private OnRefreshListener<T> onRefreshListener;
    private float downY;
    private boolean pullingDown;
    private boolean pullingUp;
    /**
     * True from a successful pull-up release until finishPullUpRefresh. While it is set, new
     * pull-ups are not intercepted.
     */
    private boolean loadingMore;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Movement smaller than this many pixels is treated as a tap, not a pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerLayout = new RotateLoadingLayout(context);
        // Height 0 hides the header until a pull grows it.
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the wrapped view all the height the header and footer
        // leave.
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText(R.string.pull_to_refresh_header_hint_loading);
        // The footer uses the header's loading text resource.
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Builds the wrapped view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at its top edge. */
    protected abstract boolean isReadyForPullDown();

    /** True when the wrapped view shows its last row at its bottom edge. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Shows when the rows were last refreshed. */
    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    /** Ends a pull-down refresh: the header goes away. */
    public void finishPullDownRefresh() {
        // Also called when a pull-down is released short of the threshold, so the header may be in
        // PULL_TO_REFRESH rather than REFRESHING here.
        headerLayout.setState(State.RESET);
        setHeight(headerLayout, 0);
    }

    /** Ends a pull-up load: the footer goes away. */
    public void finishPullUpRefresh() {
        loadingMore = false;
        setHeight(footerView, 0);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout params change only when the height differs, so move events at the same distance
        // do not request a new layout.
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    private boolean isRefreshing() {
        return headerLayout.getState() == State.REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears both flags. The down event itself is never intercepted, so
                // the wrapped view still receives it.
                downY = event.getY();
                pullingDown = false;
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // For example, with a slop of 16, a move 20 px below downY while the list is at
                // its top starts a pull-down. No pull of either kind can start during a refresh,
                // and a pull-up also needs no load in progress.
                if (dy > touchSlop && !isRefreshing() && isReadyForPullDown()) {
                    pullingDown = true;
                } else if (dy < -touchSlop && !loadingMore && !isRefreshing() && isReadyForPullUp()) {
                    pullingUp = true;
                }
                break;
            default:
                break;
        }
        // Once a flag is set, the rest of the gesture goes to onTouchEvent and the wrapped view
        // receives ACTION_CANCEL.
        return pullingDown || pullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events arrive here without a pull when no child took the touch; they get the normal
        // LinearLayout handling.
        if (!pullingDown && !pullingUp) {
            return super.onTouchEvent(event);
        }
        // For example, a finger 300 px below downY gives a distance of 150.
        int distance = (int) (Math.abs(event.getY() - downY) / FRICTION);
        // Kept at least 1 so the division below never divides by zero when the header reports no
        // size.
        int contentSize = Math.max(1, headerLayout.getContentSize());
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    // A drag back past the starting point collapses the header instead of using
                    // the absolute distance.
                    setHeight(headerLayout, event.getY() > downY ? distance : 0);
                    headerLayout.onPull(Math.min(1f, distance / (float) contentSize));
                    // With contentSize 120, a distance of 150 gives RELEASE_TO_REFRESH, and a
                    // distance of 90 gives PULL_TO_REFRESH with onPull(0.75).
                    headerLayout.setState(distance >= contentSize ? State.RELEASE_TO_REFRESH
                            : State.PULL_TO_REFRESH);
                } else {
                    setHeight(footerView, event.getY() < downY ? distance : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullingDown) {
                    // A release in RELEASE_TO_REFRESH holds the header at its content height while
                    // the owner refreshes. A release in any other state collapses it.
                    if (headerLayout.getState() == State.RELEASE_TO_REFRESH) {
                        setHeight(headerLayout, contentSize);
                        headerLayout.setState(State.REFRESHING);
                        if (onRefreshListener != null) {
                            onRefreshListener.onPullDownToRefresh(this);
                        }
                    } else {
                        finishPullDownRefresh();
                    }
                } else if (event.getY() < downY && distance >= contentSize / 2) {
                    loadingMore = true;
                    // The footer stays at half the content height until finishPullUpRefresh.
                    setHeight(footerView, contentSize / 2);
                    if (onRefreshListener != null) {
                        onRefreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    finishPullUpRefresh();
                }
                // Clearing the flags here, as well as on ACTION_DOWN, sends any stray later events
                // back to normal handling.
                pullingDown = false;
                pullingUp = false;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed while a pull is active.
                return true;
        }
    }
}
