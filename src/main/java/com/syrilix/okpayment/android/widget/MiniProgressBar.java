/*
 * A ProgressBar whose onDraw resizes two layers of a LayerDrawable progress drawable by the
 * progress fraction before the normal drawing. The layer with id mini_progress is widened to that
 * fraction of the whole drawable's width. The mini_background layer is placed one pixel inside it,
 * or is sized to the fraction itself when there is no progress layer.
 */
package com.syrilix.okpayment.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.syrilix.okpayment.android.R;

public class MiniProgressBar extends ProgressBar
{

  public MiniProgressBar(Context context)
  {
    super(context);
  }

  public MiniProgressBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MiniProgressBar(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  protected synchronized void onDraw(Canvas canvas)
  {
    Drawable d = getProgressDrawable();
    if (d != null && d instanceof LayerDrawable)
    {
      LayerDrawable layer = (LayerDrawable) d;
      int level = getProgress();
      float scale = 0.0f;
      // A max of zero leaves scale at 0 instead of dividing by zero.
      scale = getMax() > 0 ? (float) level / (float) getMax() : scale;
      Drawable progress = layer.findDrawableByLayerId(R.id.mini_progress);
      Rect bounds = layer.getBounds();
      int max_width = bounds.right - bounds.left;
      if (progress != null)
      {
        Rect bound = progress.copyBounds();
        // Adding 0.5 rounds the width: progress 30 of max 100 on a 200px-wide drawable gives 60px.
        bound.right = bound.left + (int) (max_width * scale + 0.5f);
        progress.setBounds(bound);
      }
      Drawable bg = layer.findDrawableByLayerId(R.id.mini_background);
      if (bg != null)
      {
        if (progress != null)
        {
          // Inset the second layer by one pixel inside the progress layer
          Rect bound = progress.copyBounds();
          int left = bound.left;
          int right = bound.right;
          // Each side moves in only if it stays in range: bounds 0..60 become 1..59, while a
          // zero-width rect 0..0 stays 0..0.
          left = left + 1 <= right ? left + 1 : left;
          right = (right > 0) ? right - 1 : right;
          bound.left = left;
          bound.right = right;
          bg.setBounds(bound);
        }
        else
        {
          Rect bound = bg.copyBounds();
          bound.right = (int) ((scale * max_width) + 0.5f) + bound.left;
          bg.setBounds(bound);
        }
      }
    }
    super.onDraw(canvas);
  }

  /**
   * Refresh the View after setting progress. So the progress bar's header and
   * background color will change when the progress changed.
   */
  @Override
  public synchronized void setProgress(int level)
  {
    // Invalidating makes onDraw run again, so the layer bounds follow the new value.
    super.setProgress(level);
    invalidate();
  }

}
