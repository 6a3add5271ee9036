/*
 * Popup built in code: a confirm text above a NumberPicker that shows the option strings.
 * setOptions loads the list and resets the wheel to index 0, and then the caller shows the popup.
 * Tapping confirm dismisses the popup and passes the wheel's current value, which is the list
 * index, to the listener. With no options, the confirm tap only closes the popup.
 */
package com.mr.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Bottom popup with one wheel of text options and a confirm button. Confirming reports the index
 * of the option on the wheel and closes the popup.
 */
public class OptionsPopupWindow extends PopupWindow {

    private final NumberPicker wheel;
    /**
     * Holds the list given to setOptions itself, not a copy, and is never null.
     */
    private ArrayList<String> options = new ArrayList<String>();
    private OnOptionsSelectListener onOptionsSelectListener;

    /** Told which option was confirmed. */
    public interface OnOptionsSelectListener {
        /**
         * @param position index of the confirmed option in the list given to setOptions
         */
        void onOptionsSelect(int position);
    }

    /**
     * @param confirmText text of the confirm button
     */
    public OptionsPopupWindow(Context context, String confirmText) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        TextView confirmView = new TextView(context);
        confirmView.setText(confirmText);
        confirmView.setTextSize(16);
        confirmView.setTextColor(Color.parseColor("#3F8EE8"));
        confirmView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dp2px(context, 12);
        confirmView.setPadding(padding, padding, padding, padding);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so the popup is already closed when the listener
                // runs.
                dismiss();
                if (onOptionsSelectListener != null && !options.isEmpty()) {
                    onOptionsSelectListener.onOptionsSelect(wheel.getValue());
                }
            }
        });
        content.addView(confirmView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheel = new NumberPicker(context);
        // Keeps focus off the picker's inner text field, so the keyboard does not open for typing
        // a value.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        content.addView(wheel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take the back key and touches. Together with outside touchable
        // and the transparent background, a tap outside the window dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Puts the options on the wheel; the first one is selected. */
    public void setOptions(ArrayList<String> options) {
        this.options = options == null ? new ArrayList<String>() : options;
        // The displayed values are cleared first, since the old array may be shorter than the new
        // range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        // An empty list still needs a valid range, so it becomes 0 to 0; three options give 0 to
        // 2.
        wheel.setMaxValue(Math.max(0, this.options.size() - 1));
        if (!this.options.isEmpty()) {
            wheel.setDisplayedValues(this.options.toArray(new String[this.options.size()]));
        }
        wheel.setValue(0);
    }

    /** Turns the wheel to the option at this index. */
    public void setSelectedOption(int position) {
        // Indices outside the list are ignored, and the wheel keeps its position.
        if (position >= 0 && position < options.size()) {
            wheel.setValue(position);
        }
    }

    /** Whether the wheel wraps from the last option back to the first. */
    public void setCyclic(boolean cyclic) {
        wheel.setWrapSelectorWheel(cyclic);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.onOptionsSelectListener = listener;
    }
}
