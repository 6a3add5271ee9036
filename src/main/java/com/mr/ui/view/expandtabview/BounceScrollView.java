/*
 * A ScrollView that lets its first child be dragged past the top or bottom scroll edge and springs
 * it back on release. onTouchEvent passes each event to handleTouch when a child exists, then to
 * the normal ScrollView handling. While the finger moves at an edge, the child's layout is shifted
 * by half the finger movement, and its bounds from before the first shift are saved in
 * originalBounds. On ACTION_UP, resetPosition lays the child out at those bounds with a 200 ms
 * translate animation and clears them, which hasOffset reads.
 */
package com.mr.ui.view.expandtabview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {
	private boolean isMoving = false;
	private View contentView;
	private Rect originalBounds = new Rect();
	private float lastY;

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			// Only the first child is tracked; with no child, contentView stays null and
			// onTouchEvent skips the bounce handling.
			this.contentView = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (contentView != null) {
			handleTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	public void handleTouch(MotionEvent ev) {
        int offset = 0;
		switch (ev.getAction()) {
     
		case MotionEvent.ACTION_UP:
			if (hasOffset()) {
				resetPosition();
				isMoving = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final float preY = lastY;
			final float nowY = ev.getY();
			
			// the first move event only records the position
			if (isMoving) {
				// Finger moving down gives a negative offset: preY 500, nowY 540 gives -40, so the
				// child's top and bottom each grow by 20 and the content slides down by half the
				// drag.
				offset = (int) (preY - nowY);
			}
			lastY = nowY;
			if (isAtEdge()) {
        
				// Saved only once per drag, so resetPosition returns to the layout from before the
				// first shift, not to an already shifted one.
				if (originalBounds.isEmpty()) {
					originalBounds.set(contentView.getLeft(),
							contentView.getTop(), contentView.getRight(),
							contentView.getBottom());
				}
				contentView.layout(contentView.getLeft(), contentView.getTop()
						- (offset / 2), contentView.getRight(),
						contentView.getBottom() - (offset / 2));
			}
			isMoving = true;
			break;
		}
	}

	public void resetPosition() {
		TranslateAnimation anim = new TranslateAnimation(0, 0,
				contentView.getTop(), originalBounds.top);
		anim.setDuration(200);
		contentView.startAnimation(anim);
		contentView.layout(originalBounds.left, originalBounds.top,
				originalBounds.right, originalBounds.bottom);
		// Emptying the rect makes hasOffset false until the next edge drag saves new bounds.
		originalBounds.setEmpty();
	}

	/**
	 * @return if offset happened
	 */
	public boolean hasOffset() {
		return !originalBounds.isEmpty();
	}

	public boolean isAtEdge() {
		// This is the largest scroll position: a 1200 px child in an 800 px view gives 400, so the
		// view is at an edge at scrollY 0 or 400.
		int offset = contentView.getMeasuredHeight() - getHeight();
		int scrollY = getScrollY();
		return scrollY == 0 || scrollY == offset;
	}

}
