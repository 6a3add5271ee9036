/*
 * A bold, white-text TextView styled as a small badge. Both public constructors funnel into one
 * private constructor, which sets default margins, padding, colour and a pair of fade animations.
 * With no target view set, that constructor gives the badge a rounded background in the default
 * colour when it has none. It then places the badge in a FrameLayout corner chosen by the position
 * code, makes it visible and records that in the shown flag. isShown reports that flag, and dpToPx
 * turns density-independent sizes into whole pixels for all these measurements.
 */
package com.syrilix.okpayment.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {
	private static final int defaultBackgroundColor = Color.parseColor("#CCFF0000");
	/**
	 * These are static, so each newly constructed badge replaces the fade pair shared by every
	 * instance.
	 */
	private static Animation fadeInAnimation;
	private static Animation fadeOutAnimation;
	private ShapeDrawable background;
	private Context context;
	private int backgroundColor;
	private View target;
	private int tabIndex;
	/**
	 * Position code read by the layout switch: 1 top left, 2 top right, 3 bottom left, 4 bottom
	 * right, 5 center; any other value leaves the gravity unset.
	 */
	private int position;
	private int horizontalMargin;
	private int verticalMargin;
	private boolean shown;
			        	        
	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}
	
	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, (byte)0);
	}
	
	/**
	 * The extra byte only gives this constructor a distinct signature, so both public constructors
	 * can delegate to it.
	 */
	private BadgeView(Context context, AttributeSet attrs, int defStyle, byte unused) {
		super(context, attrs, defStyle);
		
		this.context = context;
		this.target = null;
		this.tabIndex = 0;
		// 2 = top right
		this.position = 2;
		this.horizontalMargin = dpToPx(5);
		this.verticalMargin   = dpToPx(5);
		this.backgroundColor = defaultBackgroundColor;
		
		this.setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dpToPx(5);
		this.setPadding(paddingPixels, 0, paddingPixels, 0);
		this.setTextColor(Color.WHITE);
		
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(200);
		
		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(200);
		
		this.shown = false;
		
		if(this.target != null) {
			// Wrap the target in a FrameLayout so the badge can be drawn on top of it
			View target = this.target;
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			ViewParent parent = target.getParent();
			FrameLayout container = new FrameLayout(this.context);
			
			if(target instanceof TabWidget) {
				this.target = ((TabWidget)target).getChildTabViewAt(tabIndex);
				((ViewGroup)this.target).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				this.setVisibility(View.GONE);
				container.addView(this);
			} 
			else {
				ViewGroup group = (ViewGroup)parent;
				int index = group.indexOfChild(target);
				
				group.removeView(target);
				group.addView(container, index, lp);
				
				container.addView(target);
				
				this.setVisibility(View.GONE);
				container.addView(this);
				
				group.invalidate();
			}
		}
		else {
			// A background that came from XML attributes or a style is kept; the shape is built
			// only when none exists, with all eight corner radii at 8dp so every corner is rounded
			// equally.
			if (this.getBackground() == null) {
				if(background == null) {
					float radius = dpToPx(8);
					float[] outerRadii = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
					RoundRectShape r = new RoundRectShape(outerRadii, null, null);
					ShapeDrawable drawable = new ShapeDrawable(r);
					drawable.getPaint().setColor(backgroundColor);
					background = drawable;
				}
				setBackgroundDrawable(background);
			}
			// WRAP_CONTENT plus gravity assume the badge sits in a FrameLayout. The margins push
			// it in from the chosen corner, except in the top-right and center cases, which use
			// none.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			switch(position) {
				case 1 : // top left
					lp.gravity = Gravity.LEFT | Gravity.TOP;
					lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
					break;
				case 2 : // top right
					lp.gravity = Gravity.RIGHT | Gravity.TOP;
					lp.setMargins(0, 0, 0, 0);
					break;
				case 3 : // bottom left
					lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
					lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
					break;
				case 4 : // bottom right
					lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
					lp.setMargins(0, 0, horizontalMargin, verticalMargin);
					break;
				case 5 : // center
					lp.gravity = Gravity.CENTER;
					lp.setMargins(0, 0, 0, 0);
					break;
				default:
					break;
			}

			// isShown reads the shown flag, not the real visibility, so both are set together
			// here.
			this.setLayoutParams(lp);
			this.setVisibility(View.VISIBLE);
			this.shown = true;
		}
	}
	
	/** Returns true if the BadgeView is visible */
	@Override
	public boolean isShown() {
		// Reports the flag set in the constructor, rather than View's own check of this view's and
		// its ancestors' visibility.
		return shown;
	}
	
	/**
	 * Convert the dp value to device specific pixels.
	 * 
	 * @param dp value to convert
	 * @return output value.
	 */
	private int dpToPx(int dp) {
		// applyDimension scales by display density and the cast truncates: at density 1.5, 5dp
		// gives 7.5 and returns 7.
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return (int) px;
	}
	
}
