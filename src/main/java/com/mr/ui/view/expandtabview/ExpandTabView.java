/*
 * A horizontal LinearLayout that shows a tab's content in a shared PopupWindow dropped down below
 * itself. showPopup first calls reset on the current tab's first child when it is a TabContent,
 * swaps in the tab view for the given position only if another view is showing, then shows the
 * popup anchored here. onDismiss reopens the popup for currentIndex and then clears the dismiss
 * listener, so it reacts to one dismissal per registration. popupWindow must be set before
 * showPopup or onDismiss runs.
 */
package com.mr.ui.view.expandtabview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class ExpandTabView extends LinearLayout implements
		PopupWindow.OnDismissListener{

	public interface OnTabClickListener {
		public void onClick(int position);
	}


	private OnTabClickListener listener;
	
	private ArrayList<String> titles = new ArrayList<String>();
	private ArrayList<RelativeLayout> tabViews = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> tabButtons = new ArrayList<ToggleButton>();

	private int screenWidth;
    private int screenHeight;
	private final int defaultIndex=0;
	private int currentIndex;
	private Context context;
	private PopupWindow popupWindow;
	
	public ExpandTabView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}


	
	public void setTitle(String title ) {
	}
	
	
	
	private void showPopup(int position) {
		View currentView = tabViews.get(currentIndex).getChildAt(0);
		if (currentView instanceof TabContent) {
			((TabContent) currentView).reset();
		}
   
	    // Compared by reference, so reopening the same tab keeps its content view instead of
	    // setting it again.
	    if (popupWindow.getContentView()!=tabViews.get(position)) {
	        popupWindow.setContentView(tabViews.get(position));
       }

        popupWindow.showAsDropDown(this, 0, 0);
	
	}



	
	private void init(Context context) {
	    this.context = context;
        // The cast requires an Activity context; inflating this view with any other Context throws
        // ClassCastException here.
        screenWidth = ((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = ((Activity)this.context).getWindowManager().getDefaultDisplay().getHeight();
        
        
		setOrientation(HORIZONTAL);
	}



	@Override
    public void onDismiss() {
        showPopup(currentIndex);
        popupWindow.setOnDismissListener(null);
    }



	public void setOnButtonClickListener(OnTabClickListener listener)
	{
		this.listener=listener;
	}


}
