/*
 * Collects a water account number and a bill month, then opens PayFeesRecord with them. initViews
 * finds the views and sets up the title, including a visible right-hand text that shows the city.
 * initExtras builds the month options from the server time and shows the first one. The listeners
 * open the city chooser, the organization chooser and the month picker. Results 15 and 18 update
 * the city and organization text, and results 1 and 16 are passed back to the caller and close the
 * screen. Every navigation passes the same extras bundle on, so values put into it reach the next
 * screen.
 */
package com.mr.ui.activity.lifepaycost;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.init.MR_ApplicationController;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.OptionsPopupWindow;
import com.mr.utils.date.DateFormatUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

public class WaterPayFeesActivity extends CommonBaseActivity {
	private TextView titleRightText;
	private TextView organizationText;
	private RelativeLayout organizationLayout;
	private Button submitButton;
	private EditText waterBillEdit;
	TextView waterDateText;
	/**
	 * Built once in initExtras. The picker's positions index straight into this list.
	 */
	ArrayList<String> dateOptions;
	private OptionsPopupWindow datePicker;
	/**
	 * Trimmed account number stored by validateCustomerNo and read by the submit listener.
	 */
	String customerNo;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_water_payfees);
		organizationLayout = (RelativeLayout) findView(R.id.rly_water_organization);
		organizationText = (TextView) findView(R.id.tv_organization);
		submitButton = (Button) findView(R.id.btn_submit);
		waterBillEdit = (EditText) findView(R.id.et_water_bill);
		waterDateText = (TextView) findView(R.id.tv_water_date);
		// The title is set up here so titleRightText exists before initExtras sets its text and
		// initListeners attaches its click listener.
		initTitle();
	}

	protected void initTitle() {
		setTitleRes(R.string.title_pay_water_fee);
		initBackButton();
		titleRightText = (TextView) findView(R.id.title_right);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setTextSize(16);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		// Initial city label, replaced when the city chooser returns code 15.
		titleRightText.setText(R.string.beijing);
		datePicker = new OptionsPopupWindow(context, getString(R.string.sure));
		// The options come from the shared server time, parsed with the "yyyyMMddHHmmss" pattern.
		// The list needs at least one entry, because get(0) on an empty list throws
		// IndexOutOfBoundsException.
		dateOptions = DateFormatUtils.getDateOptions(MR_ApplicationController.responseCommon.getServiceTime(),
				"yyyyMMddHHmmss");
		waterDateText.setText(dateOptions.get(0));
	}

	@Override
	protected void initListeners() {
		titleRightText.setOnClickListener(new WaterTitleRightListener(this));
		organizationLayout.setOnClickListener(new WaterOrganizationListener(this));
		submitButton.setOnClickListener(new WaterSubmitListener(this));
		waterDateText.setOnClickListener(new WaterDateClickListener(this));
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 16 and 1 pass the result back and close this screen. Codes 15 and 18 only update a
		// label, and they expect a non-null data intent because they read extras from it.
		switch (resultCode) {
		case 16:
			setResult(resultCode, data);
			finish();
			break;
		case 1:
			setResult(resultCode);
			finish();
			break;
		case 15:
			String city = data.getStringExtra("city");
			titleRightText.setText(city);
			break;
		case 18:
			organizationText.setText(data.getStringExtra("organization"));
			break;
		default:
			break;
		}
	}

	final boolean validateCustomerNo() {
		boolean result = true;
		// Trimming makes whitespace-only input count as empty. customerNo is stored even when the
		// check fails.
		customerNo = waterBillEdit.getText().toString().trim();
		if (TextUtils.isEmpty(customerNo)) {
			ToastUtils.show(context, R.string.toast_customer_no_can_not_empty);
			result = false;
		}
		return result;
	}

	final void showDatePicker() {
		// Each opening resets the picker to the first option, whatever month is currently shown,
		// and sets a new select listener.
		datePicker.setOptions(dateOptions);
		datePicker.setSelectedOption((0));
		datePicker.setCyclic(false);
		datePicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		datePicker.setOnOptionsSelectListener(new WaterDatePickedListener(this));
	}

	/** The city in the title opens the city chooser (result 15). */
	static class WaterTitleRightListener implements View.OnClickListener {
		private final WaterPayFeesActivity activity;

		WaterTitleRightListener(WaterPayFeesActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Passes the shared extras, so any goal or customerNo already put in them travels
			// along.
			ActivityNavigator.start(activity, CityChooseActivity.class, "", activity.extras);
		}
	}

	/** Opens the water organization chooser (result 18). */
	static class WaterOrganizationListener implements View.OnClickListener {
		private final WaterPayFeesActivity activity;

		WaterOrganizationListener(WaterPayFeesActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Because this is the same bundle later given to PayFeesRecord, goal is also "water"
			// there.
			activity.extras.putString("goal", "water");
			ActivityNavigator.start(activity, OrganizationChooseActivity.class, "", activity.extras);
		}
	}

	/** Goes on to the payment record with the customer number and the bill month. */
	static class WaterSubmitListener implements View.OnClickListener {
		private final WaterPayFeesActivity activity;

		WaterSubmitListener(WaterPayFeesActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.validateCustomerNo()) {
				// PayFeesRecord switches on goal, so it is set again here as well.
				activity.extras.putString("goal", "water");
				activity.extras.putString("customerNo", activity.customerNo);
				// The bill month is read from the shown text: the last picked option, or the first
				// option if none was picked.
				activity.extras.putString("billDate", activity.waterDateText.getText().toString());
				ActivityNavigator.start(activity, PayFeesRecord.class, "", activity.extras);
			}
		}
	}

	/** The bill month opens the month picker. */
	static class WaterDateClickListener implements View.OnClickListener {
		private final WaterPayFeesActivity activity;

		WaterDateClickListener(WaterPayFeesActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showDatePicker();
		}
	}

	/** Shows the picked bill month. */
	static class WaterDatePickedListener implements OptionsPopupWindow.OnOptionsSelectListener {
		private final WaterPayFeesActivity activity;

		WaterDatePickedListener(WaterPayFeesActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOptionsSelect(int position) {
			// position indexes the same list that showDatePicker gave to the picker.
			activity.waterDateText.setText(activity.dateOptions.get(position));
		}
	}
}
