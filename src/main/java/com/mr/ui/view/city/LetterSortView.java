/*
 * Draws the LETTERS column evenly over the view's height and maps a touch's y back to a row with
 * the same split, so drawing and hit testing stay in step. touchedIndex is the state they share:
 * onTouchEvent sets it, onDraw colours that row, and up or cancel resets it to -1. The listener
 * and the hint view are both optional and are told only when the index changes.
 */
package com.mr.ui.view.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Side bar with the letters A to Z (and "#"): touching or sliding over it reports the letter
 * under the finger and shows it big in the hint view until the finger is lifted.
 */
public class LetterSortView extends View {

    /**
     * 27 entries; both the row height in onDraw and the touch mapping divide by this length.
     */
    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /** Told the letter under the finger each time it changes. */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView hintView;
    /**
     * -1 means no finger is down, so no row is highlighted.
     */
    private int touchedIndex = -1;

    public LetterSortView(Context context) {
        this(context, null);
    }

    public LetterSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12sp, scaled with the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** The view that shows the touched letter while the finger is down. */
    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#3F8EE8") : Color.parseColor("#666666"));
            // The baseline sits a quarter row above the row's bottom; with a height of 540 px each
            // row is 20 px, so row 0's baseline is at 15.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The fraction of the height times 27; e.g. y 270 on a 540 px view gives 13, "N". Touches
        // far enough above or below the view give indexes outside 0..26, which the check below
        // ignores.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                if (hintView != null) {
                    hintView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Moves within the same row are dropped, so the listener fires once per letter
                // change.
                if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (hintView != null) {
                        hintView.setText(LETTERS[index]);
                        hintView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        invalidate();
        // True on every event keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }
}
