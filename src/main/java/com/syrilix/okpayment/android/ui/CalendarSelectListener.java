package com.syrilix.okpayment.android.ui;

import android.content.Intent;

import com.syrilix.okpayment.android.widget.calendar.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Returns the picked day to the screen that opened the calendar: result 200 with "selectedDate"
 * as yyyy-MM-dd.
 */
class CalendarSelectListener implements CalendarPickerView.OnDateSelectedListener {
	private final CalendarPickerActivity activity;

	CalendarSelectListener(CalendarPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSelected(Date date) {
		Intent data = new Intent();
		data.putExtra("selectedDate", new SimpleDateFormat("yyyy-MM-dd").format(date));
		activity.setResult(200, data);
		activity.finish();
	}
}
