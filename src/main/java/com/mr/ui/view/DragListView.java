/*
 * Lets the user reorder a list of card entries by pressing near a row's drag handle and dragging a
 * floating bitmap copy of that row. A down event in onInterceptTouchEvent picks the row, snapshots
 * it into an ImageView added through the WindowManager, marks it selected in the adapter and calls
 * backupCards. Move events in onTouchEvent reposition the image, auto-scroll while the finger is
 * in the top or bottom third, and move the item in the adapter while neighbouring rows are
 * animated one step at a time. Up or cancel removes the image, resets the direction state, calls
 * restoreCards and clears the selection. getAdapter() is cast to DragListAdapter without a check
 * throughout.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.ui.adapter.DragListAdapter;

public class DragListView extends ListView {

    // 4097: finish the drag at arg1, 4098: move the drag image to arg1
    Handler dragHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs the same cancel-then-drop sequence that ACTION_UP and ACTION_CANCEL run in
                // onTouchEvent.
                case 4097:
                    cancelDrag();
                    dropItem(msg.arg1);
                    break;
                case 4098:
                    updateDrag(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hosts the floating drag image as its own window, added in showDragImage and removed in
     * cancelDrag.
     */
    private WindowManager windowManager;
    /**
     * Layout of the floating image; its y is rewritten on each move so the image follows the
     * finger.
     */
    private WindowManager.LayoutParams dragParams;
    private ImageView dragView;
    private ViewGroup dragChild = null;

    /**
     * When true, no new drag starts and onTouchEvent ignores any drag already in progress.
     */
    private boolean locked;
    private boolean dragPending = false;
    private boolean busy = false;

    /**
     * Adapter position the dragged item occupies now, or INVALID_POSITION when the down press hit
     * no row.
     */
    private int dragPosition;
    /**
     * Position the item held before the latest move; moveDragItem steps it one row at a time
     * toward the hit position.
     */
    private int lastPosition;
    private int firstVisible;
    /**
     * Vertical screen distance between the first two visible rows, used as the slide distance for
     * neighbour animations; it stays 0 if fewer than two rows were visible when measured.
     */
    private int itemSpacing = 0;
    private boolean spacingMeasured = false;

    /**
     * Position of the neighbouring row that is animated for the current one-row step.
     */
    private int animPosition;

    /**
     * Distance from the pressed row's top edge to the finger, so the image keeps the finger at the
     * same spot on the row.
     */
    private int touchOffsetY;
    /**
     * Screen Y minus view-local Y at the down event; adding it converts list coordinates to the
     * window coordinates the image needs.
     */
    private int rawOffsetY;
    /**
     * Y thresholds at one third and two thirds of the list height; outside them autoScroll scrolls
     * the list.
     */
    private int upperBound;
    private int lowerBound;
    private int autoScrollSpeed;
    /**
     * Reused holder whose obj receives the item picked up at each drag start.
     */
    private EntityQryBleCrdInfo dragData;

    /**
     * startPosition is where the drag began; the turn positions record the hit position at which
     * the drag last reversed direction.
     */
    private int startPosition, forwardTurnPosition;
    private int backwardTurnPosition;
    /**
     * Chooses slide-in or slide-out animation for passed rows and is passed to the adapter as its
     * sortable flag; it flips each time the drag reverses.
     */
    private boolean forwardDirection = true;
    // -1: none, 0: dragging down, 1: dragging up
    private int lastDirection = -1;
    private boolean scrollable = true;
    private boolean edgeScrolling = false;
    private int touchSlop;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Draws the list through a hardware layer while rows animate under the drag image.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragData = new EntityQryBleCrdInfo();
        initWindowManager();
    }

    public void setLock(boolean lock) {
        this.locked = lock;
    }

    private void initWindowManager() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The flag is set first, so this runs once per view; the bounds are not recomputed if the
     * height changes later. Example: height 900 gives bounds 300 and 600, and rows at screen Y 200
     * and 320 give a spacing of 120.
     */
    private void measureSpacing() {
        spacingMeasured = true;
        upperBound = this.getHeight() / 3;
        lowerBound = this.getHeight() * 2 / 3;
        int loc1[] = new int[2];
        int loc2[] = new int[2];
        ViewGroup item0 = (ViewGroup) this.getChildAt(0);
        ViewGroup item1 = (ViewGroup) this.getChildAt(1);
        if (item0 != null) {
            item0.getLocationOnScreen(loc1);
            if (item1 != null) {
                item1.getLocationOnScreen(loc2);
                itemSpacing = Math.abs(loc2[1] - loc1[1]);
            }
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Only a down event can start a drag, and only while nothing is locked or pending.
        if (action == MotionEvent.ACTION_DOWN && !locked && !dragPending && !busy) {
            final int x = (int) ev.getX();
            final int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            dragPosition = position;
            startPosition = position;
            lastPosition = position;
            // A press between or below rows leaves everything to the normal list handling.
            if (dragPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }
            if (!spacingMeasured) {
                measureSpacing();
            }
            // Child views are indexed from the first visible row, so the adapter position is
            // shifted by getFirstVisiblePosition().
            ViewGroup v = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
            DragListAdapter adapter = (DragListAdapter) getAdapter();
            dragData.obj = adapter.getItem(dragPosition - getFirstVisiblePosition());
            // Example: touch at y 250 on a row whose top is 200 gives an offset of 50.
            touchOffsetY = y - v.getTop();
            // Example: raw Y 400 and local Y 250 give 150.
            rawOffsetY = (int) (ev.getRawY() - y);

            View dragger = v.findViewById(R.id.drag_list_item_image);
            // The drag starts only when the press lies right of a point 20 px left of the handle;
            // other presses leave dragView null, so onTouchEvent falls back to the default list
            // behaviour.
            if (dragger != null && x > dragger.getLeft() - 20) {

                dragChild = v;
                // The cache is rebuilt after the grey translucent background is set, so the
                // snapshot shows the row highlighted.
                v.destroyDrawingCache();
                v.setDrawingCacheEnabled(true);
                v.setBackgroundColor(0x55555555);
                Bitmap bm = Bitmap.createBitmap(v.getDrawingCache(true));
                setAdapterDragEnabled();
                // Refreshing the adapter right after marking the start position lets it redraw
                // that row as the selected one while the image floats above.
                adapter.setSelectedPosition(startPosition);
                adapter.notifyDataSetChanged();

                showDragImage(bm, y);
                dragPending = false;
                adapter.backupCards();
            }
            // Returning false leaves the down event to the rows instead of claiming it here.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Scales from 0 to 0 around the centre; with fill-after the view stays collapsed at zero size.
     */
    public Animation getScaleAnimation() {
        Animation animation = new ScaleAnimation(0, 0, 0, 0,
                Animation.RELATIVE_TO_SELF, (float)0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Makes the adapter show the selected row; onDropped sets hide-selected back to true.
     */
    private void setAdapterDragEnabled() {
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        adapter.setHideSelected(false);

    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Drag handling runs only while a floating image exists; returning true then consumes the
        // event so the list does not scroll under the finger.
        if (dragView != null && dragPosition != AdapterView.INVALID_POSITION && !locked) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    int upY = (int) ev.getY();
                    // The image is removed and the adapter restored before the selection is
                    // cleared in dropItem.
                    cancelDrag();
                    dropItem(upY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) ev.getY();
                    // The image moves and the list auto-scrolls before the item is moved, so the
                    // hit test uses the scrolled layout.
                    updateDrag(moveY);
                    moveDragItem(moveY);
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Equal positions are a no-op, so the adapter is only changed when the item really moves.
     */
    private void swapItems(int src, int dest) {
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        if (src != dest) {
            adapter.moveItem(src, dest);
            Log.i("jsmith", "onChange");
        }
    }

    private void moveDragItem(int posy) {
        int hitPosition;
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        // x is fixed at 0, so only the vertical position decides which row is hit.
        hitPosition = pointToPosition(0, posy);
        if (hitPosition != AdapterView.INVALID_POSITION && hitPosition != lastPosition) {
            firstVisible = getFirstVisiblePosition();

            dragPosition = hitPosition;
            // The adapter moves the item in one jump; the loop below then animates each row
            // passed. Example: lastPosition 2 and hit 5 give three steps, with lastPosition going
            // 3, 4, 5.
            swapItems(lastPosition, dragPosition);
            int direction = hitPosition - lastPosition;
            int movement = Math.abs(direction);
            for (int i = 1; i <= movement; i++) {
                int slideDistance;
                if (direction > 0) {
                    // The first move of a drag fixes the starting direction as forward.
                    if (lastDirection == -1) {
                        lastDirection = 0;
                        forwardDirection = true;
                    }
                    // A reversal from up to down records where it happened and flips
                    // forwardDirection.
                    if (lastDirection == 1) {
                        forwardTurnPosition = hitPosition;
                        lastDirection = 0;
                        forwardDirection = !forwardDirection;
                    }
                    if (forwardDirection == true) {
                        animPosition = lastPosition + 1;
                    }
                    else {
                        // Once the drag passes back below its start point, the next row is
                        // animated and forwardDirection flips back.
                        if (startPosition < hitPosition) {
                            animPosition = lastPosition + 1;
                            forwardDirection = !forwardDirection;
                        }
                        else {
                            animPosition = lastPosition;
                        }

                    }
                    // Rows passed while dragging down slide up by one spacing; lastPosition
                    // advances one row per step.
                    slideDistance = -itemSpacing;
                    lastPosition++;
                }
                else {
                    if (lastDirection == -1) {
                        lastDirection = 1;
                        forwardDirection = true;
                    }
                    // Mirror of the downward case: a reversal from down to up records the turn and
                    // flips forwardDirection.
                    if (lastDirection == 0) {
                        backwardTurnPosition = hitPosition;
                        lastDirection = 1;
                        forwardDirection = !forwardDirection;
                    }
                    if (forwardDirection) {
                        animPosition = lastPosition - 1;
                    }
                    else {
                        if (startPosition > hitPosition) {
                            animPosition = lastPosition - 1;
                            forwardDirection = !forwardDirection;
                        }
                        else {
                            animPosition = lastPosition;
                        }
                    }
                    // Rows passed while dragging up slide down by one spacing.
                    slideDistance = itemSpacing;
                    lastPosition--;
                }
                Log.i("jsmith", "getFirstVisiblePosition() = " + this.getFirstVisiblePosition());
                Log.i("jsmith", "getLastVisiblePosition() = " + this.getLastVisiblePosition());
                // The adapter gets the spacing, sortable flag and direction before each row
                // animation starts.
                adapter.setSlideDistance(itemSpacing);
                adapter.setSortable(forwardDirection);
                adapter.setDirection(lastDirection);
                // Forward steps slide the row from its place by slideDistance; reversed steps
                // start the row offset by -slideDistance and bring it back.
                if (forwardDirection) {
                    ViewGroup animView = (ViewGroup) this.getChildAt(animPosition - this.getFirstVisiblePosition());
                    animView.startAnimation(createSlideInAnimation(0, slideDistance));
                }
                else {
                    ViewGroup animView = (ViewGroup) this.getChildAt(animPosition - this.getFirstVisiblePosition());
                    animView.startAnimation(createSlideOutAnimation(0, -slideDistance));
                }
            }

        }
    }

    private void onDropped(int x, int y) {
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        // -1 clears the selected row, and hide-selected goes back to true, before the list is
        // redrawn.
        adapter.setSelectedPosition(-1);
        adapter.setHideSelected(true);
        adapter.notifyDataSetChanged();


    }

    private void showDragImage(Bitmap bitmap, int y) {

        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP;
        dragParams.x = 0;
        // Places the image's top at the row's top in screen coordinates. Example: y 250, offset
        // 50, raw offset 150 gives 350.
        dragParams.y = y - touchOffsetY + rawOffsetY;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable, so input focus stays with the activity window; layout-in-screen measures
        // y from the top of the screen.
        dragParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        dragParams.windowAnimations = 0;
        // The image starts at 80% opacity and updateDrag raises it to full opacity on the first
        // move.
        dragParams.alpha = (float)0.8;
        dragParams.format = PixelFormat.TRANSLUCENT;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bitmap);
        windowManager.addView(iv, dragParams);
        dragView = iv;
    }

    public void updateDrag(int y) {
        // A negative offset means the image top would rise above the list's top, so the image is
        // left where it is; autoScroll still runs.
        int offset = y - touchOffsetY;
        if (dragView != null && offset >= 0) {
            dragParams.alpha = 1;
            dragParams.y = y - touchOffsetY + rawOffsetY;
            windowManager.updateViewLayout(dragView, dragParams);
        }
        autoScroll(y);

    }

    public void autoScroll(int y) {
        if (y < upperBound) {
            // Speed grows one pixel per 10 px past the bound. Example: bound 300 and y 100 give
            // 21, and bound 600 and y 700 give -(101)/10 = -10.
            autoScrollSpeed = (upperBound - y) / 10 + 1;
        }
        else if (y > lowerBound) {
            autoScrollSpeed = -(y - lowerBound + 1) / 10;
        }
        else {
            edgeScrolling = false;
            autoScrollSpeed = 0;
        }
        View child = getChildAt(dragPosition - getFirstVisiblePosition());
        // Re-pins the dragged row at its current top plus the speed, so a positive speed pulls
        // content down and a negative one pushes it up; speed 0 leaves it in place.
        setSelectionFromTop(dragPosition, child.getTop() + autoScrollSpeed);
    }

    public void cancelDrag() {
        // dragView is nulled after removal, so repeated calls remove the window only once.
        dragPending = false;
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
        // Direction state goes back to its initial values so the next drag starts fresh, and the
        // adapter is told there is no direction.
        forwardDirection = true;
        lastDirection = -1;
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        adapter.setDirection(lastDirection);
        adapter.restoreCards();
    }

    public void dropItem(int posy) {
        onDropped(0, posy);
    }


    public Animation createSlideInAnimation(int fromY, int toY) {
        // The Y values sit in the Y slots, so the row moves vertically from fromY to toY and stays
        // there; the later interpolator replaces the first.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, fromY,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toY);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    public Animation createSlideOutAnimation(int fromY, int toY) {
        // The arguments land in the X start and Y start slots, so the row starts toY pixels off
        // vertically and moves back to its laid-out place.
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, fromY,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toY,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(200);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }


}
