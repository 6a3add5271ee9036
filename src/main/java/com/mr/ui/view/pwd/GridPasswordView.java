/*
 * An EditText limited to six digits. Its onDraw paints six bordered boxes across its width and a
 * filled dot in the first n boxes, where n is the current text length. Input, filtering and the
 * keyboard come from EditText, and getPassWord and clearPassword read and reset the text.
 */
package com.mr.ui.view.pwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit password field drawn as a row of six boxes, with a dot in each box that holds a
 * digit; the digits themselves are never shown.
 */
public class GridPasswordView extends EditText {

    /**
     * Sets both the input length filter and the number of boxes drawn, so the two always match.
     */
    private static final int LENGTH = 6;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridPasswordView(Context context) {
        super(context);
        init();
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The numeric password type asks the keyboard for digits and marks the field as a
        // password.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Replaces any filters set from XML. Text longer than six characters is cut, including
        // text set from code.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackgroundColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#CCCCCC"));
        // The border is one dp wide; for example, 2 px at density 2.0.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        dotPaint.setColor(Color.parseColor("#333333"));
    }

    /** Returns the digits entered so far. */
    public String getPassWord() {
        return getText().toString();
    }

    public void clearPassword() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The boxes replace the text drawing, so the digits are never drawn.
        float boxWidth = getWidth() / (float) LENGTH;
        float height = getHeight();
        // Only the length is read, to decide how many dots to draw.
        int digits = getText().length();
        for (int i = 0; i < LENGTH; i++) {
            float left = i * boxWidth;
            // Neighbouring boxes share an edge, so inner borders are drawn over the same line
            // twice.
            canvas.drawRect(left, 0, left + boxWidth, height, borderPaint);
            if (i < digits) {
                // The radius is one eighth of the box's smaller side. For example, a 120×96 px box
                // gets a 12 px dot at its centre.
                canvas.drawCircle(left + boxWidth / 2, height / 2, Math.min(boxWidth, height) / 8, dotPaint);
            }
        }
    }
}
