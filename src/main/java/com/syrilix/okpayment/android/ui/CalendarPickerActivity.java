/*
 * Shows a date picker whose range and preselected day are recomputed in onResume every time the
 * screen returns. onCreate reads an optional defaultDate extra in yyyy-MM-dd form and connects the
 * CalendarPickerView to CalendarSelectListener. The range runs from six months before now to one
 * day after now. The preselected day is the parsed default, or now, moved up to the range start if
 * it is earlier.
 */
package com.syrilix.okpayment.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mr.utils.text.StringUtils;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.widget.calendar.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarPickerActivity extends BaseActivity implements View.OnClickListener {
	private Button backButton;
	private TextView titleView;
	CalendarPickerView calendarView;
	private String defaultDate;

	@Override
	public void onClick(View v){
		switch(v.getId()) {
		case R.id.generic_header_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_picker);		

		//Find references to visible items
		backButton = (Button)findViewById(R.id.generic_header_back);
		titleView = (TextView)findViewById(R.id.generic_header_title);
		//Assign values
		titleView.setText("\u65e5\u671f\u9009\u62e9");
		
		backButton.setOnClickListener(this);
		//Load date from parameter
		defaultDate = this.getIntent().getStringExtra("defaultDate");
		calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
		calendarView.setOnDateSelectedListener(new CalendarSelectListener(this));
	}


	@Override
	protected void onResume() {
		super.onResume();

		// the selectable range starts six months ago
		Calendar rightMonth = Calendar.getInstance();
		rightMonth.add(Calendar.MONTH, -6);

		// and ends tomorrow
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(new Date()); // today
		gc.add(Calendar.DATE, 1);
		Date maxDate = gc.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date selectDate = new Date();

		// An empty default or one that does not parse leaves selectDate at the current moment.
		if (!StringUtils.isEmpty(defaultDate)) {
			try {
				selectDate = sdf.parse(defaultDate);
			} catch (ParseException e) {
			}
		}
		
		// Clamp example: a default eight months back falls before the six-month start, so the
		// selection becomes that start.
		if (selectDate.before(rightMonth.getTime())){
			selectDate = rightMonth.getTime();
		}

		try{
			// Any exception raised while setting the range is caught here, so the screen still
			// opens.
			calendarView.setDateRange(selectDate, rightMonth.getTime(), maxDate);
		}
		catch(Exception e){
			
		}
	}
}
