/*
 * A vertical LinearLayout whose children always run header hint, content, footer hint; the hints
 * start at height 0 and grow only while pulled or loading. onInterceptTouchEvent watches finger
 * moves and takes over the gesture once checkPullStart sees a pull past the touch slop at the top
 * or bottom. onTouchEvent then sizes the hint to the pulled distance, and on release it starts a
 * refresh or a load, or collapses both hints. refreshing and loadingMore stay true until the owner
 * calls stopRefresh or stopLoadMore, and no new pull starts while either is set.
 */
package com.mr.ui.view.xrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Container that refreshes its content when pulled down at the top and loads more when pulled
 * up at the bottom. The owner says where top and bottom are (setOnTopRefreshTime,
 * setOnBottomLoadMoreTime) and ends each load with stopRefresh / stopLoadMore.
 */
public class XRefreshView extends LinearLayout {

    /** Told what the user asks for. */
    public interface XRefreshViewListener {
        void onRefresh();

        /**
         * @param isSilence true when started by reaching the bottom with auto load on, false
         *                  when pulled
         */
        void onLoadMore(boolean isSilence);

        /**
         * @param headerMovePercent pulled distance as a fraction of the distance that refreshes
         * @param offsetY           pulled distance in pixels
         */
        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    /**
     * Each hint grows at half the finger's movement.
     */
    private static final float FRICTION = 2.0f;
    /**
     * A hint this tall, in dp, triggers the action and is also the height held while loading.
     */
    private static final int TRIGGER_DP = 60;

    private final TextView headerView;
    private final TextView footerView;
    private final int triggerDistance;
    private final int touchSlop;
    private XRefreshViewListener listener;
    private TopRefreshCondition topCondition;
    private BottomLoadMoreCondition bottomCondition;
    private boolean autoLoadMore = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Set once a pull starts; cleared on every down, release or cancel.
     */
    private boolean pullingDown;
    private boolean pullingUp;
    /**
     * Finger position at the start of the gesture; all pull distances are measured from it.
     */
    private float downY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 180 px at density 3.
        triggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRIGGER_DP,
                context.getResources().getDisplayMetrics());
        headerView = createHintView(context);
        footerView = createHintView(context);
        // When the header is added, the footer is not yet a child, so addView leaves both hints at
        // their own positions.
        addView(headerView);
        addView(footerView);
    }

    private static TextView createHintView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        // Height 0 hides the hint until a pull or a load gives it height.
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return view;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The content, from the layout or from code, always sits between the header and the
        // footer.
        int footerIndex = footerView == null ? -1 : indexOfChild(footerView);
        if (child != headerView && child != footerView && footerIndex >= 0) {
            // Example: with [header, footer], a child added at -1 (append) or 0 goes to index 1,
            // giving [header, content, footer]; an index from 1 up to the footer's index is kept.
            index = (index < 1 || index > footerIndex) ? footerIndex : index;
        }
        super.addView(child, index, params);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public void setOnTopRefreshTime(TopRefreshCondition condition) {
        this.topCondition = condition;
    }

    public void setOnBottomLoadMoreTime(BottomLoadMoreCondition condition) {
        this.bottomCondition = condition;
    }

    /** With true, reaching the bottom loads more at once; with false, the user must pull up. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /** Ends a refresh: the header goes away. */
    public void stopRefresh() {
        refreshing = false;
        // Only the height changes; the hint text stays until the next pull sets it.
        setHeight(headerView, 0);
    }

    /** Ends a load-more: the footer goes away. */
    public void stopLoadMore() {
        loadingMore = false;
        setHeight(footerView, 0);
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Skips the layout pass when the height is already right, as on moves that leave the
        // distance unchanged.
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    private boolean isTop() {
        if (topCondition != null) {
            // An owner's condition replaces the content check entirely.
            return topCondition.isTop();
        }
        View content = getContent();
        // canScrollVertically(-1) false means nothing is left above; with no content the view
        // counts as at the top, so a pull down still works.
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean isBottom() {
        if (bottomCondition != null) {
            return bottomCondition.isBottom();
        }
        View content = getContent();
        // With no content the bottom is never reached, so load-more cannot start.
        return content != null && !content.canScrollVertically(1);
    }

    private View getContent() {
        // The first child that is not a hint is the content; addView keeps it between the hints.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private void startLoadMore(boolean isSilence) {
        // Set before the listener call, so a listener that calls stopLoadMore at once leaves the
        // flag cleared.
        loadingMore = true;
        footerView.setText("正在加载...");
        setHeight(footerView, triggerDistance);
        if (listener != null) {
            listener.onLoadMore(isSilence);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pullingDown = false;
                pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(event);
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content and routes it to
        // onTouchEvent.
        return pullingDown || pullingUp;
    }

    /** Starts a pull once the finger has moved far enough at the top or at the bottom. */
    private void checkPullStart(MotionEvent event) {
        float dy = event.getY() - downY;
        // No new pull while a refresh or load is running, or once this gesture has already started
        // one.
        if (refreshing || loadingMore || pullingDown || pullingUp) {
            return;
        }
        // dy is positive when the finger moved down; more than the slop at the top starts a pull
        // down.
        if (dy > touchSlop && isTop()) {
            pullingDown = true;
        } else if (dy < -touchSlop && isBottom()) {
            if (autoLoadMore) {
                // Auto mode loads at once and sets no pull flag, so the gesture stays with the
                // content, which keeps scrolling.
                startLoadMore(true);
            } else {
                pullingUp = true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also reached when the content does not take the touch itself, so the pull is checked
        // here too.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pullingDown = false;
            pullingUp = false;
            // Taking the down keeps the rest of the gesture coming here when the content does not
            // take it.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            checkPullStart(event);
        }
        if (!pullingDown && !pullingUp) {
            // Moves made before a pull starts are consumed without effect.
            return true;
        }
        // Distance in the pull's own direction, halved and never negative: a 300 px drag gives
        // 150, and moving back past the start gives 0.
        int distance = (int) Math.max(0, (pullingDown ? event.getY() - downY : downY - event.getY()) / FRICTION);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    setHeight(headerView, distance);
                    // With 180 px to trigger, a distance of 150 shows the pull text, and 180 or
                    // more shows the release text.
                    headerView.setText(distance >= triggerDistance ? "松开刷新" : "下拉刷新");
                    if (listener != null) {
                        // The fraction is distance over the trigger, e.g. 150 / 180 ≈ 0.83, and it
                        // passes 1 beyond the trigger.
                        listener.onHeaderMove(distance / (double) triggerDistance, distance);
                    }
                } else {
                    setHeight(footerView, distance);
                    footerView.setText(distance >= triggerDistance ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The distance at the release point decides: letting go short of the trigger
                // collapses both hints.
                if (pullingDown && distance >= triggerDistance) {
                    refreshing = true;
                    headerView.setText("正在刷新...");
                    // The header is held at trigger height until the owner calls stopRefresh.
                    setHeight(headerView, triggerDistance);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (pullingUp && distance >= triggerDistance) {
                    startLoadMore(false);
                } else {
                    setHeight(headerView, 0);
                    setHeight(footerView, 0);
                }
                // Cleared so the next gesture has to start its own pull.
                pullingDown = false;
                pullingUp = false;
                return true;
            default:
                return true;
        }
    }
}
