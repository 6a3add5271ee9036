/*
 * ListView that lets rows be reordered by dragging on or to the right of a row's drag icon, and
 * needs a BnkCrdDragListAdapter as its adapter. ACTION_DOWN in onInterceptTouchEvent takes a
 * snapshot of the touched row, shows it as a floating ImageView through WindowManager, marks the
 * row selected and calls backupCards. Each ACTION_MOVE then moves the overlay and auto-scrolls
 * near the top or bottom third. When the finger reaches another row, reorderItems calls moveItem
 * and animates each displaced row by one item spacing. On ACTION_UP or ACTION_CANCEL,
 * resetDragState removes the overlay, resets the direction state and calls restoreCards, then
 * onTouchUp clears the selection.
 */
package com.mr.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.adapter.BnkCrdDragListAdapter;

public class BnkCrdDragListView extends ListView {

    /**
     * The adapter position of the row now under the finger, not the row where the drag started.
     * autoScroll pins this row while scrolling.
     */
    private int dragPosition;
    /**
     * The row where the drag began. reorderItems compares it with the current row to decide
     * whether to flip inc after a change of direction.
     */
    private int downPosition;
    private ViewGroup draggedItem = null; // 当前拖动的Item项

    private int touchOffsetY; // 当前点击的y坐标与当前拖动item的最顶部y坐标的偏移量
    private int rawOffsetY; // 当前点击的y坐标与当前屏幕y坐标的偏移量

    private WindowManager windowManager;

    private WindowManager.LayoutParams dragLayoutParams;

    /**
     * The row the dragged item last occupied. Each animation step in reorderItems moves it one row
     * toward the new position.
     */
    private int lastPosition;
    /**
     * If animating or pendingDrag is true, ACTION_DOWN goes to the plain ListView handling and no
     * drag starts.
     */
    private boolean animating = false;
    private boolean pendingDrag = false;

    /**
     * Both thresholds are set by measureSpacing as 2/3 and 1/3 of the list height, and autoScroll
     * compares the touch y against them.
     */
    private int bottomThreshold;
    private int topThreshold; // 上下边界值

    /**
     * The pixel distance between the tops of the first two visible children. It stays 0 if fewer
     * than two children exist, and then the row animations move nothing.
     */
    private int itemSpacing = 0;

    private int firstVisiblePosition;
    /**
     * The spacing and thresholds are measured once, on the first touch that lands on a row, and
     * are not updated if the list is resized later.
     */
    private boolean spacingMeasured = false; // 间距是否已测量

    private int updowncurrentPosition;

    /**
     * While locked, both touch methods pass every event to ListView, so no drag can start or go
     * on.
     */
    private boolean locked;

    private EntityBankCardInfo bankCardInfo;

    /**
     * A message with what 4097 ends a drag at y = arg1, the same way a finger release does. A
     * message with what 4098 moves the overlay to y = arg1. The no-argument Handler is bound to
     * the Looper of the thread that builds the view.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097: // 结束拖动
                    resetDragState();
                    onTouchUp(msg.arg1);
                    break;
                case 4098: // 移动拖动图
                    moveDragView(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Passed to setSortable, and chooses the slide-out or slide-in animation. It flips when the
     * drag direction reverses.
     */
    private boolean inc = true;
    private int toMove;
    private int direction = -1; // 移动的方向,-1 无方向、0向下、1向上
    private boolean scrollEnabled = true;
    private boolean edgeScroll = false;

    /**
     * The pixel offset that autoScroll adds to the dragged row's top on each move event. Its sign
     * sets the scroll direction.
     */
    private int scrollItemSpace;
    private int touchSlop;

    public BnkCrdDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 使用硬件加速
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        bankCardInfo = new EntityBankCardInfo();

        initWindowManager();

    }

    public void setLock(boolean lock) {
        this.locked = lock;
    }

    private void initWindowManager() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 方法描述：部分变量初始化
     */
    private void measureSpacing() {
        spacingMeasured = true;

        // 自动滚动的上下边界
        bottomThreshold = this.getHeight() * 2 / 3;
        // For example, a list 900px high gives a bottomThreshold of 600 and a topThreshold of 300.
        topThreshold = this.getHeight() / 3;

        // 获取item间间隔值
        int[] location = new int[2];
        int[] locationNext = new int[2];

        ViewGroup itemView_0 = (ViewGroup) getChildAt(0);
        ViewGroup itemView_1 = (ViewGroup) getChildAt(1);

        if (itemView_0 != null) {
            itemView_0.getLocationOnScreen(location);
            if (itemView_1 != null) {
                itemView_1.getLocationOnScreen(locationNext);
                // Screen coordinates are used, so the spacing includes any divider. For example,
                // tops at 100 and 260 give 160.
                itemSpacing = Math.abs(locationNext[1] - location[1]);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // touch down: 拖动开始
                if (locked || animating || pendingDrag) {
                    // No drag starts while the list is locked or another drag is active, so
                    // ListView handles the down event as usual.
                    intercept = super.onInterceptTouchEvent( ev );

                } else {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();

                    // 根据点击的坐标判断点击了第几个item
                    int position = pointToPosition( x, y );
                    dragPosition = position;
                    downPosition = position;
                    lastPosition = position;
                    // 没点到item，调用父类对应方法
                    if (dragPosition == INVALID_POSITION) {
                        intercept = super.onInterceptTouchEvent( ev );
                    } else {
                        if (!spacingMeasured) {
                            measureSpacing();
                        }
                        // 获取点击的当前item项
                        int index = dragPosition - this.getFirstVisiblePosition() ;
                        ViewGroup itemView = (ViewGroup) getChildAt(index);

                        BnkCrdDragListAdapter dragListAdapter = (BnkCrdDragListAdapter) this.getAdapter();

                        int posIndex = dragPosition - this.getFirstVisiblePosition();
                        bankCardInfo.obj = dragListAdapter.getItem( posIndex );

                        // 偏移量计算：用于拖动item时item跟随手指移动
                        touchOffsetY = y - itemView.getTop();// 点击的y坐标与当前拖动item的最顶部y坐标的偏移量
                        rawOffsetY = (int) (ev.getRawY() - y); // 当前点击的y坐标与当前屏幕y坐标的偏移量

                        // 获取可拖动的图标
                        View dragIcon = itemView.findViewById( R.id.drag_list_item_image);
                        if (dragIcon != null) {
                            // A drag starts only when x lies right of a point 20px left of the
                            // icon's left edge, so touching the icon, the 20px margin or anything
                            // to its right starts a drag.
                            int iconRight = dragIcon.getLeft() - 20;
                            if (x > iconRight) {
                                // 触屏位置在条目图标区域内
                                draggedItem = itemView;
                                // The cache is destroyed and rebuilt so the snapshot shows the
                                // row's current look, including the grey tint set just before the
                                // bitmap is created.
                                draggedItem.destroyDrawingCache();
                                draggedItem.setDrawingCacheEnabled( true );
                                draggedItem.setBackgroundColor(0x55555555);
                                Bitmap bitmap = Bitmap.createBitmap( draggedItem.getDrawingCache( true ) );

                                setAdapterLocked();

                                // The touched row is marked selected before the adapter refreshes,
                                // so the adapter can draw that row differently while it is being
                                // dragged.
                                dragListAdapter.setSelectedPosition(this.downPosition);
                                dragListAdapter.notifyDataSetChanged();

                                // 以上是在满足拖动的基本条件下截图，进行前期数据准备
                                addDragView( bitmap, y );

                                // intercept stays false even when a drag starts, so the down event
                                // still reaches the children.
                                animating = false;

                                // 添加一个备份列表
                                dragListAdapter.backupCards();

                            }
                        }

                    }
                }

                break;
            }

            default:
                intercept = super.onInterceptTouchEvent( ev );
        }

        return intercept;
    }

    /**
     * Scales from 0 to 0 on both axes about the view's centre (type 1 is RELATIVE_TO_SELF). With
     * fill-after set, the view stays drawn at zero size.
     */
    public Animation getScaleAnimation() {
        Animation localAnimation = new ScaleAnimation( 0, 0, 0, 0, 1, 0.5f, 1, 0.5f );
        localAnimation.setFillAfter( true );
        return localAnimation;
    }

    /**
     * setHideSelected(false) is undone by notifyDragFinished, which sets it back to true when the
     * drag ends.
     */
    private void setAdapterLocked() {
        ((BnkCrdDragListAdapter) this.getAdapter()).setHideSelected( false );
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The drag is handled only while an overlay exists over a valid row and the list is
        // unlocked. Every event then returns true, so ListView does not scroll by itself during
        // the drag.
        if (dragView == null || dragPosition == INVALID_POSITION || locked) {
            return super.onTouchEvent( ev );
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int y = (int) ev.getY();
                // The overlay is moved, and the list auto-scrolled, before the rows are reordered,
                // so reorderItems hit-tests against the list after that scroll.
                moveDragView( y );
                reorderItems( y );
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int y = (int) ev.getY();
                // A cancelled gesture ends the drag the same way as a release, removing the
                // overlay.
                resetDragState();
                onTouchUp( y );
            }
        }
        return true;
    }

    private void swapItems(int fromPosition, int toPosition) {
        BnkCrdDragListAdapter dragListAdapter = (BnkCrdDragListAdapter) this.getAdapter();
        // 当条目的起始行与目标行不一致时交换位置

        if (fromPosition != toPosition) {
            dragListAdapter.moveItem( fromPosition, toPosition  );
            Log.i( "BnkCrdDrag", "onChange" );
        }
    }

    /**
     * 对拖动的条目与其他条目进行位置调换(这里其实操作的是adapter里的列表，位置变化会反映在UI上)
     *
     * @param eventY
     */
    private void reorderItems(int eventY) {
        BnkCrdDragListAdapter dragListAdapter = (BnkCrdDragListAdapter) this.getAdapter();

        // 获取当前触摸位置所在的条目，越界会返回-1
        int position = pointToPosition( 0, eventY );

        // Points between rows, outside the list, or still on the same row cause no reorder.
        if (position != INVALID_POSITION && position != lastPosition) {

            this.firstVisiblePosition = this.getFirstVisiblePosition();

            // 上一个拖动的条目改变为当前条目
            dragPosition = position;

            // 列表中的数据进行调换
            swapItems( lastPosition, dragPosition );

            // 移动的行数,上滑为负数,下滑为正数
            int offset = position - lastPosition;
            int range = Math.abs( offset );

            // There is one step per row crossed, and after the loop lastPosition equals position.
            // For example, going from 2 to 5 with inc true animates rows 3, 4 and 5 up by
            // itemSpacing.
            for (int i = 1; i <= range; i++) {
                int moveDistance;
                if (offset > 0) {
                    if (direction == -1) {
                        // 方向尚未确定(就是第一次进行滑动判定的时候)
                        // 向下拖动，方向向下
                        direction = 0;
                        inc = true;
                    }
                    if (direction == 1) {
                        // 之前向上拖动，现在方向向下,方向应该改变
                        upCurrentPosition = position;
                        direction = 0;
                        inc = !inc;
                    }

                    if (inc) {
                        // 向下,后面的条目应向上移动
                        toMove = lastPosition + 1;
                    } else {
                        // After a reversal, if the drag began above the current row, the next row
                        // is displaced again and inc flips back. Otherwise the row at
                        // lastPosition, which was shifted earlier, is animated back.
                        if (downPosition < position) {
                            toMove = lastPosition + 1;
                            inc = !inc;
                        } else {
                            // 向上,它应该向下
                            toMove = lastPosition;
                        }
                    }

                    // A negative distance slides the displaced row upward to fill the gap the
                    // dragged item left.
                    moveDistance = -itemSpacing;
                    // 更新上一个拖动条目位置
                    ++lastPosition;
                } else {
                    if (direction == -1) {
                        // 第一次向上移动
                        direction = 1;
                        inc = true;
                    }
                    if (direction == 0) {
                        // 虽然不是第一次移动，但是刚刚变化了一次移动方向
                        updowncurrentPosition = position;
                        direction = 1;
                        inc = !inc;
                    }
                    if (inc) {
                        toMove = lastPosition - 1;
                    } else {
                        if (downPosition > position) {
                            toMove = lastPosition - 1;
                            inc = !inc;
                        } else {
                            toMove = lastPosition;
                        }
                    }

                    // A positive distance slides the displaced row downward when the drag moves
                    // up.
                    moveDistance = itemSpacing;
                    // 更新上一个拖动条目位置
                    --lastPosition;
                }
                Log.i( "BnkCrdDrag", "getFirstVisiblePosition() = " + this.getFirstVisiblePosition());
                Log.i( "BnkCrdDrag", "getLastVisiblePosition() = " + this.getLastVisiblePosition());

                // 翻转是依据当前点击和移动方向的true或false

                dragListAdapter.setSlideDistance( itemSpacing );
                dragListAdapter.setSortable( inc );
                dragListAdapter.setDirection( direction );
                ViewGroup mLayoutIn = (ViewGroup) this.getChildAt( toMove - this.getFirstVisiblePosition() );
                // inc moves the row from 0 to moveDistance. Otherwise the row starts at
                // -moveDistance and slides back to 0. For example, with spacing 160 on a downward
                // drag, it slides from +160 to 0.
                mLayoutIn.startAnimation( inc ? createTranslateOutAnimation( 0,
                        moveDistance ) : createTranslateInAnimation( 0, -moveDistance ) );

            }
        }
    }

    /**
     * 拖动即将结束
     *
     * @param from
     * @param to
     */
    private void notifyDragFinished(int from, int to) {
        // The selection is cleared to -1, selected rows are hidden again, and the list redraws,
        // ending the drag state that onInterceptTouchEvent set up.
        BnkCrdDragListAdapter dragListAdapter = (BnkCrdDragListAdapter) this.getAdapter();
        // 恢复选定的位置为初始值
        dragListAdapter.setSelectedPosition(-1);
        dragListAdapter.setHideSelected( true );
        dragListAdapter.notifyDataSetChanged();

    }

    private ImageView dragView; // 拖动的图标

    /**
     * 添加拖动图标
     *
     * @param bitmap
     * @param y
     */
    private void addDragView(Bitmap bitmap, int y) {
        dragLayoutParams = new WindowManager.LayoutParams();
        // TOP gravity with FLAG_LAYOUT_IN_SCREEN puts y in screen coordinates. FLAG_NOT_FOCUSABLE
        // keeps the overlay from taking input focus.
        dragLayoutParams.gravity = Gravity.TOP;
        dragLayoutParams.x = 0;
        // Puts the overlay exactly over the touched row. With the example offsets, 250 - 50 + 300
        // = 500, which is the row's top on screen.
        dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragLayoutParams.windowAnimations = 0;

        // The overlay starts at 80% opacity, and moveDragView raises it to 1 on the first accepted
        // move.
        dragLayoutParams.alpha = 0.8f; // 透明度
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;

        ImageView imageView = new ImageView( getContext() );
        imageView.setImageBitmap(bitmap);
        windowManager.addView(imageView, dragLayoutParams);
        dragView = imageView;
    }

    /**
     * 拖动的时候移动
     *
     * @param y
     */
    public void moveDragView(int y) {
        if (dragView != null) {
            // The overlay moves only while its top would not go above the list's top edge.
            // Auto-scroll below still runs on every call.
            if (y - touchOffsetY >= 0) {
                dragLayoutParams.alpha = 1f;
                dragLayoutParams.y = y - touchOffsetY + rawOffsetY;
                windowManager.updateViewLayout( dragView, dragLayoutParams );
            }
        }
        autoScroll( y );

    }

    private int upCurrentPosition;

    public void autoScroll(int y) {

        if (y < topThreshold) {
            // 靠近顶部时向下滚动，越靠近滚动越快
            int spaceToTop = topThreshold - y;

            // Scrolling speeds up nearer the edge. With topThreshold 300, y=100 gives 21px, which
            // moves the dragged row down and shows the rows above.
            scrollItemSpace = spaceToTop / 10 + 1;

        } else if (y > bottomThreshold) {
            // 靠近底部时向上滚动
            int spaceToBot = y - bottomThreshold;
            // The minus sign is applied before the division, which rounds toward zero. With
            // bottomThreshold 600, y=800 gives -201/10 = -20px.
            scrollItemSpace = -(spaceToBot + 1) / 10;
        } else {
            edgeScroll = false;
            scrollItemSpace = 0;
        }
        // 获取拖动的那一个item的view(拖动的时候可以滑动了那么这个index不一定是0)
        View topView = this.getChildAt( dragPosition - this.getFirstVisiblePosition() );
        // The dragged row is re-pinned at its current top plus the offset. A zero offset leaves
        // the list where it is.
        setSelectionFromTop( dragPosition, topView.getTop() + scrollItemSpace );

    }

    /**
     * 重置拖动状态
     */
    public void resetDragState() {
        animating = false;
        // dragView就是拖动时条目的截图
        if (dragView != null) {
            // The overlay is attached to WindowManager, not the list, so it has to be removed
            // here. It is nulled so later touches pass through to ListView.
            windowManager.removeView( dragView );
            dragView = null;
        }
        // 方向重置
        inc = true;
        // The direction goes back to undecided, and the adapter is told too, so the next drag
        // starts fresh.
        direction = -1;
        BnkCrdDragListAdapter dragListAdapter = (BnkCrdDragListAdapter) this.getAdapter();
        dragListAdapter.setDirection( direction );

        // 备份列表恢复到原来状态
        dragListAdapter.restoreCards();

    }

    /**
     * 拖动结束
     *
     * @param y
     */

    public void onTouchUp(int y) {

        // Runs after resetDragState on release or cancel, and clears the selection and hidden-row
        // state.
        notifyDragFinished( 0, y );
    }

    /**
     * 控件移动动画
     *
     * @return 返回TranslateAnimation
     */
    public Animation createTranslateOutAnimation(int top, int bottom) {
        // X stays at 0 while Y goes from 0 to the absolute offset in bottom. Fill-after keeps the
        // row at the shifted offset once the 200ms ends.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation( Animation.RELATIVE_TO_SELF,
                0, Animation.ABSOLUTE,
                top, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.ABSOLUTE, bottom );
        localTranslateAnimation.setInterpolator( new AccelerateDecelerateInterpolator() );
        localTranslateAnimation.setFillAfter( true );
        localTranslateAnimation.setDuration( 200 );
        // This replaces the interpolator set above, so the animation uses AccelerateInterpolator.
        localTranslateAnimation.setInterpolator( new AccelerateInterpolator() );
        return localTranslateAnimation;
    }

    public Animation createTranslateInAnimation(int left, int top) {

        // The row starts offset by the absolute left and top values and slides back to its
        // laid-out place over 200ms. The later AccelerateInterpolator setting is the one that
        // applies.
        TranslateAnimation localTranslateAnimation = new TranslateAnimation( Animation.ABSOLUTE,
                left, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.ABSOLUTE, top, Animation.RELATIVE_TO_SELF, 0.0F );

        localTranslateAnimation.setInterpolator( new AccelerateDecelerateInterpolator() );
        localTranslateAnimation.setFillAfter( true );
        localTranslateAnimation.setDuration( 200 );
        localTranslateAnimation.setInterpolator( new AccelerateInterpolator() );
        return localTranslateAnimation;

    }

}
