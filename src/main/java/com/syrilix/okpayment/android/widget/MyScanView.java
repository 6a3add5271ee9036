/*
 * Paints white corner brackets around the view's own bounds, like a scan frame.
 */
package com.syrilix.okpayment.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MyScanView extends View
{
  private Paint paint;

  public MyScanView(Context context)
  {
    super(context);
    initPaint();
  }

  public MyScanView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initPaint();
  }

  private void initPaint()
  {
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setStyle(Paint.Style.FILL);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    // Each edge is a full-width bar 6px thick plus a 6px-wide, 20px-tall stub at both ends. The
    // sizes are raw pixels, not dp, so they do not scale with density.
    canvas.drawRect(0, 0, 6, 20, this.paint);
    canvas.drawRect(0, 0, this.getWidth(), 6, this.paint);
    canvas.drawRect(this.getWidth() - 6, 0, this.getWidth(), 20, this.paint);

    canvas.drawRect(0, this.getHeight() - 20, 6, this.getHeight(), this.paint);
    canvas.drawRect(0, this.getHeight() - 6, this.getWidth(), this.getHeight(), this.paint);
    canvas.drawRect(this.getWidth() - 6, this.getHeight() - 20, this.getWidth(), this.getHeight(), this.paint);
  }
}
