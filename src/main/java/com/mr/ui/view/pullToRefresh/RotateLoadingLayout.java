/*
 * Header for a pull-to-refresh list, with a hint text, an arrow that turns as the user pulls, and
 * a last-updated time. The state callbacks overridden from LoadingLayout each set the hint string.
 * onReset and onRefreshing first stop any spin and put the arrow upright, and onRefreshing then
 * starts the endless spin.
 */
package com.mr.ui.view.pullToRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

public class RotateLoadingLayout extends LoadingLayout 
{
	/** Interpolator for rotation animations */
	static final Interpolator interpolator = new LinearInterpolator();
	private RelativeLayout headerContent;
	private ImageView arrowImage;
	private TextView hintText;
	private TextView lastUpdateTimeText;
	private TextView timeText;
	/**
	 * Created once in initViews and reused across refreshes: onRefreshing starts it and resetArrow
	 * stops it.
	 */
	private Animation rotateAnimation;
	
	public RotateLoadingLayout(Context context) 
	{
		super(context);
		initViews(context);
	}
	
	public RotateLoadingLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initViews(context);
	}
	
	/**
	 * arrowImage is used here and hintText in the state callbacks without null checks, so the
	 * header layout must contain these ids.
	 */
	private void initViews(Context context){
		headerContent = (RelativeLayout) this.findViewById(R.id.pull_to_refresh_header_content);
		arrowImage = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		hintText = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		timeText = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		lastUpdateTimeText = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
		arrowImage.setScaleType(ImageView.ScaleType.CENTER);
		arrowImage.setImageResource(R.mipmap.icon_jygl_down_recel);
		
		// Spins two full turns per cycle about the image centre; with the linear interpolator and
		// 1200 ms, that is a steady 600 degrees per second, restarting from 0 on each repeat.
		rotateAnimation  = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setInterpolator(interpolator);
		rotateAnimation.setDuration(1200);//持续1.2S
		rotateAnimation.setRepeatCount(Animation.INFINITE);// 无限循环
		rotateAnimation.setRepeatMode(Animation.RESTART);
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) 
	{
		return LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, null);
	}
	@Override
	public void setLastUpdatedLabel(CharSequence label) 
	{
		// An empty or null label hides only the caption, and INVISIBLE keeps its space so the
		// header does not shift, while the time view still gets the label.
		lastUpdateTimeText.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
		timeText.setText(label);
	}
	
	@Override
	public int getContentSize() 
	{
		if (null != headerContent) 
		{
			return headerContent.getHeight();
		}
		// Falls back to 60dp in pixels when headerContent was not found, e.g. 120 px at density
		// 2.0.
		return (int) (60f * getResources().getDisplayMetrics().density);
	}
	
	@Override
	protected void onStateChanged(State curState, State oldState) 
	{
		super.onStateChanged(curState, oldState);
	}
	
	@Override
	protected void onReset() 
	{
		resetArrow();
		hintText.setText(R.string.pull_to_refresh_header_hint_normal);
	}
	
	@Override
	protected void onReleaseToRefresh() 
	{
		hintText.setText(R.string.pull_to_refresh_header_hint_ready);
	}
	
	@Override
	protected void onPullToRefresh() 
	{
		hintText.setText(R.string.pull_to_refresh_header_hint_normal);
	}
	
	@Override
	protected void onRefreshing() 
	{
		// Resets first so the spin starts from an upright arrow, not from the angle left by
		// onPull.
		resetArrow();
		arrowImage.startAnimation(rotateAnimation);
		hintText.setText(R.string.pull_to_refresh_header_hint_loading);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onPull(float scaleOfLayout) 
	{
		// Turns the arrow in step with the pull: a scale of 0.5 gives 90 degrees and 1.0 gives
		// 180, so a full pull flips it.
		arrowImage.setRotation(180 * scaleOfLayout);
	}
	
	@SuppressLint("NewApi")
	private void resetArrow() 
	{
		arrowImage.clearAnimation();
		arrowImage.setRotation(0);
	}
}
