/*
 * A ListView with a pull-down header, which is inflated, measured and hidden above the first row
 * by a top padding of minus its height. Dragging down while the first item is visible moves
 * through a small state machine kept in state: pulling, release to refresh, refreshing and done.
 * updateHeader redraws the arrow, the texts and the header padding for each state. Releasing past
 * the threshold enters refreshing and calls the RefreshListener; the caller then calls
 * finishRefresh to hide the header again. The scroll listener callbacks supply firstVisibleItem
 * and scrollState, which the touch handling reads.
 */
package com.syrilix.okpayment.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener 
{

  private static final int PULLING_STATE = 0;
  private static final int RELEASE_TO_REFRESH = 1;
  private static final int REFRESHING = 2;
  private static final int DONE = 3;
  private LinearLayout headerView;
  private ImageView arrowImage;
  private ProgressBar progressBar;
  private TextView statusText;
  private TextView lastUpdateText;
  private LayoutInflater inflater;
  private RotateAnimation flipUpAnimation;
  private RotateAnimation flipDownAnimation;
  private int firstVisibleItem;
  private int scrollState;
  private int state;
  /**
   * Set when the arrow has flipped up, so that a return to pulling plays the flip-down animation
   * once.
   */
  private boolean flipPending;
  /**
   * Marks that touchStartY holds the point where the pull began in the current gesture.
   */
  private boolean touchStarted;
  private int headerHeight;
  private int headerWidth;
  private int headerPaddingTop;
  private int touchStartY;

  public RefreshListener refreshListener;

  public PullToRefreshListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initHeader(context);
  }

  public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initHeader(context);
  }

  private void updateHeader()
  {
    switch (state)
    {
      case PULLING_STATE:
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        lastUpdateText.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.VISIBLE);
        // The arrow flips back only if it was flipped up during this gesture; clearing the flag
        // keeps later pulling updates from replaying the animation.
        if (flipPending)
        {
          flipPending = false;
          arrowImage.clearAnimation();
          arrowImage.startAnimation(flipDownAnimation);
        }
        statusText.setText(R.string.pull_to_refresh_pull);
        break;
      case RELEASE_TO_REFRESH:
        arrowImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        lastUpdateText.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.startAnimation(flipUpAnimation);
        statusText.setText(R.string.pull_to_refresh_release);
        break;
      case REFRESHING:
        // Restores the top padding the layout gave the header, so the header shows fully while
        // refreshing.
        headerView.setPadding(
          headerView.getPaddingLeft(),
          headerPaddingTop,
          headerView.getPaddingRight(),
          headerView.getPaddingBottom());
        headerView.invalidate();
        progressBar.setVisibility(View.VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.GONE);
        statusText.setText(R.string.pull_to_refresh_refreshing);
        lastUpdateText.setVisibility(View.GONE);
        break;

      case DONE:
        // A top padding of minus the measured height moves the header out of sight above the list.
        headerView.setPadding(
          headerView.getPaddingLeft(),
          headerHeight * (-1),
          headerView.getPaddingRight(),
          headerView.getPaddingBottom());
        headerView.invalidate();
        progressBar.setVisibility(View.GONE);
        arrowImage.clearAnimation();
        arrowImage.setImageResource(R.drawable.pull_arrow);
        statusText.setText(R.string.pull_to_refresh_pull);
        lastUpdateText.setVisibility(View.VISIBLE);
        break;
    }
  }

  private void initHeader(Context context)
  {
    int ANIMATION_DURATION = 100;
    flipUpAnimation = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF,
      0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    flipUpAnimation.setInterpolator(new LinearInterpolator());
    flipUpAnimation.setDuration(ANIMATION_DURATION);
    flipUpAnimation.setFillAfter(true);
    flipDownAnimation = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF,
      0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    flipDownAnimation.setInterpolator(new LinearInterpolator());
    flipDownAnimation.setDuration(ANIMATION_DURATION);
    flipDownAnimation.setFillAfter(true);
    inflater = LayoutInflater.from(context);
    headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_head, null);
    arrowImage = (ImageView) headerView.findViewById(R.id.head_arrow);
    arrowImage.setMinimumWidth(50);
    arrowImage.setMinimumHeight(50);
    progressBar = (ProgressBar) headerView.findViewById(R.id.head_progress);
    statusText = (TextView) headerView.findViewById(R.id.head_tips);
    lastUpdateText = (TextView) headerView.findViewById(R.id.head_last_updated);

    headerPaddingTop = headerView.getPaddingTop();

    // Measure the header so it can be hidden above the list by a negative top padding
    View view = headerView;
    ViewGroup.LayoutParams p = view.getLayoutParams();
    if (p == null)
    {
      p = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // The header is not attached yet, so it is measured by hand. A positive fixed height is used
    // exactly; otherwise an unspecified height yields the natural height stored in headerHeight.
    int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
      0, p.width);
    int lpHeight = p.height;
    int childHeightSpec;
    if (lpHeight > 0)
    {
      childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
    }
    else
    {
      childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
    view.measure(childWidthSpec, childHeightSpec);

    headerHeight = headerView.getMeasuredHeight();
    headerWidth = headerView.getMeasuredWidth();

    headerView.setPadding(
      headerView.getPaddingLeft(),
      headerHeight * (-1),
      headerView.getPaddingRight(),
      headerView.getPaddingBottom());
    headerView.invalidate();
    // Registering itself as the scroll listener feeds firstVisibleItem and scrollState to
    // onTouchEvent.
    addHeaderView(headerView);
    setOnScrollListener(this);

  }

  public final void setOnRefreshListener(RefreshListener refreshListener)
  {
    this.refreshListener = refreshListener;
  }

  /**
   * Call this once a refresh ends: it sets the last-updated text and hides the header through the
   * DONE state.
   */
  public final void finishRefresh(String time)
  {
    lastUpdateText.setText(time);
    state = DONE;
    updateHeader();
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount)
  {
    this.firstVisibleItem = firstVisibleItem;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    this.scrollState = scrollState;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        // A pull starts only when the list is scrolled to its first item; otherwise ACTION_MOVE
        // takes the start point once the list reaches the top.
        if (firstVisibleItem == 0 && !touchStarted)
        {
          touchStartY = (int) event.getY();
          touchStarted = true;
        }
        break;

      case MotionEvent.ACTION_MOVE:
      {
        int touchMoveY = (int) event.getY();
        if (!touchStarted && firstVisibleItem == 0)
        {
          touchStarted = true;
          touchStartY = touchMoveY;
        }
        // Transitions are measured against headerHeight + 20. With an 80px header, a 100px drag
        // while touch-scrolling turns pulling into release to refresh, and dragging back below
        // 100px returns to pulling. Dragging to or above the start point hides the header.
        if (state != REFRESHING && touchStarted)
        {
          if (state == RELEASE_TO_REFRESH)
          {
            if (touchMoveY - touchStartY < headerHeight + 20 && touchMoveY - touchStartY > 0)
            {
              state = PULLING_STATE;
              updateHeader();
            }
            else if (touchMoveY - touchStartY <= 0)
            {
              state = DONE;
              updateHeader();
            }
          }
          else if (state == PULLING_STATE)
          {
            if (touchMoveY - touchStartY >= headerHeight + 20 && scrollState == SCROLL_STATE_TOUCH_SCROLL)
            {
              state = RELEASE_TO_REFRESH;
              flipPending = true;
              updateHeader();
            }
            else if (touchMoveY - touchStartY <= 0)
            {
              state = DONE;
              updateHeader();
            }
          }
          else if (state == DONE)
          {
            if (touchMoveY - touchStartY > 0)
            {
              state = PULLING_STATE;
              updateHeader();
            }
          }
          if (state == PULLING_STATE)
          {
            // The header follows the finger: with an 80px header and a 60px drag the top padding
            // is -20, so 60px of the header shows.
            headerView.setPadding(
              headerView.getPaddingLeft(),
              headerHeight * (-1) + (touchMoveY - touchStartY),
              headerView.getPaddingRight(),
              headerView.getPaddingBottom());
            headerView.invalidate();
          }

          if (state == RELEASE_TO_REFRESH)
          {
            // Past the threshold, the header sits below the list top by the extra drag: a 100px
            // drag with an 80px header gives 20px of padding above it.
            headerView.setPadding(
              headerView.getPaddingLeft(),
              touchMoveY - touchStartY - headerHeight,
              headerView.getPaddingRight(),
              headerView.getPaddingBottom());
            headerView.invalidate();
          }
        }
      }
      break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
      {
        // A pull released short of the threshold collapses, and one released past it enters
        // refreshing and notifies the listener once. The refreshing and done states are left
        // unchanged.
        if (state != REFRESHING && state != DONE)
        {
          if (state == PULLING_STATE)
          {
            state = DONE;
            updateHeader();
          }

          if (state == RELEASE_TO_REFRESH)
          {
            state = REFRESHING;
            updateHeader();
            if (refreshListener != null)
            {
              refreshListener.onRefresh();
            }
          }
        }
        // Clearing both flags makes the next gesture record a new start point.
        touchStarted = false;
        flipPending = false;
      }
      break;
    }

    // Passing the event on keeps normal list scrolling and item clicks working.
    return super.onTouchEvent(event);
  }

}
