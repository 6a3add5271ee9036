/*
 * ListView whose rows slide left to reveal a right-side area rightViewWidth wide.
 * onInterceptTouchEvent records the row under each press, keeps the previously pressed row as
 * openedView, and closes an open row when a release falls elsewhere. onTouchEvent settles
 * horizontal or vertical once per gesture, scrolls the pressed row's content with the finger, and
 * on release opens it fully or springs it back. Each open or close posts to a new ScrollHandler,
 * which steps scrollX every 10 ms and calls the delete listener when it finishes if deletion is
 * enabled.
 */
package com.mr.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;

public class SwipeListView extends ListView {
    @SuppressLint("HandlerLeak")
    class ScrollHandler extends Handler {
        View targetView; // 当前触摸的View
        int currentScroll; // 记录当前的scrollX
        int targetScroll;// 目标scrollX
        int scrollStep = 0;// 增量,当前的Step
        private boolean scrolling = false;//保证滑动的过程中不会重新计算

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A step of 0 marks a fresh message; later self-posted messages skip straight to
            // stepping.
            if (scrollStep == 0) {
                if (scrolling)//只在第一次计算
                    return;
                scrolling = true;
                // 初始化数据
                targetView = (View) msg.obj;
                currentScroll = msg.arg1;
                targetScroll = msg.arg2;
                // Each tick moves 10% of the distance, truncated. Example: from 0 to 150 gives 15
                // px per 10 ms tick.
                scrollStep = (int) ((targetScroll - currentScroll) * 10 * 1.0 / 100);
                if (scrollStep < 0 && scrollStep > -1) {//保证可以滑过目的地点
                    scrollStep = -1;
                } else if (scrollStep > 0 && scrollStep < 1) {
                    scrollStep = 1;
                }
                //该情况下无需滑动
                if (Math.abs(targetScroll - currentScroll) < 10) {
                    targetView.scrollTo(targetScroll, 0);
                    onScrollFinished();
                    return;
                }
            }
            currentScroll += scrollStep;
            boolean isFinished = false;
            // Overshooting the target ends the run and clamps to the exact target.
            if (scrollStep > 0 && currentScroll > targetScroll || scrollStep < 0 && currentScroll < targetScroll) {
                isFinished = true;
            }
            if (isFinished) {
                currentScroll = targetScroll;
            }
            targetView.scrollTo(currentScroll, 0);
            SwipeListView.this.invalidate();
            if (!isFinished)
                sendEmptyMessageDelayed(0, 10);
            else {
                onScrollFinished();
            }
        }

        /**
         * deal with the deleting job at runtime
         */
        private void onScrollFinished() {
            // Resets the step so the next message starts a new run; the listener is called after
            // closing as well as opening.
            scrolling = false;
            scrollStep = 0;
            if (deleteEnabledFlag && deleteListener != null)
                deleteListener.onItemDelete();
        }
    }

    /**
     * 删除接口
     */
    public interface OnItemDeleteListener {
        void onItemDelete();
    }

    /**
     * 判断滑动方向
     */

    private Boolean swipeDirection;
    private final int scrollThreshold = 100;
    private final int flingThreshold = 10;

    private float downX;
    private float downY;

    /**
     * Row under the latest down press.
     */
    private View pressedView;

    /**
     * Row pressed on the previous down press, treated as the row that may be open.
     */
    private View openedView;

    private int pressedPosition;

    private boolean rightViewOpen;


    /**
     * 右侧布局宽度
     */
    private int rightViewWidth;
    private boolean deleteEnabledFlag;
    // 是否可以左右滑动
    private boolean swipeEnabled = true;
    private OnItemDeleteListener deleteListener;
    // 实现空实现，会重写
    AdapterView.OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //do nothing
        }
    };

    public SwipeListView(Context context) {
        // Neither this nor the two-argument constructor reads the styled attribute, so
        // rightViewWidth stays 0 until setRightViewWidth is called.
        super(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //get xml attr
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
        // Reads the first attribute of the styleable, falling back to 150 px.
        rightViewWidth = (int) typedArray.getDimension(0, 150);
        typedArray.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With swiping off, nothing is intercepted and rows get every event.
        if (!swipeEnabled)
            return false;

        final float x = e.getX();
        final float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeDirection = null;
                downX = x;
                downY = y;
                pressedPosition = pointToPosition((int) downX, (int) downY);
                if (pressedPosition >= 0) {
                    View currentView = getChildAt(pressedPosition - getFirstVisiblePosition());
                    // The previous press becomes openedView before the new row replaces
                    // pressedView.
                    openedView = pressedView;
                    pressedView = currentView;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                // Intercepts only when both axes moved at least 5 px; a purely horizontal move
                // with under 5 px of vertical travel is not claimed here.
                if (Math.abs(dx) >= 5 && Math.abs(dy) >= 5)
                    return true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 根据按下的X优先判断按下的是否为打开的view
                if (rightViewOpen && (openedView != pressedView || isInContentArea(x))) {
                    scrollBackView(openedView);
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    private boolean isInContentArea(float x) {
        return x < getWidth() - rightViewWidth;
    }

    private boolean resolveSwipeDirection(float dx, float dy) {
        // Horizontal needs over 30 px and more than twice the vertical travel. Example: dx 40 and
        // dy 15 is horizontal, while dx 40 and dy 25 stays undecided.
        if (Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
            swipeDirection = true;
            return true;
        }
        if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
            swipeDirection = false;
            return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (!swipeEnabled)
            return super.onTouchEvent(e);
        float x = e.getX();
        float y = e.getY();
        //超出了item部分，不考虑
        if (positionAtY(y) == -1)
            return true;
        switch (e.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                resetPressedState();
                if (rightViewOpen)
                    scrollBackView(openedView);
                // dx is positive for leftward travel. Example: right width 150 and a 80 px swipe
                // opens the row, while 60 px springs it back.
                if (swipeDirection != null && swipeDirection == true) {
                    float dx = downX - x;
                    if (dx > rightViewWidth / 2) {
                        openView(pressedView);
                    } else
                        scrollBackView(pressedView);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - downX;
                float dy = y - downY;
                if (swipeDirection == null) {
                    if (!resolveSwipeDirection(dx, dy)) {
                        break;
                    }
                }
                if (swipeDirection) {
                    if (rightViewOpen && openedView != pressedView) {
                        scrollBackView(openedView);
                        rightViewOpen = true;//使下一个if中能成立
                    }
                    if (rightViewOpen && openedView == pressedView)//右侧滑动区域+1
                        dx -= rightViewWidth;
                    // Only leftward travel short of the full width moves the row, with scrollX =
                    // -dx. Example: dx -60 scrolls it to 60.
                    if (dx < 0 && dx > -rightViewWidth)
                        pressedView.scrollTo((int) -dx, 0);
                    return true;
                } else {
                    //右滑的话就默认关闭右侧，否则没法默认为左滑
                    if (rightViewOpen)
                        scrollBackView(openedView);
                }
                break;
            }

        }
        return super.onTouchEvent(e);
    }

    /**
     * Top-down lists return the first row whose bottom is at or below y; bottom-stacked lists scan
     * from the last row for a top at or above y. Returns -1 with no rows or when y is past every
     * row.
     */
    private int positionAtY(float y) {
        final int childCount = getChildCount();
        if (childCount > 0) {
            if (!isStackFromBottom()) {
                for (int i = 0; i < childCount; i++) {
                    if (y <= getChildAt(i).getBottom())
                        return i + getFirstVisiblePosition();
                }
            } else {
                for (int i = childCount - 1; i >= 0; i--) {
                    if (y >= getChildAt(i).getTop())
                        return i + getFirstVisiblePosition();
                }
            }
        }
        return -1;
    }

    private void resetPressedState() {
        if (pressedView != null) {
            pressedView.setPressed(false);
            setPressed(false);
            refreshDrawableState();
        }
    }

    private void openView(View view) {
        // A new handler per call binds to the calling thread's Looper; rightViewOpen is set at
        // once, before the slide finishes.
        Message m = new ScrollHandler().obtainMessage();
        m.obj = view;
        m.arg1 = view.getScrollX();
        m.arg2 = rightViewWidth;
        m.sendToTarget();
        rightViewOpen = true;
    }

    private void scrollBackView(View selectedView) {
        // Runs only after some row has been pressed, though the row it scrolls is selectedView.
        if (pressedView != null) {
            Message message = new ScrollHandler().obtainMessage();
            message.obj = selectedView;
            message.arg1 = selectedView.getScrollX();
            message.arg2 = 0;
            message.sendToTarget();
            rightViewOpen = false;
        }
    }

    public void closeItem() {
        resetPressedState();
        if (rightViewOpen)
            scrollBackView(pressedView);
    }

    public int getRightViewWidth() {
        return rightViewWidth;
    }

    /**
     * 设置右侧布局宽度
     *
     * @param rightViewWidth
     */
    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setDeleteAble(boolean deleteAble) {
        // One flag turns on both swiping and the delete callback.
        this.swipeEnabled = deleteAble;
        this.deleteEnabledFlag = deleteAble;
    }

}
