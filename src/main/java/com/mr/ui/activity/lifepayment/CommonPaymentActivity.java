/*
 * Collects the inputs for a utility bill payment and passes them to the bill screen. The "type"
 * extra sets the title; for "telecom" it also shows a billing-month picker, a query-code field and
 * a help icon. Region and institution are chosen on PayCostUnitActivity and come back through
 * onActivityResult, keyed by result code. Text watchers group the bill key into blocks of four and
 * call updateSubmitState, which enables submit only when the fields the current layout needs are
 * filled. Every navigation reuses the one extras bundle, so keys put in for one screen stay in it
 * for later ones.
 */
package com.mr.ui.activity.lifepayment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.html5.ProtocolActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ImageDialog;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.wheelview.DatePickerPopWindow;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 生活缴费
 *
 */
public class CommonPaymentActivity extends CommonBaseActivity {
	private RelativeLayout locationLayout;
	private RelativeLayout departmentLayout;
	private EditText billKeyInput;
	private TextView locationText, departmentText;
	private TextView titleRight;
	private Button submitButton;
	private TextView agreementText;
	/**
	 * Filled in onActivityResult: cityName and cityId by result 20, institutionName and
	 * institutionCode by result 21; provId is set by both.
	 */
	private String institutionName, institutionCode, payType, cityName, cityId, provId;
	private MessageDialog tipDialog;
	private View line1, line2;
	private RelativeLayout dateLayout;
	private TextView dateText;
	private EditText queryCodeInput;
	private RelativeLayout queryCodeLayout;
	private ImageView accountQuestionIcon,pwdQuestionIcon;
	private TextView familyNumberText;
	private boolean ready = true;
	private ImageDialog helpDialog;
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.layout_all_payment);
		locationLayout = (RelativeLayout) findView(R.id.rll_paycost_location);
		locationText = (TextView) findView(R.id.tv_paycost_location);
		departmentLayout = (RelativeLayout) findView(R.id.rll_paycost_department);
		departmentText = (TextView) findView(R.id.tv_paycost_department);
		billKeyInput = (EditText) findView(R.id.et_input_family_code);
		submitButton = (Button) findView(R.id.btn_payNext);
		agreementText = (TextView) findView(R.id.tv_payment_service_agreement);

		dateLayout = (RelativeLayout) findView(R.id.rly_account_date);
		dateText = (TextView) findView(R.id.tv_account_date);

		queryCodeLayout = (RelativeLayout) findView(R.id.rly_query_code);
		queryCodeInput = (EditText) findView(R.id.et_query_code);

		line1 = findView(R.id.view_line1);
		line2 = findView(R.id.view_line2);
		titleRight = (TextView) findView(R.id.title_right);
		//家庭编号\分账序号
		familyNumberText = (TextView) findView(R.id.tv_family_number);
		//分账序号的问号图标
		accountQuestionIcon = (ImageView) findView(R.id.iv_account_question);
		pwdQuestionIcon = (ImageView) findView(R.id.iv_pwd_question);
		helpDialog = new ImageDialog(this, R.style.toast_dialog);

	}

	@Override
	protected void initViews() {
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setText("历史记录");
		// With no format arguments, String.format returns the text unchanged. lastIndexOf("《") is
		// 2 here, so "同意" (0 to 2) is grey and the bracketed agreement title from 2 to the end is
		// blue.
		String money = String.format("同意《易达支付自动缴费服务协议》");
		int startIndex = money.lastIndexOf("《");
		SpannableStringBuilder style = new SpannableStringBuilder(money);
		style.setSpan(new
				ForegroundColorSpan(Color.parseColor("#afafaf")), 0, startIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new
				ForegroundColorSpan(Color.parseColor("#005de1")), startIndex, money.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		agreementText.setText(style);

		initBackButton();
	}

	@Override
	protected void initListeners() {
		payType = extras.getString("type");
		// The extras must carry a "type", since a switch on a null String throws
		// NullPointerException; an unlisted type sets no title here.
		switch (payType) {
		case "water":
			setTitleText(getString(R.string.pay_water));
			break;
		case "electricity":
			setTitleRes(R.string.pay_electricity);
			break;
		case "gas":
			setTitleRes(R.string.pay_gas);
			break;
		case "rail":
			setTitleRes(R.string.pay_railway);
			break;
		case "east":
			setTitleRes(R.string.pay_east_tv);
			break;

		case "telecom":
			// updateSubmitState detects the telecom layout through dateLayout's visibility, so
			// these rows and that check must stay in step.
			dateLayout.setVisibility(View.VISIBLE);
			queryCodeLayout.setVisibility(View.VISIBLE);
			line1.setVisibility(View.VISIBLE);
			line2.setVisibility(View.VISIBLE);
			familyNumberText.setText("分账序号");
			accountQuestionIcon.setVisibility(View.VISIBLE);
			//日历
			dateText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(dateText.getWindowToken(), 0); //强制隐藏键盘

					DatePickerPopWindow datePickerPopWin = new DatePickerPopWindow
							.DatePickerBuilder(context, new DatePickerPopWindow.OnDateSelectedListener() {
						@Override
						public void onDateSelected(int year, int month, int day, String dateDesc) {
							//你选择的日期就是这个了。
							dateText.setText(dateDesc.substring(0,7));
							updateSubmitState();
						}
					})
							.setConfirmText("确定")
							.setCancelText("取消")
							.setButtonTextSize(16)
							.setViewTextSize(25)
							.setCancelColor(Color.parseColor("#999999"))
							.setConfirmColor(Color.parseColor("#009900"))
							.setMinYear(getStartYear())
							.setMaxYear(getEndYear())
							.setSelectedDate(getToday())
							.build();
					datePickerPopWin.show(CommonPaymentActivity.this);

				}
			});
			setTitleRes(R.string.pay_dian_xin);
			break;
		}
		bindTextWatchers();
	}
	/**
	 * The year is the first four characters of getToday's yyyy-MM-dd text; for a current year Y
	 * this returns Y - 1, and getEndYear returns Y + 9.
	 */
	public int getStartYear(){
		return Integer.parseInt(getToday().substring(0, 4))-1;
	}
	public int getEndYear(){
		return Integer.parseInt(getToday().substring(0, 4))+9;
	}
	@SuppressLint("SimpleDateFormat")
	public String getToday(){
		// Uses the device's default time zone and locale, with a new formatter on each call.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date());
	}

	private void bindTextWatchers() {
		// Regroups the bill key as the user types. setText calls onTextChanged again, and
		// mFormatting makes that nested call skip formatting.
		TextWatcher spaceWatcher = new TextWatcher() {
			private boolean mFormatting = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!mFormatting) {
					if (mFormatting) {
						return;
					}
					String inputText = s.toString().replace(" ", "");
					StringBuilder builder = new StringBuilder(inputText);
					// Spaces are removed first, then a space goes before every fourth character;
					// the step is 5 because each insert lengthens the builder by one. "123456789"
					// becomes "1234 56789" at i = 4, then "1234 5678 9" at i = 9, and the loop
					// stops at i = 14.
					for (int i = 4; i < builder.length(); i += 5) {
						builder.insert(i, " ");
					}
					mFormatting = true;
					billKeyInput.setText(builder.toString());
					// The cursor is moved to the end, so after an edit in the middle the caret
					// jumps to the end.
					billKeyInput.setSelection(builder.toString().length());
					// Turns the guard back to false once the nested change has passed.
					mFormatting = !mFormatting;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}


		};

		// One instance is shared by both inputs, so a change in either rechecks the button. It
		// also runs during the nested setText from spaceWatcher.
		TextWatcher enableWatcher = new TextWatcher() {
			private boolean mFormatting = false;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}


		};

		billKeyInput.addTextChangedListener(spaceWatcher);
		billKeyInput.addTextChangedListener(enableWatcher);
		queryCodeInput.addTextChangedListener(enableWatcher);
	}

	/**
	 * The telecom branch tests the raw texts of bill key, institution, month and query code and
	 * does not look at the region. The other branch strips spaces and needs region, institution
	 * and bill key.
	 */
	protected void updateSubmitState() {
		String billKeyText = stripSpaces(billKeyInput.getText().toString());
		String locationTextValue = stripSpaces(locationText.getText().toString());
		String departmentTextValue = stripSpaces(departmentText.getText().toString());
		if(dateLayout.getVisibility()== View.VISIBLE){
		    if (TextUtils.isEmpty(billKeyInput.getText().toString())
                    || TextUtils.isEmpty(departmentText.getText().toString())
                    || TextUtils.isEmpty(dateText.getText().toString())
                    || TextUtils.isEmpty(queryCodeInput.getText().toString())
                    ) {
                disableSubmit();
            } else {
                enableSubmit();
            }
		}else{
			if (StringUtils.isEmpty(locationTextValue)
					|| StringUtils.isEmpty(departmentTextValue)
					|| StringUtils.isEmpty(billKeyText)) {
				disableSubmit();
			} else {
				enableSubmit();
			}
		}

	}

	private void disableSubmit() {
		submitButton.setEnabled(false);
	}

	private void enableSubmit() {
		submitButton.setEnabled(true);
	}

	@Override
	protected void initExtras() {
		// Choosing a region sets pay_organization to "" and security_id to 20, the same number as
		// the region result code handled in onActivityResult.
		locationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				extras.putString("pay_organization", "");//清除组织机构标识
				extras.putInt("security_id", 20);//用户缴费地区页面返回的id
				ActivityNavigator.start(context, PayCostUnitActivity.class, "", extras);
			}
		});
		departmentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An institution can be chosen only after a region; the region's cityId and provId
				// are passed along with security_id 21.
				if (!TextUtils.isEmpty(locationText.getText())) {
					extras.putString("pay_organization", "organization");
					extras.putString("cityId", cityId);
					extras.putString("provId", provId);
					extras.putInt("security_id", 21);
					ActivityNavigator.start(context, PayCostUnitActivity.class, "", extras);
				} else {
					tipDialog = new MessageDialog(CommonPaymentActivity.this, R.style.toast_dialog);
					tipDialog.setMessage("请先选择缴费地区!");
					showLocationTip();
				}
			}
		});
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityNavigator.start(context, PaymentHistoryActivity.class, "", extras);
			}
		});
		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				extras.putString("protocol", "lifecharge");
				ActivityNavigator.start(context, ProtocolActivity.class, "", extras);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				extras.putString("instNm", institutionName);
				extras.putString("instCd", institutionCode);
				extras.putString("cityId", cityId);
				extras.putString("provId", provId);
				// The bill key is sent as displayed, grouping spaces included; qryMon and qryPwd
				// are added only in the telecom layout.
				extras.putString("billKey", billKeyInput.getText().toString());
				if(dateLayout.getVisibility()==View.VISIBLE){
					extras.putString("qryMon", dateText.getText().toString().replace("-", ""));
					extras.putString("qryPwd", queryCodeInput.getText().toString());
				}
				ActivityNavigator.start(context, PaymentCostBillActivity.class, "", extras);
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	/**
	 * Shows the dialog made just before this call, then sets its confirm button to dismiss it.
	 */
	private void showLocationTip() {
		tipDialog.show();
		tipDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code, not the request code.
		switch (resultCode) {
		case 82:
			// Setting the text fires both watchers, so a history code is regrouped and the button
			// state rechecked.
			billKeyInput.setText(data.getStringExtra("historycode"));
			break;
		case 59:
			// Passes 59 on to this screen's caller before finishing, so a completed payment closes
			// this screen too.
			setResult(59);
			finish();
			break;
		case 21:
			institutionName = data.getStringExtra("instNm");
			institutionCode = data.getStringExtra("instCd");
			provId = data.getStringExtra("provId");
			departmentText.setText(institutionName);
			// The submit state is rechecked here in every layout.
			updateSubmitState();
			break;
		case 20:
			cityName = data.getStringExtra("cityName");
			cityId = data.getStringExtra("cityId");
			provId = data.getStringExtra("provId");
			// Setting a new region clears the previous institution and rechecks the submit state.
			locationText.setText(cityName);
			institutionName = null;
			institutionCode = null;
			departmentText.setText("");
			updateSubmitState();
			break;
		default:
			break;
		}
	}
	public String stripSpaces(String s) {
		// replaceAll takes a regex, and a single space matches only literal spaces, not tabs.
		s = s.replaceAll(" ", "");
		return s;
	}
	/**
	 * One help dialog serves both icons; the clicked view's id picks the image it shows.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_account_question:
				//分账序号
				helpDialog.setImageResource(R.mipmap.account_serial_number);
				helpDialog.show();
				break;
			case R.id.iv_pwd_question:
				//查询密码
				helpDialog.setImageResource(R.mipmap.query_password);
				helpDialog.show();
				break;
		}
	}
}
