/*
 * A toggle switch drawn from three bitmaps: an on background, an off background and a thumb. While
 * pressed, onTouch tracks the finger in curSlipButtonX. On release it sets checked by which half
 * of the background the finger left from, and notifies the ToggleListener only when the value
 * changed. onDraw reads the same fields: when not pressed it snaps the thumb to the end that
 * matches checked, and while pressed it centres the thumb under the finger.
 */
package com.syrilix.okpayment.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrilix.okpayment.android.R;

public class SlipButton extends View implements View.OnTouchListener
{
  private Bitmap bgOn;
  private Bitmap bgOff;
  private Bitmap slipButton;
  private Rect onRect;
  private Rect offRect;
  public boolean checked = false;
  private boolean pressed = false;
  private boolean hasListener = false;
  private float pressX;
  private float curSlipButtonX;
  private ToggleListener listener;

  public SlipButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public SlipButton(Context context)
  {
    super(context);
    init();
  }

  private void init()
  {
    bgOn = BitmapFactory.decodeResource(getResources(), R.drawable.slip_on);
    bgOff = BitmapFactory.decodeResource(getResources(), R.drawable.slip_off);
    slipButton = BitmapFactory.decodeResource(getResources(), R.drawable.slip_thumb);
    // offRect and onRect are the thumb's resting places, at the left edge and at the right edge of
    // the off background.
    offRect = new Rect(0, 0, slipButton.getWidth(), slipButton.getHeight());
    onRect = new Rect(bgOff.getWidth() - slipButton
      .getWidth(), 0, bgOff
      .getWidth(), slipButton
      .getHeight());
    setOnTouchListener(this);
  }

  public final void setOnChangedListener(ToggleListener listener)
  {
    hasListener = true;
    this.listener = listener;
  }

  /**
   * Redraws without calling the listener, so only touch changes are reported.
   */
  public final void setChecked(boolean checked)
  {
    if (checked)
    {
      this.checked = true;
    }
    else
    {
      this.checked = false;
    }
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    Matrix matrix = new Matrix();
    Paint paint = new Paint();
    float x = 0;
    if (!pressed && checked)
    {
      curSlipButtonX = bgOn.getWidth();
    }
    else if (!pressed)
    {
      curSlipButtonX = 0;
    }
    // The on background shows once the thumb position passes half the width.
    if (curSlipButtonX < (bgOn.getWidth() / 2))
    {
      canvas.drawBitmap(bgOff, matrix, paint);
    }
    else
    {
      canvas.drawBitmap(bgOn, matrix, paint);
    }
    if (pressed)
    {
      if (curSlipButtonX >= bgOn.getWidth())
      {
        x = bgOn.getWidth() - (slipButton.getWidth() / 2);
      }
      else
      {
        // Centres the thumb under the finger: with a 100px background and a 40px thumb, a finger
        // at 30 gives x = 10.
        x = curSlipButtonX - (slipButton.getWidth() / 2);
      }
    }
    else if (checked)
    {
      x = onRect.left;
    }
    else
    {
      x = offRect.left;
    }

    // Keeps the thumb inside the track: in the same example, a finger at 90 gives 70, which is
    // clamped to 60.
    if (x < 0)
    {
      x = 0;
    }
    else
      if (x > bgOn.getWidth() - slipButton.getWidth())
      {
        x = bgOn.getWidth() - slipButton.getWidth();
      }
    canvas.drawBitmap(slipButton, x, 0, paint);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
      case MotionEvent.ACTION_UP:
        pressed = false;
        boolean lastChecked = checked;
        // Where the finger lifts decides the state, wherever the press began: at x 50 or more on a
        // 100px background, the switch turns on.
        if (event.getX() >= (bgOn.getWidth() / 2))
        {
          checked = true;
        }
        else
        {
          checked = false;
        }
        if (hasListener && lastChecked != checked)
        {
          listener.onChanged(checked);
        }
        break;
      case MotionEvent.ACTION_DOWN:
        // Touches past the right or bottom edge of the background are declined and leave pressed
        // unchanged.
        if ((event.getX() > bgOn.getWidth())
          || (event.getY() > bgOn.getHeight()))
        {
          return false;
        }
        else
        {
          pressed = true;
          pressX = event.getX();
          curSlipButtonX = pressX;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        curSlipButtonX = event.getX();
        break;
    }
    // Every handled event redraws, so the thumb follows the finger and snaps into place after
    // ACTION_UP.
    invalidate();
    return true;
  }
}
