/*
 * A ScrollView holding one LinearLayout of fixed-height TextViews, one for each entry of items,
 * padding rows included. Its own height is forced to 2 × offset + 1 rows, so the scroll position
 * in whole rows equals the position of the real item shown in the middle. Lifting the finger
 * starts scrollEndCheck, which polls until the scroll, fling included, has stopped. snapToItem
 * then rounds to the nearest row, recolours the rows and tells the listener.
 */
package com.mr.ui.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items: the item in the middle row is the selected one, and the wheel
 * snaps to a whole item when a scroll ends. With an offset of n, n empty rows pad each end, and
 * the index reported to the listener counts those padding rows (the first item is index n).
 */
public class TransferWheel extends ScrollView {

    /** Told the item that ends up in the middle row. */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ITEM_HEIGHT_DP = 40;

    private final LinearLayout itemsLayout;
    /**
     * Padding rows plus real items; each index matches the child at the same index of itemsLayout.
     */
    private final List<String> items = new ArrayList<String>();
    private final int itemHeight;
    /**
     * setOffset must come before setItems, which reads offset to add the padding rows; the two
     * defaults of 1 agree with each other.
     */
    private int offset = 1;
    private int selectedIndex = 1;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollEndCheck = new Runnable() {
        // -1 never equals a real scroll position, so the first run always waits one more round.
        private int lastScrollY = -1;

        @Override
        public void run() {
            // The scroll moved since the last look, so check again in 50 ms; two equal readings in
            // a row mean the fling has stopped.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
            } else {
                // Reset so the next gesture starts with a fresh comparison.
                lastScrollY = -1;
                snapToItem();
            }
        }
    };

    public TransferWheel(Context context) {
        this(context, null);
    }

    public TransferWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // 40 dp in pixels, e.g. 120 px at density 3; every row, and the wheel's height, is a
        // multiple of it.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout);
    }

    /** Number of rows shown above and below the middle one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        // With offset 1 and the list [a, b, c], items becomes ["", a, b, c, ""].
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        itemsLayout.removeAllViews();
        for (String item : items) {
            TextView textView = new TextView(getContext());
            textView.setText(item);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setGravity(Gravity.CENTER);
            itemsLayout.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        requestLayout();
        // Highlights the first real item without scrolling and without telling the listener.
        setSelectedIndex(offset);
    }

    /** Turns the wheel to the item at this position of the list given to setItems. */
    public void setSeletion(final int position) {
        // position counts only real items, so position 0 selects index offset; the listener is not
        // told.
        setSelectedIndex(position + offset);
        // Posted so the scroll runs after layout, when the content height is known; scrolling p
        // rows puts real item p in the middle row.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.onWheelViewListener = listener;
    }

    /**
     * Example: offset 2 with 120 px rows makes the wheel exactly 600 px high, whatever height the
     * parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wheel always shows the middle row and offset rows on each side of it.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing the pending check first keeps a second lift from running two polling loops.
            removeCallbacks(scrollEndCheck);
            post(scrollEndCheck);
        }
        // The ScrollView still handles every touch, so dragging and flinging work as usual.
        return super.onTouchEvent(event);
    }

    private void snapToItem() {
        // Nearest whole row: with 120 px rows, scrollY 190 gives 1.58, which rounds to 2.
        int position = Math.round(getScrollY() / (float) itemHeight);
        // Last row the scroll may stop on: with 5 real items and offset 1, items holds 7 and the
        // limit is 4.
        int maxPosition = Math.max(0, items.size() - offset * 2 - 1);
        position = Math.max(0, Math.min(maxPosition, position));
        smoothScrollTo(0, position * itemHeight);
        // The middle row lies offset rows below the top, so with offset 1 row 2 selects index 3.
        setSelectedIndex(position + offset);
        // The index includes the padding rows, so with offset 1 the third real item is reported as
        // 3.
        if (onWheelViewListener != null && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void setSelectedIndex(int index) {
        selectedIndex = index;
        // Repaints every row so only the selected one keeps the highlight colour.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            ((TextView) itemsLayout.getChildAt(i)).setTextColor(
                    i == index ? Color.parseColor("#0288CE") : Color.parseColor("#BBBBBB"));
        }
    }
}
