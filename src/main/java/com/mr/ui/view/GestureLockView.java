/*
 * Touch events fill an ordered list of dot indices, and each event triggers a redraw of the dots,
 * the joining lines and a trailing line to the finger. When the finger lifts or the gesture is
 * cancelled, the list becomes the digit string in lastPath and is then cleared. The listener is
 * then told whether enough dots were joined. All geometry comes from one cell size, a third of the
 * smaller side, so touch testing and drawing agree.
 */
package com.mr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture password pad: a 3x3 grid of dots joined by dragging a finger over them. The dots are
 * numbered 0 to 8 row by row, and the drawn path is reported as those numbers in order.
 */
public class GestureLockView extends View {

    /** A gesture joining fewer dots than this is reported as not successful. */
    private static final int MIN_POINTS = 4;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dots joined in the current gesture, without repeats. It is empty between gestures, which
     * also clears the drawn lines once the finger lifts.
     */
    private final List<Integer> path = new ArrayList<Integer>();
    /**
     * Kept after the path is cleared, so getGesturePathStr can still read it. Every finished
     * gesture replaces it, even one that touched no dot.
     */
    private String lastPath = "";
    private float touchX;
    private float touchY;
    /**
     * True only between ACTION_DOWN and the lift or cancel; onDraw uses it to add the line to the
     * finger.
     */
    private boolean drawing;
    private OnGestureFinishListener onGestureFinishListener;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.parseColor("#3F8EE8"));
        linePaint.setColor(Color.parseColor("#3F8EE8"));
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** Told once the finger is lifted. */
    public interface OnGestureFinishListener {
        /**
         * @param success true when at least four dots were joined
         */
        void onGestureFinish(boolean success);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.onGestureFinishListener = listener;
    }

    /**
     * Returns the last finished gesture as dot numbers, e.g. "0125" for the top row followed by the
     * middle of the right column; empty before any gesture.
     */
    public String getGesturePathStr() {
        return lastPath;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pad is square, as wide as it is allowed to be.
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The height spec is ignored and both sides take the width, so a view 900 px wide becomes
        // a 900 x 900 pad.
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int dot) {
        // Column and row come from dot % 3 and dot / 3. Dot 5 is column 2, row 1, so in a 300 px
        // pad its centre is (250, 150).
        return (dot % 3 + 0.5f) * cellSize();
    }

    private float centerY(int dot) {
        return (dot / 3 + 0.5f) * cellSize();
    }

    /** Returns the dot whose circle holds the point, or -1. */
    private int dotAt(float x, float y) {
        // The hit radius is a third of a cell, so circles of neighbouring dots never overlap and
        // at most one dot matches. With 100 px cells, a touch within 33.3 px of a centre counts.
        float radius = cellSize() / 3f;
        for (int dot = 0; dot < 9; dot++) {
            float dx = x - centerX(dot);
            float dy = y - centerY(dot);
            if (dx * dx + dy * dy <= radius * radius) {
                return dot;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.clear();
                drawing = true;
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addDotAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                finishGesture();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addDotAt(float x, float y) {
        int dot = dotAt(x, y);
        // Passing back over a dot already joined does nothing, so each dot appears at most once.
        if (dot >= 0 && !path.contains(dot)) {
            path.add(dot);
        }
    }

    private void finishGesture() {
        StringBuilder builder = new StringBuilder();
        for (int dot : path) {
            builder.append(dot);
        }
        lastPath = builder.toString();
        path.clear();
        if (onGestureFinishListener != null) {
            // Dot numbers are single digits, so the string length equals the number of dots: "012"
            // gives false and "0125" gives true.
            onGestureFinishListener.onGestureFinish(lastPath.length() >= MIN_POINTS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots in the path are drawn at twice the size; with 100 px cells that is a radius of 20
        // instead of 10.
        float small = cellSize() / 10f;
        float big = cellSize() / 5f;
        for (int dot = 0; dot < 9; dot++) {
            canvas.drawCircle(centerX(dot), centerY(dot), path.contains(dot) ? big : small, dotPaint);
        }
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)),
                    centerX(path.get(i)), centerY(path.get(i)), linePaint);
        }
        if (drawing && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
