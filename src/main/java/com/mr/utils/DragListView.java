/*
 * A ListView whose rows can be reordered by dragging a handle inside each row. A press on the
 * handle makes onInterceptTouchEvent snapshot the row into a bitmap, show it in a floating window
 * through WindowManager and mark the row as selected in the DragListAdapter. Move events then
 * reach onTouchEvent, which moves the floating image and auto-scrolls the list when the finger is
 * in its top or bottom third. When the finger enters another row, handleDragMove moves the item in
 * the adapter and slides each passed row by one row spacing. Up or cancel removes the image,
 * resets the direction state, restores the adapter's cards and clears the selection.
 */
package com.mr.utils;

import android.annotation.SuppressLint;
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
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.ui.adapter.DragListAdapter;

public class DragListView extends ListView
{
    //用于显示，它随着手指的移动移动显示的图像。
    private WindowManager windowManager;// windows窗口控制类
    /**
     * Built in startDrag and reused by onDragMove, which changes only y and alpha before updating
     * the floating window.
     */
    private WindowManager.LayoutParams windowParams;// 用于控制拖拽项的显示的参数
    private ViewGroup draggedItem = null;
    
    private ImageView dragImage;// 被拖拽的项，在windows中显示的图像
    
    private int dragPosition;// 正在拖动的position
    
    private int startPosition;//刚按下时候的position
    
    /**
     * Adapter index where the dragged item sits now; handleDragMove moves it one row per step
     * until it equals the row under the finger.
     */
    private int currentPosition;
    
    /**
     * Row whose view receives the slide animation in the current step of handleDragMove.
     */
    private int targetPosition;
    
    /**
     * Records the finger's row at the step where an upward drag turns downward.
     */
    private int downTurnPosition;
    
    /**
     * Records the finger's row at the step where a downward drag turns upward.
     */
    private int upTurnPosition;

    private int firstVisible;// 第一个可见的item的位置
    
    /**
     * Set by measureSpacing to one third of the view's height; above this y, scrollIfNeeded
     * scrolls the list.
     */
    private int upperBound;// 手指拖动项目的上边缘
    
    /**
     * Set by measureSpacing to two thirds of the view's height; below this y, scrollIfNeeded
     * scrolls the other way.
     */
    private int lowerBound;// 手指拖动项目到下边缘

    /**
     * Vertical distance between two adjacent rows, used as the slide distance; it stays 0 when
     * fewer than two rows are laid out at measurement time.
     */
    private int itemSpacing = 0;
    
    private int scrollStep;//当前的scroll步幅
    
    /**
     * Finger y minus the pressed row's top, so y - touchOffsetInItem is the top of the dragged
     * image in list coordinates.
     */
    private int touchOffsetInItem;//手指在item控件中的触摸位置，为了确定手指的在拖动item上的位置（绝对位置），该位置是手指在view上的位置。
    
    /**
     * Raw screen y minus local y, which is the list's own top on screen; added to list coordinates
     * to place the floating window.
     */
    private int touchOffsetOnScreen;//在y轴从屏幕获得的触摸位置
    
    private boolean locked;//确定是否被锁住了，当listItem为滑动或其他模式的时候，被设为true。会让Touch监听没有效果

    private boolean dragging = false;//是否在拖动拖动

    private boolean pendingDrag = false;
    
    /**
     * Spacing and bounds are measured once, on the first press that lands on a row.
     */
    private boolean spacingMeasured = false;
    
    /**
     * Chooses which slide animation runs and which neighbour is animated; reset to true by
     * stopDrag.
     */
    private boolean movingDown = true;
    
    private boolean atEdge = false;    //拖拽条目是否超出边界
    
    /**
     * -1 means no movement yet in this drag, 0 means moving down, 1 means moving up; stopDrag
     * resets it to -1.
     */
    private int directionState = -1;
    
    private int touchSlop;
    
    private boolean scrollable = true;
    
    /**
     * Receives the adapter item taken on each press over a row.
     */
    private EntityQryBleCrdInfo dragData;

    public DragListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Renders the list through a hardware layer, which the per-row slide animations draw over.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();//系统能够识别   的滑动和非滑动的距离
        dragData = new EntityQryBleCrdInfo();
        initWindowManager();
    }
    
    public void setLock(boolean lock)
    {
        locked = lock;
    }
    
    private void initWindowManager()
    {
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) getContext().getSystemService("window");
    }
    
    //获取条目间距离
    private void measureSpacing()
    {
    	// The flag is set before measuring, so a measurement taken with no rows laid out is not
    	// repeated.
    	spacingMeasured = true;
        upperBound = this.getHeight() / 3;
        lowerBound = this.getHeight() * 2 / 3;
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        // Children 0 and 1 are the first two visible rows; for example, screen tops of 100 and 180
        // give itemSpacing 80.
        ViewGroup view1 = (ViewGroup) getChildAt(0);
        ViewGroup view2 = (ViewGroup) getChildAt(1);
        if (view1 != null)
        {
            view1.getLocationOnScreen(location1);
            if (view2 != null)
            {
                view2.getLocationOnScreen(location2);
                itemSpacing = Math.abs(location2[1] - location1[1]);
            }
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Only a fresh press can start a drag; other actions, a locked list or a drag already
        // under way go to ListView unchanged.
        if (ev.getAction() != MotionEvent.ACTION_DOWN || locked || dragging || pendingDrag)
	    {
	        return super.onInterceptTouchEvent(ev);
	    }
	    int x = (int) ev.getX();
	    int y = (int) ev.getY();
	    // All three positions start at the pressed row; handleDragMove then changes dragPosition
	    // and currentPosition.
	    dragPosition = startPosition = currentPosition = pointToPosition(x, y);
	    //如果触摸位置不在list的item上，则交给父类处理
	    if (dragPosition == INVALID_POSITION)
	    {
	        return super.onInterceptTouchEvent(ev);
	    }
	    
	    if(!spacingMeasured)
	    {
	    	measureSpacing();
	    }
	    
	    //当listview开始滑动时，当前的项不再是firstvisibleitem
	    ViewGroup item = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
	    int dragItemPosition = dragPosition;
	    touchOffsetInItem = y - item.getTop();
	    touchOffsetOnScreen = (int) (ev.getRawY() - y);
	    DragListAdapter dragAdapter = (DragListAdapter) getAdapter();
	    dragData.obj = dragAdapter.getItem(dragItemPosition - getFirstVisiblePosition());
	    
	    // 获取拖动图标的位置
	    View dragBox = item.findViewById(R.id.drag_list_item_image);
	    // A drag starts only when the touch is right of the handle's left edge minus 20 px; with
	    // the handle at 600, x must be above 580.
	    if (dragBox != null && x > (dragBox.getLeft())-20)
	    {
	        draggedItem = item;
	        
	        // The old cache is dropped and the tint applied before getDrawingCache builds a new
	        // one, so the snapshot shows the tinted row.
	        item.destroyDrawingCache();
	        item.setDrawingCacheEnabled(true);
	        item.setBackgroundColor(0x55555555);
	        
	        Bitmap bm = Bitmap.createBitmap(item.getDrawingCache(true));

		    setAdapterDragging();
		    dragAdapter.setSelectedPosition(dragItemPosition);
		    dragAdapter.notifyDataSetChanged();
		    
	        startDrag(bm, y);
	        dragging = false;
	        dragAdapter.backupCards();
	    }
	    // Returns false even when a drag has started; the non-null dragImage is what makes
	    // onTouchEvent handle the following move and up events.
	    return false;
    }

    //添加淡出动画
    public Animation getScaleAnimation()
    {
		// Both scale ranges are 0 to 0 about the centre, and fill-after keeps the view at zero
		// size once the animation has run.
		Animation ani = new ScaleAnimation(0, 0, 0, 0, 1, (float) 0.5, 1, (float) 0.5);
		ani.setFillAfter(true);
		return ani;
    }
    
    private void setAdapterDragging()
    {
		DragListAdapter mAdapter = (DragListAdapter) getAdapter();
		// During a drag the selected row is not hidden; endDrag switches hiding back on.
		mAdapter.setHideSelected(false); 
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Without a floating image no drag is active, so the list scrolls and clicks as a plain
        // ListView.
        if (dragImage == null || dragPosition == INVALID_POSITION || locked)
        {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:// 已经在onInterceptTouchEvent中处理了
	            break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                // The floating image is moved and the list scrolled first; the reorder then uses
                // the same y.
                onDragMove(y);
                handleDragMove(y);
	            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int y2 = (int) ev.getY();
                // The floating window is removed and the adapter cards restored before endDrag
                // clears the selection.
                stopDrag();
                onDragEnd(y2);
	            break;
            default:
	            break;
        }
        return true;
    }
    
    //交换
    private void swapItems(int srcIndex,int changePosition)
    {
    	DragListAdapter mAdapter = (DragListAdapter) getAdapter();
    	if(srcIndex != changePosition)
    	{
    		mAdapter.moveItem(srcIndex, changePosition);
    		Log.i("wanggang", "onChange");
    	}
    }
    
    private void handleDragMove(int y)
    {
        DragListAdapter adapter = (DragListAdapter) getAdapter();
        // 判断拖动一项拖动到哪一个位置
        int moveToPosition = pointToPosition(0, y);
        // 判断手指不在任何一项上
        if (moveToPosition == INVALID_POSITION)
        {
			return;
        }
        else
        {
	        if (moveToPosition != currentPosition) 
	        {    
	        	firstVisible = getFirstVisiblePosition();
	            dragPosition = moveToPosition;
	            swapItems(currentPosition, dragPosition);//每次交换的请求数值
	            
	            //计算滑动各条item的次数，通过循环来进行各item的滑动
	            int rowsMoved = moveToPosition - currentPosition;
	            int steps = Math.abs(rowsMoved);//滑动次数
                for(int i = 1; i <= steps; i++)
                {
                	int offsetY;
                	// On a first downward step directionState becomes 0 and movingDown stays true,
                	// so the row below slides up into the gap.
                	if(rowsMoved > 0)
                	{
	                	//首次移动时,将向下移动的标志变量设为true，并且位置向后移
                		if(directionState == -1)
                    	{    
                			directionState = 0;
                			movingDown = true;
                    	}
	                	
	                	//在方向改变的第一次移动时，翻转标志变量
	                	if(directionState == 1)
	                	{
	                		downTurnPosition = moveToPosition;
	                		directionState = 0;
	                		movingDown = !movingDown;
	                	}
	                	//如果上一次是往下拖动，这一次也应该是往下拖动
	                	if (movingDown)
	                	{
	                		targetPosition = currentPosition + 1;
	                	}
	                	//如果上一次是往上拖动，这一次应该是往上拖动，在这里控制假如是上次拖动项经过了下一项，还要再让下一项往上移动
	                	else
	                	{
	                		//此处应该还要对当前起始position和刚进入的position做个比较
	                		if(startPosition < moveToPosition)
	                		{
	                			//如果上一次是往上拖动，当前循环是第一次循环的话，应该是往下拖动了，因为要把下一个item往前放
	                			targetPosition = currentPosition + 1;
	                			movingDown = !movingDown;
	                		}
	                		else
	                		{
	                			targetPosition = currentPosition;
	                		}
	                	}
	                	// A negative offset moves the displaced row up by one spacing.
	                	offsetY = -itemSpacing;
	                	currentPosition++;//将当前项的索引向下一个推
                    }
                	else
                	{
                		if(directionState == -1)
                    	{
                			directionState = 1;
                			movingDown = true;
                    	}
                		if(directionState == 0)
                		{
                			upTurnPosition = moveToPosition;
                			directionState = 1;
                			movingDown = !movingDown;
                		}
                		if (movingDown)
	                	{
                			targetPosition = currentPosition - 1;
	                	}
	                	else
	                	{
	                		if(startPosition > moveToPosition)
	                		{
	                			targetPosition = currentPosition - 1;
	                			movingDown = !movingDown;
	                		}
	                		else
	                		{
	                			targetPosition = currentPosition;
	                		}
	                	}
                		// A positive offset moves the displaced row down by one spacing.
                		offsetY = itemSpacing;
	                	currentPosition--;
                	}
                    
                    Log.i("wanggang", "getFirstVisiblePosition() = " + getFirstVisiblePosition());
                    Log.i("wanggang", "getLastVisiblePosition() = " + getLastVisiblePosition());
                    Animation ani = null;
                    // The adapter gets the spacing, movingDown and directionState of this step.
                    adapter.setSlideDistance(itemSpacing);
                    adapter.setSortable(movingDown);
                    adapter.setDirection(directionState);
                    // A slide-in starts at the row's own place and ends at the offset. A slide-out
                    // starts at -offsetY and ends in place; with offsetY -80 it starts 80 px
                    // lower.
                    if(movingDown)
                    {
                    	ani = createSlideInAnimation(0, offsetY);
                    }
                    else
                    {
                    	ani = createSlideOutAnimation(0, -offsetY);
                    }
                    // The index is relative to the first visible row, so the target row must be on
                    // screen.
                    ViewGroup targetView = (ViewGroup) getChildAt(targetPosition-getFirstVisiblePosition());
                    targetView.startAnimation(ani);
                }
	        }
        }
    }
    
    private void endDrag(int srcIndex,int changePosition)
    {
        DragListAdapter mAdapter = (DragListAdapter) getAdapter();
        // -1 clears the selection, and hiding is switched back on before the adapter redraws.
        mAdapter.setSelectedPosition(-1);
        mAdapter.setHideSelected(true);
        mAdapter.notifyDataSetChanged();
    }
    
    private void startDrag(Bitmap bm, int y)
    {
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        // Puts the window's top at the row's top on screen; y 250, offset in item 30 and list top
        // 200 give 420.
        windowParams.y = y - touchOffsetInItem + touchOffsetOnScreen;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_FOCUSABLE keeps input focus in the app window; FLAG_LAYOUT_IN_SCREEN measures y
        // from the top of the screen, matching the raw-y offset.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.windowAnimations = 0;
        windowParams.alpha = 0.8f;
        windowParams.format = PixelFormat.TRANSLUCENT;

        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager.addView(iv, windowParams);
        // Setting dragImage is what lets onTouchEvent take over the gesture.
        dragImage = iv;
    }
    
    public void onDragMove(int y)
    {
        int yInListView = y - touchOffsetInItem;
        // The image is not moved while its top would be above the list; y 20 with offset 30 gives
        // -10. The list still scrolls below.
        if (dragImage != null && yInListView >= 0)
        {
            // 透明度动画，待完善
            windowParams.alpha = 1.0f;
            windowParams.y = y - touchOffsetInItem + touchOffsetOnScreen;
            windowManager.updateViewLayout(dragImage, windowParams);
        }
        // 当拖动到屏幕上部或者下部的时候，滑动list
        scrollIfNeeded(y);
    }
    
    public void scrollIfNeeded(int y)
    {

        if (y < upperBound)
        {
            // With height 900 the bounds are 300 and 600; y 100 gives a step of 200/10 + 1 = 21,
            // and y 700 gives -(101)/10 = -10 by integer division.
            scrollStep = (upperBound - y) / 10 + 1;
        }
        else if (y > lowerBound)
        {
            scrollStep = -(y - lowerBound + 1) / 10;
        }
        else
        {
        	atEdge = false;
            scrollStep = 0;
        }

        // The dragged row is set at its current top plus scrollStep, so it must be among the
        // visible children.
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        int pos = dragPosition;
        int top = view.getTop();
        setSelectionFromTop(pos, top + scrollStep);
    }
    
    public void stopDrag()
    {
        dragging = false;
        if (dragImage != null)
        {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
        
		// Direction state is reset so the next drag starts as a first move.
		movingDown = true;
		directionState = -1;
        DragListAdapter dragAdapter = (DragListAdapter) getAdapter();
        dragAdapter.setDirection(directionState);
    	dragAdapter.restoreCards();
    }
    
    public void onDragEnd(int y)
    {
        endDrag(0, y);
    }
    
    public Animation createSlideInAnimation(int xTo,int yTo)
    {
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE,xTo,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.ABSOLUTE,yTo);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// The second setInterpolator replaces the first, so these 200 ms animations accelerate;
		// fill-after holds the view at the end offset.
		animation.setFillAfter(true);
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
    }
    
    public Animation createSlideOutAnimation(int xFrom,int yFrom)
    {
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,xFrom,TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE,yFrom,TranslateAnimation.RELATIVE_TO_SELF,0.0f);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(200);
		animation.setInterpolator(new AccelerateInterpolator());
		return animation;
    }
    
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DragListAdapter mAdapter = (DragListAdapter) getAdapter();
                    mAdapter.setDirection(-1);
                	mAdapter.setSelectedPosition(-1);
                	mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
