/*
 * Text view that re-wraps its own text one character at a time, so each line fits the inner width
 * of the view, breaking inside words where needed. The re-wrap runs in onMeasure only when both
 * measure specs are EXACTLY and the flag set by setAutoSplitEnabled is true. The wrapped text is
 * then applied with setText before normal measuring goes on.
 */
package com.mr.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSplitTextView extends AppCompatTextView {

    private boolean autoSplit = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setAutoSplitEnabled(boolean autoSplit) {
        this.autoSplit = autoSplit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY &&
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int width = getWidth() ;
            int height = getHeight();
            // getWidth and getHeight return the size from the last layout, which is 0 before the
            // first layout, so the first measure pass never splits.
            if (width > 0 && height > 0 && autoSplit) {
                String newText = splitTextToWidth(this );
                if (!TextUtils.isEmpty(newText)) {
                    // The wrapped text replaces the original text, so later splits work on text
                    // that already holds the inserted line breaks.
                    setText(newText);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String splitTextToWidth(TextView tv) {
        String originText = tv.getText().toString();
        Paint tp = tv.getPaint();
        // The usable width leaves out horizontal padding. If the padding is at least as wide as
        // the view, the width is 0 or less; then no character fits, and the loop below places
        // each character on a line of its own.
        float width = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();

        // Carriage returns are dropped and the text is split on \n. split also drops trailing
        // empty strings, which is why the trailing newline is handled separately at the end.
        String[] lines = originText.replaceAll("\r", "").split("\n");
        StringBuilder retSb = new StringBuilder();
        for (String line : lines) {
            if (tp.measureText(line) <= width) {
                retSb.append(line);
            } else {
                float lineWidth = 0;
                for (int cnt = 0; cnt != line.length(); ++cnt) {
                    char ch = line.charAt(cnt);
                    float chWidth = tp.measureText(String.valueOf(ch));
                    // The lineWidth == 0 test always places at least one character on a new line,
                    // even one wider than the view. The --cnt retries the same character after a
                    // break. For example, with width 100 and 40px characters, "abc" becomes
                    // "ab\nc".
                    if (lineWidth + chWidth <= width || lineWidth == 0) {
                        retSb.append(ch);
                        lineWidth += chWidth;
                    } else {
                        retSb.append("\n");
                        lineWidth = 0;
                        --cnt;
                    }
                }
            }
            retSb.append("\n");
        }
        // Removes the "\n" added after the last line, unless the original ended with one. An empty
        // text therefore comes back as "", which onMeasure ignores.
        if (!originText.endsWith("\n")) {
            retSb.deleteCharAt(retSb.length() - 1);
        }
        return retSb.toString();
    }

}
