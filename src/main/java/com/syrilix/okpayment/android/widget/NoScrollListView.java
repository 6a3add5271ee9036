package com.syrilix.okpayment.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView
{

  public NoScrollListView(Context context)
  {
    super(context);
  }
  public NoScrollListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public NoScrollListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Measure with an unspecified height to get the height of a single row,
    // then make the list tall enough to show every row
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    // The unspecified pass measures one row plus padding and both fading edges, so removing those
    // leaves one row's height. This assumes every row is that height.
    int height = getMeasuredHeight() - (getListPaddingTop() + getListPaddingBottom() + getVerticalFadingEdgeLength()*2);
    int headviewHeight = getListPaddingTop() + getListPaddingBottom() + getDividerHeight() * Math.max(getCount() - 1, 0);
    // For example, 5 rows of 100px with 10px top and bottom padding and a 2px divider give 500 +
    // 20 + 4*2 = 528px.
    int totalHeight = height * getCount() + headviewHeight;
    setMeasuredDimension(getMeasuredWidth(), totalHeight);
  }
}
