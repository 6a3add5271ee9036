/*
 * Builds its whole view tree in code: a button bar with cancel on the left and confirm on the
 * right, above a row of three equal-width NumberPicker wheels. The builder only holds settings;
 * the private constructor reads them once, seeds the wheels from the parsed start date and wires
 * the listeners. The day wheel's upper bound is shared state. updateDayRange keeps it in step with
 * the year and month wheels and must run whenever either changes, so a 30-day month or February
 * never offers a day it lacks.
 */
package com.mr.ui.view.wheelview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Bottom popup with year, month and day wheels, built with DatePickerBuilder. Confirming
 * reports the date, also as "yyyy-MM-dd", and closes the popup.
 */
public class DatePickerPopWindow extends PopupWindow {

    /** Told the confirmed date. */
    public interface OnDateSelectedListener {
        /**
         * @param month    1 to 12
         * @param dateDesc the date as "yyyy-MM-dd"
         */
        void onDateSelected(int year, int month, int day, String dateDesc);
    }

    /**
     * Their values are read only when confirm is pressed.
     */
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;

    private DatePickerPopWindow(final DatePickerBuilder builder) {
        super(builder.context);
        Context context = builder.context;
        // Vertical root: the button bar first, then the row of wheels.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout buttonBar = new LinearLayout(context);
        TextView cancelView = createButton(context, builder.cancelText, builder.cancelColor, builder.buttonTextSize);
        TextView confirmView = createButton(context, builder.confirmText, builder.confirmColor, builder.buttonTextSize);
        confirmView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Width 0 with weight 1 splits the bar into equal halves, so the right-aligned confirm
        // text sits at the far right.
        buttonBar.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonBar.addView(confirmView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttonBar);

        LinearLayout wheels = new LinearLayout(context);
        // Added in this order, so the wheels read left to right as year, month, day.
        yearWheel = createWheel(context, wheels, builder.viewTextSize);
        monthWheel = createWheel(context, wheels, builder.viewTextSize);
        dayWheel = createWheel(context, wheels, builder.viewTextSize);
        content.addView(wheels);

        // The selected date falls back to today and is kept inside the year range.
        int[] date = parseDate(builder.selectedDate);
        // Reversed bounds still work: minYear 2030 with maxYear 2000 gives the range 2000 to 2030.
        int minYear = Math.min(builder.minYear, builder.maxYear);
        int maxYear = Math.max(builder.minYear, builder.maxYear);
        yearWheel.setMinValue(minYear);
        yearWheel.setMaxValue(maxYear);
        // A start year outside the range is clamped, e.g. 1850 with the default range becomes
        // 1900.
        yearWheel.setValue(Math.max(minYear, Math.min(maxYear, date[0])));
        monthWheel.setMinValue(1);
        monthWheel.setMaxValue(12);
        // parseDate only returns months 1 to 12, so no clamping is needed here.
        monthWheel.setValue(date[1]);
        dayWheel.setMinValue(1);
        // Runs before the day is set, so the clamp below uses the real month length: "2023-02-31"
        // starts on 28 February 2023.
        updateDayRange();
        dayWheel.setValue(Math.min(date[2], dayWheel.getMaxValue()));

        // Only the upper bound changes here; NumberPicker itself lowers the current day when the
        // new maximum is below it, e.g. 31 March turned to February 2023 becomes 28.
        NumberPicker.OnValueChangeListener monthLengthUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        // The day wheel needs no listener because its value never changes the range.
        yearWheel.setOnValueChangedListener(monthLengthUpdater);
        monthWheel.setOnValueChangedListener(monthLengthUpdater);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first loses nothing, since the wheels still hold their values
                // afterwards.
                dismiss();
                int year = yearWheel.getValue();
                int month = monthWheel.getValue();
                int day = dayWheel.getValue();
                if (builder.listener != null) {
                    // Locale.US keeps ASCII digits and zero padding, e.g. 2024, 3, 5 gives
                    // "2024-03-05"; with no listener, confirm only closes the popup.
                    builder.listener.onDateSelected(year, month, day,
                            String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
                }
            }
        });

        setContentView(content);
        // Full width and content height, so the popup spans the bottom edge.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take the back key; outside-touchable together with a background
        // drawable lets a touch outside close it, and the drawable is transparent so the white
        // content is the only visible background.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the popup at the bottom of the activity's window. */
    public void show(Activity activity) {
        // The decor view only supplies the window token; BOTTOM gravity with x and y of 0 places
        // the popup on the window's bottom edge.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void updateDayRange() {
        Calendar calendar = Calendar.getInstance();
        // Clearing drops the current time fields, and day 1 keeps the date from rolling forward,
        // e.g. setting February while on the 31st would otherwise land in March.
        calendar.clear();
        // Calendar months are 0-based, hence the minus one.
        calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        // Leap years come from the calendar: February 2024 gives 29, February 2023 gives 28.
        dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private static TextView createButton(Context context, String text, int color, int textSizeSp) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // 12 dp in pixels: at density 3 the padding is 36 px on each side.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private static NumberPicker createWheel(Context context, LinearLayout parent, int textSizeSp) {
        NumberPicker wheel = new NumberPicker(context);
        // Blocking descendants keeps the picker's inner text field from taking focus, so tapping a
        // wheel does not open the keyboard.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from API 29 and takes pixels, so the sp size is
        // converted; earlier devices keep the default size.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
        }
        // Equal weights give the three wheels equal width.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Reads "yyyy-MM-dd"; today for anything else. */
    private static int[] parseDate(String date) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 1 is added to match the wheel's 1 to 12.
        int[] result = {today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH)};
        // The pattern guarantees digits, so the parseInt calls cannot throw: "2024-3-5" passes,
        // while "24-03-05" or "2024/03/05" falls back to today.
        if (date != null && date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
            String[] parts = date.split("-");
            int month = Integer.parseInt(parts[1]);
            int day = Integer.parseInt(parts[2]);
            // Day 31 is accepted for any month here, and the constructor clamps it to the month's
            // length; "2024-13-01" falls back to today.
            if (month >= 1 && month <= 12 && day >= 1 && day <= 31) {
                result = new int[]{Integer.parseInt(parts[0]), month, day};
            }
        }
        return result;
    }

    /** Collects the popup's settings; each setter returns the builder. */
    public static class DatePickerBuilder {
        /**
         * The popup and all of its views are built with this context.
         */
        private final Context context;
        private final OnDateSelectedListener listener;
        /**
         * Default confirm and cancel texts; setConfirmText and setCancelText replace them.
         */
        private String confirmText = "确定";
        private String cancelText = "取消";
        private int confirmColor = Color.parseColor("#303F9F");
        private int cancelColor = Color.parseColor("#999999");
        private int buttonTextSize = 16;
        private int viewTextSize = 25;
        private int minYear = 1900;
        /**
         * Computed when the builder is created: by default the range ends 50 years after the
         * current year.
         */
        private int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 50;
        /**
         * Null unless set, which makes the wheels start on today.
         */
        private String selectedDate;

        public DatePickerBuilder(Context context, OnDateSelectedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public DatePickerBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public DatePickerBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public DatePickerBuilder setConfirmColor(int color) {
            this.confirmColor = color;
            return this;
        }

        public DatePickerBuilder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        /** Text size of the two buttons, in sp. */
        public DatePickerBuilder setButtonTextSize(int textSize) {
            this.buttonTextSize = textSize;
            return this;
        }

        /** Text size of the wheels, in sp (applied from Android 10 on). */
        public DatePickerBuilder setViewTextSize(int textSize) {
            this.viewTextSize = textSize;
            return this;
        }

        public DatePickerBuilder setMinYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        public DatePickerBuilder setMaxYear(int maxYear) {
            this.maxYear = maxYear;
            return this;
        }

        /** Date the wheels start on, as "yyyy-MM-dd". */
        public DatePickerBuilder setSelectedDate(String date) {
            this.selectedDate = date;
            return this;
        }

        public DatePickerPopWindow build() {
            // Each call builds a new popup from the current settings, so the builder can be
            // reused.
            return new DatePickerPopWindow(this);
        }
    }
}
