package com.syrilix.okpayment.android.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;
import java.util.Date;

/**
 * A month calendar limited to a range of days; it tells its listener the day the user taps.
 */
public class CalendarPickerView extends CalendarView {

	/** Told the day the user picked. */
	public interface OnDateSelectedListener {
		void onDateSelected(Date date);
	}

	public CalendarPickerView(Context context) {
		super(context);
	}

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDateSelectedListener(final OnDateSelectedListener listener) {
		setOnDateChangeListener(new OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				Calendar day = Calendar.getInstance();
				day.clear();
				day.set(year, month, dayOfMonth);
				listener.onDateSelected(day.getTime());
			}
		});
	}

	/** Limits the days that can be picked to min..max and shows the selected day. */
	public void setDateRange(Date selected, Date min, Date max) {
		setMinDate(min.getTime());
		setMaxDate(max.getTime());
		setDate(selected.getTime());
	}
}
