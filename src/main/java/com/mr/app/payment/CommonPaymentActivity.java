/*
 * Builds a payment form whose layout depends on the "type" extra: telecom shows extra billing-date
 * and query-code rows, and every other known type only sets the title. The location and the
 * institution are picked on other screens and come back through onActivityResult, keyed by result
 * code. The text watchers and those results call updateNextButtonState, which enables the next
 * button only when the required fields are filled. Which fields are required depends on whether
 * the billing-date row is visible. The click listeners are separate classes built with this
 * activity, so they reach the package-private fields directly.
 */
package com.mr.app.payment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.AccountPeriodDialog;
import com.mr.utils.text.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonPaymentActivity extends CommonBaseActivity {

	private RelativeLayout locationLayout;
	TextView locationText;

	private RelativeLayout departmentLayout;
	private TextView departmentText;

	private RelativeLayout queryCodeLayout;
	EditText queryCodeInput;

	private TextView titleRightText;

	private String serviceType;
	private com.mr.ui.dialog.ImageDialog tipDialog;
	private boolean submitEnabled = true;
	EditText familyCodeInput;

	AccountPeriodDialog accountDialog;// 账期弹出框
	TextView accountDateText;
	RelativeLayout accountDateLayout;
	private Button nextButton;

	private TextView agreementText;

	private ImageView accountQuestionIcon;
	private ImageView pwdQuestionIcon;

	private TextView familyNumberText;

	private String cityName;
	String instName;

	String cityId;
	String provId;

	String instCode;

	private View line1View;
	private View line2View;

	/**
	 * Builds tipDialog once. Both question icons share it, and onClick swaps its image before each
	 * show.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.layout_all_payment);

		locationLayout = findView(R.id.rll_paycost_location);
		locationText = findView(R.id.tv_paycost_location);

		departmentLayout = findView(R.id.rll_paycost_department);
		departmentText = findView(R.id.tv_paycost_department);

		familyCodeInput = findView(R.id.et_input_family_code);
		nextButton = findView(R.id.btn_payNext);
		agreementText = findView(R.id.tv_payment_service_agreement);

		accountDateLayout = findView(R.id.rly_account_date);
		accountDateText = findView(R.id.tv_account_date);
		queryCodeLayout = findView(R.id.rly_query_code);
		queryCodeInput = findView(R.id.et_query_code);
		line1View = findView(R.id.view_line1);
		line2View = findView(R.id.view_line2);

		titleRightText = findView(R.id.title_right);
		familyNumberText = findView(R.id.tv_family_number);
		accountQuestionIcon = findView(R.id.iv_account_question);
		pwdQuestionIcon = findView(R.id.iv_pwd_question);

		tipDialog = new com.mr.ui.dialog.ImageDialog(
				this, R.style.toast_dialog);

	}

	@Override
	protected void initData() {

		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText("历史记录");

		// String.format with no arguments returns the literal unchanged. startIndex is the
		// position of 《 (2, after the two-character prefix), so the prefix is grey and the
		// bracketed agreement title through the end is blue. Flag 34 is
		// Spanned.SPAN_INCLUSIVE_INCLUSIVE.
		String agreement = String.format("同意《OK支付自动缴费服务协议》");
		int startIndex = agreement.lastIndexOf("《");
		int endIndex = agreement.length();

		SpannableStringBuilder style = new SpannableStringBuilder(agreement);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#afafaf")), 0,
				startIndex, 34);
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#005de1")),
				startIndex, endIndex, 34);

		agreementText.setText(style);

		showBackButton();

	}

	@Override
	protected void loadData() {

		// A switch on a String throws NullPointerException if the "type" extra is absent, so the
		// caller must always pass it.
		serviceType = extras.getString("type");

		switch (serviceType) {
		case "telecom":

			// Only telecom makes accountDateLayout visible. That visibility is what switches
			// updateNextButtonState and onActivityResult to the telecom rules.
			accountDateLayout.setVisibility(View.VISIBLE);
			queryCodeLayout.setVisibility(View.VISIBLE);
			line1View.setVisibility(View.VISIBLE);
			line2View.setVisibility(View.VISIBLE);

			familyNumberText.setText("分账序号");
			accountQuestionIcon.setVisibility(View.VISIBLE);

			accountDateText.setOnClickListener(new AccountDateClickListener(this));

			setTitleRes(R.string.pay_dian_xin);
			break;
		case "gas":
			setTitleRes(R.string.pay_gas);
			break;
		case "east":
			setTitleRes(R.string.pay_east_tv);
			break;
		case "rail":
			setTitleRes(R.string.pay_railway);
			break;
		case "water":
			setTitleText(getString(R.string.pay_water));
			break;
		case "electricity":
			setTitleRes(R.string.pay_electricity);
			break;

		default:
			break;
		}

		addInputWatchers();
	}

	/**
	 * Takes the year from the yyyy-MM-dd string. For current year Y the picker starts at Y-1 and,
	 * with getMaxYear, ends at Y+9, eleven years in all.
	 */
	public int getMinYear() {

		return Integer.parseInt(getCurrentDate().substring(0, 4)) - 1;

	}

	public int getMaxYear() {

		return Integer.parseInt(getCurrentDate().substring(0, 4)) + 9;

	}

	/**
	 * Uses the device's default time zone and locale, so the year is the local one.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentDate() {

		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	}

	/**
	 * familyCodeInput gets two watchers, and the same InputTextWatcher instance is shared with
	 * queryCodeInput, so edits in either field reach it.
	 */
	private void addInputWatchers() {

		FamilyCodeTextWatcher familyTextWatcher = new FamilyCodeTextWatcher(
				CommonPaymentActivity.this);
		InputTextWatcher queryTextWatcher = new InputTextWatcher(
				CommonPaymentActivity.this);
		familyCodeInput.addTextChangedListener(familyTextWatcher);
		familyCodeInput.addTextChangedListener(queryTextWatcher);
		queryCodeInput.addTextChangedListener(queryTextWatcher);
	}

	/**
	 * Non-telecom rule: location, department and family code must be non-empty after spaces are
	 * stripped, so " 12 3 " counts as "123" and "   " counts as empty. Telecom rule: family code,
	 * department, billing date and query code are checked as raw text, so spaces alone count as
	 * filled, and location is not checked.
	 */
	protected void updateNextButtonState() {

		String code = removeSpaces(familyCodeInput.getText().toString());
		String location = removeSpaces(locationText.getText().toString());
		String department = removeSpaces(departmentText.getText().toString());

		// 0 is View.VISIBLE, so this branch runs when the billing-date row is hidden, meaning any
		// type other than telecom.
		if (accountDateLayout.getVisibility() != 0) {
			if (StringUtils.isEmpty(location) || StringUtils.isEmpty(department)
					|| StringUtils.isEmpty(code)) {

				disableSubmit();
				return;
			}

			enableSubmit();
			return;
		}

		if (TextUtils.isEmpty(familyCodeInput.getText().toString())
				|| TextUtils.isEmpty(departmentText.getText().toString())
				|| TextUtils
						.isEmpty(accountDateText.getText().toString())
				|| TextUtils
						.isEmpty(queryCodeInput.getText().toString())) {
			disableSubmit();
			return;
		}

		enableSubmit();

	}

	private void disableSubmit() {

		nextButton.setEnabled(false);

	}

	private void enableSubmit() {
		nextButton.setEnabled(true);
	}

	@Override
	protected void initListeners() {
		locationLayout.setOnClickListener(new LocationClickListener(this));
		departmentLayout.setOnClickListener(new DepartmentClickListener(this));
		titleRightText.setOnClickListener(new HistoryClickListener(this));
		agreementText.setOnClickListener(new AgreementClickListener(this));
		nextButton.setOnClickListener(new NextStepClickListener(this));
	}

	@Override
	protected void handleMessage(Message msg) {

	}

	/**
	 * A new confirm listener is attached on every show and replaces the previous one.
	 */
	final void showAccountDialog() {

		accountDialog.show();
		accountDialog.confirmButton.setOnClickListener(new AccountDialogClickListener(this));

	}

	/**
	 * Dispatches on resultCode, not requestCode: 20 is a city pick, 21 an institution pick, 59
	 * closes this screen too, and 82 fills a code from history.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 20:
			cityName = data.getStringExtra("cityName");
			cityId = data.getStringExtra("cityId");
			provId = data.getStringExtra("provId");
			locationText.setText(cityName);
			updateNextButtonState();
			break;
		case 21:
			instName = data.getStringExtra("instNm");
			instCode = data.getStringExtra("instCd");
			// The institution's provId overwrites the one stored by an earlier city pick.
			provId = data.getStringExtra("provId");

			departmentText.setText(instName);
			
			// Button state is recomputed here only for the non-telecom layout.
			if (accountDateLayout.getVisibility() != 0) {
				updateNextButtonState();
			}
			break;

		case 59:
			// Passes result 59 on to this screen's caller before closing.
			setResult(59);
			finish();
			break;
		case 82:
			// setText fires the watchers added in addInputWatchers, just as typing does.
			familyCodeInput.setText(data.getStringExtra("historycode"));
			break;
		default:
			break;
		}
	}

	/**
	 * Removes only the ASCII space character. Tabs and other whitespace stay.
	 */
	public String removeSpaces(String s) {
		String result = s.replaceAll(" ", "");
		return result;
	}

	/**
	 * Dispatches by view id, and the same tipDialog shows a different image for each question
	 * icon.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_account_question:
			tipDialog.setImageResource(R.drawable.account_serial_number);
			tipDialog.show();
			break;
		case R.id.iv_pwd_question:
			tipDialog.setImageResource(R.drawable.query_password);
			tipDialog.show();
			break;

		default:
			break;
		}

	}

}
