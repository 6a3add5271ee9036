/*
 * A LinearLayout that plays a press animation when touched and a release animation when the touch
 * ends. It fires its click listener only when the release animation finishes for a gesture that
 * did not move. The two animation flags, updated by the animation callbacks, keep a new animation
 * from starting over one still running. When the finger lifts during the press animation,
 * onAnimationEnd chains the release animation afterwards.
 */
package com.syrilix.okpayment.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;

public class CategoryNearLinearlayout extends LinearLayout implements Animation.AnimationListener {
    private boolean pressing;
    private boolean releaseAnimating;
    private boolean     moved;
    private Animation   pressAnimation;
    private Animation   releaseAnimation;
    private OnClickListener clickListener;
    private Context     context;
    private double      downX;
    private double      downY;

    public CategoryNearLinearlayout(Context context) {
        this(context, null);
    }

    public CategoryNearLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.pressAnimation = AnimationUtils.loadAnimation(context, R.anim.category_press);
        this.pressAnimation.setAnimationListener(this);
        this.releaseAnimation = AnimationUtils.loadAnimation(context, R.anim.category_release);
        this.releaseAnimation.setAnimationListener(this);
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // If the finger lifted while the press animation ran, ACTION_UP has already set
        // releaseAnimating, so the release animation starts here.
        if (animation == pressAnimation) {
            pressing = false;
            if (releaseAnimating) {
                startAnimation(releaseAnimation);
            }
        }
        if (animation == releaseAnimation) {
            releaseAnimating = false;
            // A gesture that moved played the release animation from ACTION_MOVE with moved set,
            // so no click follows it.
            if (clickListener != null && !moved) {
                clickListener.onClick(this);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == pressAnimation) {
            pressing = true;
        }
        if (animation == releaseAnimation) {
            releaseAnimating = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            moved = false;
            downX = ev.getX();
            downY = ev.getY();
            double distance = Math.sqrt((ev.getX() - downX) * (ev.getX() - downX) + (ev.getY() - downY) * (ev.getY() - downY));
            // The press animation starts only when neither animation is running.
            if (distance <= 20 && !pressing && !releaseAnimating) {
                startAnimation(pressAnimation);
            }
            break;
        case MotionEvent.ACTION_UP:
            if (!pressing && !releaseAnimating) {
                moved = false;
                startAnimation(releaseAnimation);
            }
            // This is set even when nothing starts, so a press animation that is still running
            // hands over to the release animation in onAnimationEnd.
            releaseAnimating = true;
            break;
        case MotionEvent.ACTION_MOVE:
            // Any movement away from the down point while idle marks the gesture as moved and
            // springs the view back without a click.
            if ((Math.abs(ev.getX() - downX) > 0 || Math.abs(ev.getY() - downY) > 0) && !pressing && !releaseAnimating) {
                moved = true;
                startAnimation(releaseAnimation);
            }
            break;
        }

        // Consuming every event keeps the later events of the gesture coming to this view.
        return true;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is kept here instead of being passed to LinearLayout, so clicks come only
        // from the release-animation path.
        this.clickListener = l;
    }
}
