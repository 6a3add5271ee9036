/*
 * Tab cell that builds its own icon and label in code and redraws both through showState whenever
 * an icon or the focus flag changes. Callers set the two icon resources and the label, then flip
 * setFocused as the current tab changes. The setters may be called in any order, because each one
 * reapplies the whole state.
 */
package com.mr.ui.fragment.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the main screen's bottom bar: an icon over a label, showing the focus icon and
 * colour while its tab is the current one.
 */
public class BottomPanelLayout extends LinearLayout {

    private static final int FOCUSED_COLOR = Color.parseColor("#3F8EE8");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private final ImageView iconView;
    private final TextView textView;
    /**
     * Drawable resource ids; 0 means the icon has not been set yet.
     */
    private int normalIcon;
    private int focusIcon;
    private boolean focused;

    public BottomPanelLayout(Context context) {
        this(context, null);
    }

    public BottomPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Clickable, so the whole cell, icon and label alike, takes the touch and click.
        setClickable(true);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showState();
    }

    /** Icon drawable shown while the tab is not the current one. */
    public void setNormalIcon(int resId) {
        this.normalIcon = resId;
        showState();
    }

    /** Icon drawable shown while the tab is the current one. */
    public void setFocusIcon(int resId) {
        this.focusIcon = resId;
        showState();
    }

    public void setIconText(String text) {
        textView.setText(text);
    }

    /** Marks this tab as the current one, or not. */
    public void setFocused(boolean focused) {
        this.focused = focused;
        showState();
    }

    private void showState() {
        int icon = focused ? focusIcon : normalIcon;
        // A 0 id is skipped and the previous image stays. Before any icon is set nothing is drawn,
        // and focusing a tab that has no focus icon keeps showing the normal one.
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        textView.setTextColor(focused ? FOCUSED_COLOR : NORMAL_COLOR);
    }
}
