/*
 * A ListView that opens a two-button menu on a row when the user flings sideways over it. onTouch
 * records the row under each touch. While no menu is open, it passes the event to a
 * GestureDetector, and its onFling inflates the menu and attaches it to the right edge of the row
 * where the fling began. The next touch anywhere on the list while the menu is open plays a hide
 * animation and detaches it. The delete and use buttons report touchPosition to the registered
 * listeners. menuShown, menuView and itemView carry the menu's state from onFling to onTouch.
 */
package com.mr.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syrilix.okpayment.android.R;

public class SlideTwoListView extends ListView implements GestureDetector.OnGestureListener, View.OnTouchListener
{
    
    /**
     * It only receives events that onTouch forwards while no menu is shown.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(),this);
    /**
     * True from the fling that opens a menu until the next touch that closes it.
     */
    public boolean menuShown;						//菜单是否显示了出来
    View menuView;									//菜单view
    public View deleteButton;						//删除按钮
    public View useButton;							//使用按钮
    /**
     * The row that holds the menu, kept so onTouch can remove the menu from it.
     */
    ViewGroup itemView;//被滑出item
    
    int touchPosition;
    private ItemClickListener clickListener;
    ItemDeleteListener deleteListener;
    ItemUseListener useListener;
    public SlideTwoListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The list listens to its own touches, which is how events reach onTouch and the detector.
        this.setOnTouchListener(this);
    }
    
    public void setOnItemDeleteListener(ItemDeleteListener deleteListener){
    	this.deleteListener = deleteListener;
    }
    
    public void setOnItemUseListener(ItemUseListener useListener)
    {
    	this.useListener = useListener;
    }
    
    public void setOnItemClickListener(ItemClickListener clickListener)
    {
    	this.clickListener = clickListener;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
    	// Recorded on every touch; onFling sets it to the row the menu opens on, which the button
    	// callbacks report.
    	touchPosition = pointToPosition((int)event.getX(),(int)event.getY());
    	// Always false, so the list's own scrolling and click handling still run after onTouch.
    	boolean result = false;
    	if(menuShown)
    	{
    		// The hide animation is started on the menu just before it is removed from the row and
    		// the state is cleared.
    		animateHide(menuView);
    		itemView.removeView(menuView);
    		menuView = null;
    		menuShown = false;
    	}
    	else
    	{
        	gestureDetector.onTouchEvent(event);
		}
    	return result;
    }
    
    @Override
    public boolean onDown(MotionEvent e)
    {
        // With a menu open, the row it belongs to is not overwritten here.
        if(!menuShown)
        {
            touchPosition = pointToPosition((int)e.getX(),(int)e.getY());
        }
        return true;
    }
    
    @Override
    public void onShowPress(MotionEvent e)
    {
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }
    
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
	    return false;
    }
    
    @Override
    public void onLongPress(MotionEvent e)
    {
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        int downPosition = pointToPosition((int)e1.getX(),(int)e1.getY());
        // The fling must begin on a row and be more horizontal than vertical; velocityX -1200 with
        // velocityY 300 opens a menu.
        if(!menuShown && downPosition != INVALID_POSITION && Math.abs(velocityX)>Math.abs(velocityY))
        {
        	touchPosition = downPosition;
    		// 获取xml布局文件，并转化为view对象
	        menuView = LayoutInflater.from(getContext()).inflate(R.layout.layout_two_button, null);
	        deleteButton = menuView.findViewById(R.id.btn_delete);
	        useButton = menuView.findViewById(R.id.btn_use);
	        deleteButton.setOnClickListener(new OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	            	if(deleteListener != null)
	            	{
	            		// Reports the position held when the button is clicked, not a value fixed
	            		// when the menu opened.
	            		deleteListener.onItemDelete(touchPosition);
	            	}
	            }
	        });
	        
	        useButton.setOnClickListener(new OnClickListener()
		       {
		           @Override
		           public void onClick(View v)
		           {
		           		if(useListener != null)
		           		{
		           			useListener.onItemUse(touchPosition);
		           		}
		           }
		        });
	        
	        // The row is on screen: downPosition was checked above, so getChildAt does not
	        // return null.
	        itemView = (ViewGroup) this.getChildAt(touchPosition - this.getFirstVisiblePosition());
	        // -2 and -1 are WRAP_CONTENT and MATCH_PARENT; the menu is full row height, pinned to
	        // the right edge and centred vertically.
	        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -1);
	        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        params.addRule(RelativeLayout.CENTER_VERTICAL);
	        menuView.setLayoutParams(params);
	        itemView.addView(menuView);
	        animateShow(menuView);//展示出可以编辑的动画效果
	        menuShown = true;
        }
        else
        {
        	this.setOnTouchListener(this);
        }
        return false;
    }
    
    /**
     * 展示出编辑动画
     */
    
    private void animateShow(View menuView)
    {
		Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.btn_show);
		menuView.startAnimation(fadeInAnimation);
    }

    /**
     * 隐藏编辑动画
     */
    
    private void animateHide(View menuView)
    {
		Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.btn_hide);
		menuView.startAnimation(fadeInAnimation);
    }
    
    /**
     * Gets the position stored in touchPosition when the delete button is clicked.
     */
    public interface ItemDeleteListener{
    	public void onItemDelete(int position);
    }
    
    public interface ItemClickListener
    {
    }
    
    /**
     * Gets the position stored in touchPosition when the use button is clicked.
     */
    public interface ItemUseListener
    {
    	public void onItemUse(int position);
    }
}
