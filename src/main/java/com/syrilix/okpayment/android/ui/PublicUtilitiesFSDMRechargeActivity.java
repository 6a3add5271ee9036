/*
 * Lets the user query a water, power or gas bill, chosen by the "fromType" intent extra, which
 * also fixes the payCode ("sf", "dl" or "mq") used for both AccountService calls. onCreate loads
 * the billing units into AppContext when its id list is empty, and refills the last cached account
 * number and barcode. The user picks a unit in a popup and a bill month on two wheels. The user
 * then enters either an account number or a barcode, depending on inputMode. Submit checks these
 * fields and calls AccountService.queryBill, and both remote calls report back through
 * resultHandler. selectedIndex ties the shown unit name to the unit id that is sent.
 */
package com.syrilix.okpayment.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;
import com.syrilix.okpayment.android.widget.wheelview.WheelView;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One click listener serves the back, unit, date, scan, picker cancel/confirm and submit views,
 * telling them apart by view id.
 */
public class PublicUtilitiesFSDMRechargeActivity extends BaseActivity implements View.OnClickListener{
	private Button backButton, cancelButton, confirmButton;
	private TextView titleText, tipText, dateText, optionText, secondOptionText;
	TextView unitText, accountLabel;
	private ImageButton scanButton;
	ImageView optionArrow, secondOptionArrow;
	private RelativeLayout unitLayout, dateLayout, datePickerLayout;
	RelativeLayout sectionLayout;
	LinearLayout  barcodeLayout, optionLayout, secondOptionLayout;
	private WheelView yearWheel, monthWheel;
	private StringWheelAdapter yearAdapter, monthAdapter;
	Button submitButton;
	ProgressBar progressBar;
	EditText houseNumberEdit, scanCodeEdit;
	UnitSelectPopup unitPopup;
	/**
	 * Index into the current utility's unit lists. It is given to the popup as its starting
	 * choice, and at submit it picks the id from the matching id list, so each names list and its
	 * ids list must stay in the same order.
	 */
	int selectedIndex = 0;
	/**
	 * Rebuilt on each tap of the date row; the confirm step maps wheel positions back to text
	 * through these two lists.
	 */
	private List yearList = new ArrayList();
	private List monthList = new ArrayList();
	AppContext appContext;
	/**
	 * 0 means account number plus bill month (type "02"); 1 means barcode (type "01"). Any other
	 * value submits empty strings for both the number and the type.
	 */
	int inputMode = 0;
	/**
	 * 0 water, 1 power, 2 gas; read once in onCreate.
	 */
	int fromType = 0;
	String payCode = "";
	private WindowManager windowManager;
	Display display; 
	/**
	 * Receives the results of both loadPayUnits and queryBill.
	 */
	private Handler resultHandler = new RechargeResultHandler(this);
	boolean dataLoaded = false;
	boolean scanned = false;
	/**
	 * Gives each option row its own OptionClickListener bound to this activity and to that row.
	 */
	private View.OnClickListener optionClickListener(final LinearLayout layout){
		return new OptionClickListener(this, layout);
	}
	/**
	 * Shows the progress bar, then requests the units for payCode. It is called from onCreate when
	 * the id list is empty, and from the unit row when the names list is empty.
	 */
	private void loadRemoteData(){
		AccountService.showProgress(progressBar); 
		AccountService.loadPayUnits(appContext, payCode, resultHandler);
	}
	/**
	 * Static, so the activity is passed in. show() is called before setContentView because
	 * AlertDialog installs its own layout when first shown, and content set afterwards replaces
	 * it. The width is the display width less 60 px, e.g. 720 → 660. The message is prefixed with
	 * "该订单", and the second button is hidden so only the confirm button remains.
	 */
	static void showOrderStatusDialog(PublicUtilitiesFSDMRechargeActivity activity, String message){
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(2130903045);
		if(activity.display != null){
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = activity.display.getWidth() - 60;
			dialog.getWindow().setAttributes(params);
		}
		TextView titleView = (TextView)window.findViewById(2131558438);
		TextView messageView = (TextView)window.findViewById(2131558439);
		titleView.setText("提示");
		messageView.setText("该订单" + message);
		Button okButton = (Button)window.findViewById(2131558440);
		okButton.setText("确  定");
		okButton.setOnClickListener(new DialogConfirmListener(activity, dialog));
		((Button)window.findViewById(2131558441)).setVisibility(View.GONE);
	}
	/**
	 * The popup is built once, with the screen width, and then reused. Every call resets the
	 * index, title, items and listener and refreshes before showing, so it always reflects the
	 * list passed in.
	 */
	private void showUnitPopup(List dataList){
		if(unitPopup == null){
			View view = this.getLayoutInflater().inflate(2130903098, null);
			int w = getWindowManager().getDefaultDisplay().getWidth();
			unitPopup = new UnitSelectPopup(this, view,w);
		}
		unitPopup.setSelectedIndex(selectedIndex);
		unitPopup.setTitle("选择出账单位");
		unitPopup.setItems(dataList);
		unitPopup.setOnItemSelectedListener(new UnitSelectListener(this));
		unitPopup.refresh();
		unitPopup.show();
	}
	/**
	 * Hides the keyboard only while the input method is active, using the view's application
	 * window token.
	 */
	static void hideKeyboard(View view){
		InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        if (imm.isActive()) {  
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);   
        }  
	}
	/**
	 * While the date picker is visible, a touch whose raw screen point lies outside the picker's
	 * on-screen rectangle hides it and consumes the event, so the tap does not reach the view
	 * beneath. Raw coordinates are used because getLocationOnScreen is in screen space too.
	 * Example: a picker at y=800 with height 400 closes on a touch at y=500, while a touch at
	 * y=900 passes through.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x, y;
		boolean close = false;
		View area = null;
		if (datePickerLayout.getVisibility() == View.VISIBLE) {
			area = datePickerLayout;
			int[] location = new int[2]; 
			area.getLocationOnScreen(location);
			x = location[0];
			y = location[1];
			if(ev.getRawX() < x || ev.getRawX() > (x + area.getWidth())
					|| ev.getRawY() < y || ev.getRawY() > (y + area.getHeight())){
				close = true;
			}
			if(close){
				datePickerLayout.setVisibility(View.GONE);
				return true;
			}
		}
        return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		
		// 100002 is the request code used by the scan button; 200 is the success code this screen
		// expects from the capture activity.
		if(requestCode == 100002 && resultCode == 200){
			
			String scanResult = data.getStringExtra("barcode");
			StringBuilder sb = new StringBuilder(scanResult);
			// Puts a space after every 4 characters. i steps by 5 because each insert shifts the
			// rest right by one: "123456789012" becomes "1234 5678 9012". A 4-character code gets
			// no trailing space. The spaces are removed again at submit.
			for(int i = 4; i < sb.length(); i += 5){
				sb.insert(i, " ");
			}
			scanned = true;
			scanCodeEdit.setText(sb.toString());
			scanCodeEdit.setSelection(sb.toString().length());
		}
	}
	/**
	 * Back closes an open date picker first, and only leaves the activity when the picker is
	 * already hidden.
	 */
	@Override
	public void onBackPressed() {
		boolean cancel = false;
		if(datePickerLayout.getVisibility() == View.VISIBLE){
			cancel = true;
			datePickerLayout.setVisibility(View.GONE);
		}
		if(!cancel){
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View v) {
		// Runs for every click, so the keyboard never covers the popup or wheels.
		hideKeyboard(v);
		switch (v.getId()) {
			case R.id.backButton:
				finish();
				break;
	
			case R.id.unitLayout:
				switch (fromType) {
				case 0:
					// An empty names list means the units are not loaded yet, so the tap requests
					// them again instead of opening an empty popup.
					if(appContext.waterUnitNames.size() == 0){
						loadRemoteData();
					}else{
						showUnitPopup(appContext.waterUnitNames);
					}
					break;
				case 1:
					if(appContext.powerUnitNames.size() == 0){
						loadRemoteData();
					}else{
						showUnitPopup(appContext.powerUnitNames);
					}
					break;
				case 2:
					if(appContext.gasUnitNames.size() == 0){
						loadRemoteData();
					}else{
						showUnitPopup(appContext.gasUnitNames);
					}
					break;
				default:
					break;
				}
				break;
	
			case R.id.dateLayout:
				
				Calendar c = Calendar.getInstance();
				c.setTime(new Date());
				// With Y the current year, the years are Y-1, Y, Y+1 and Y+2, and the months are
				// "1" to "12". The lists are rebuilt even when the picker is already open.
				yearList.clear();
				monthList.clear();
				yearList.add(String.valueOf(c.get(Calendar.YEAR)-1));
				for(int i = 0; i < 3; i++){
					yearList.add(String.valueOf(c.get(Calendar.YEAR)+i));
				}
				for(int i = 1; i <= 12; i++){
					monthList.add(String.valueOf(i));
				}
				
				// Adapters and positions are set only when opening, so a picker that is already
				// shown keeps its wheel positions.
				if (datePickerLayout.getVisibility() == View.GONE) {
					
					yearAdapter = new StringWheelAdapter(this, this, yearList);
					
					monthAdapter = new StringWheelAdapter(this, this, monthList);
					yearWheel.setAdapter(yearAdapter);
					
					monthWheel.setAdapter(monthAdapter);
					// Index 1 is the current year, because index 0 holds last year.
					yearWheel.setCurrentItem(1);
					// Calendar.MONTH is zero-based, which matches the position of that month in
					// monthList (January → index 0 → "1").
					int currentMonth = c.get(Calendar.MONTH);
					monthWheel.setCurrentItem(currentMonth);
					
					datePickerLayout.setAnimation(AnimationUtils.loadAnimation(this, 2130968597));
					datePickerLayout.setVisibility(View.VISIBLE);
				}
				break;
	
			case R.id.scanButton:
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, 100002);
				break;	
			case R.id.cancelButton:
				datePickerLayout.setAnimation(AnimationUtils.loadAnimation(this, 2130968598));
				datePickerLayout.setVisibility(View.GONE);
				break;
			case R.id.confirmButton:
				int selectedYearIndex = yearWheel.getCurrentItem();
				int selectedMonthIndex = monthWheel.getCurrentItem();
				String selectedYear = (String)yearList.get(selectedYearIndex);
				String selectedMonth = (String)monthList.get(selectedMonthIndex);
				// Shown as "<year>年<month>月"; submit turns this form back into year and month.
				String dateString = selectedYear + "年" + selectedMonth + "月";
				dateText.setText(dateString);
				datePickerLayout.setAnimation(AnimationUtils.loadAnimation(this, 2130968598));
				datePickerLayout.setVisibility(View.GONE);
				break;
	
			case R.id.submitButton:
				String unitName = unitText.getText().toString().trim();
				// "请选择" is treated as the unselected placeholder, the same as empty text.
				if(StringUtils.isEmpty(unitName) || "请选择".equals(unitName)){
					Toast.makeText(this, 2131165366, Toast.LENGTH_SHORT).show();
					return;
				}
				// "Y年3月" becomes "Y-3". A field still showing "请选择" has neither character, so it
				// stays unchanged and is caught by the month check below.
				String paybilltime = dateText.getText().toString().trim().replace("年", "-").replace("月", "");
				String houseNumber = "";
				String paybacktypeid = "";
				String year = "";
				String month = "";
				
				switch (inputMode) {
				case 0:
					paybacktypeid = "02";
					houseNumber = houseNumberEdit.getText().toString().trim();
					if(StringUtils.isEmpty(houseNumber)){
						Toast.makeText(this, "请填写户号", Toast.LENGTH_SHORT).show();
						return;
					} 
					if(StringUtils.isEmpty(paybilltime) || "请选择".equals(paybilltime)){
						Toast.makeText(this, 2131165371, Toast.LENGTH_SHORT).show();
						return;
					}
					String[] timeArr = paybilltime.split("-");
					if(timeArr != null && timeArr.length > 0){
						year = timeArr[0];
						month = timeArr[1];
						// Pads the month to two digits: "3" → "03", while "11" stays as it is.
						if(month.length() < 2) month = "0" + month;
					}
					
					break;
				case 1:
					paybacktypeid = "01";//条形码
					// The barcode travels in the same houseNumber slot; year and month stay empty.
					houseNumber = scanCodeEdit.getText().toString().trim();
					if(StringUtils.isEmpty(houseNumber)){
						Toast.makeText(this, "请录入条形码", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				default:
					break;
				}
				
				String updeptid = "";
				switch (fromType) {
				case 0:// 水费充值
					// updeptid stays "" when the id list is empty; otherwise it is the id at
					// selectedIndex.
					if(appContext.waterUnitIds.size() > 0) updeptid = (String)appContext.waterUnitIds.get(selectedIndex);
					break;
				case 1:// 电费
					if(appContext.powerUnitIds.size() > 0) updeptid = (String)appContext.powerUnitIds.get(selectedIndex);
					break;
				case 2:// 煤气
					if(appContext.gasUnitIds.size() > 0) updeptid = (String)appContext.gasUnitIds.get(selectedIndex);
					break;
				default:
					break;
				}
				// Strips the spaces added for display or by the watcher, e.g. "1234 5678" →
				// "12345678".
				houseNumber = houseNumber.replace(" ", "");
				// Made unclickable before the request, so a second tap cannot send a duplicate
				// query while this one is in progress.
				submitButton.setClickable(false);
				AccountService.showProgress(progressBar);
				AccountService.queryBill(appContext, payCode, updeptid, houseNumber, paybacktypeid, month, year, resultHandler);
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903126);
		appContext = (AppContext)this.getApplication();
		windowManager = this.getWindowManager();
		display = windowManager.getDefaultDisplay();
		backButton = (Button)this.findViewById(R.id.backButton);
		titleText = (TextView)this.findViewById(R.id.titleText);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		submitButton = (Button)this.findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		tipText = (TextView)this.findViewById(R.id.tipText);
		unitLayout = (RelativeLayout)this.findViewById(R.id.unitLayout);
		dateLayout = (RelativeLayout)this.findViewById(R.id.dateLayout);
		unitLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		unitText = (TextView)this.findViewById(R.id.unitText);
		dateText = (TextView)this.findViewById(R.id.dateText);
		houseNumberEdit = (EditText)this.findViewById(R.id.houseNumberEdit);
		houseNumberEdit.addTextChangedListener(new HouseNumberWatcher(this));
		sectionLayout = (RelativeLayout)this.findViewById(R.id.sectionLayout);
		optionLayout = (LinearLayout)this.findViewById(R.id.optionLayout);
		// The first option row starts disabled.
		optionLayout.setEnabled(false);
		secondOptionLayout = (LinearLayout)this.findViewById(R.id.secondOptionLayout);
		optionText = (TextView)this.findViewById(R.id.optionText);
		secondOptionText = (TextView)this.findViewById(R.id.secondOptionText);
		accountLabel = (TextView)this.findViewById(R.id.accountLabel);
		optionArrow = (ImageView)this.findViewById(R.id.optionArrow);
		secondOptionArrow = (ImageView)this.findViewById(R.id.secondOptionArrow);
		optionLayout.setOnClickListener(optionClickListener(optionLayout));
		secondOptionLayout.setOnClickListener(optionClickListener(secondOptionLayout));
		scanButton = (ImageButton)this.findViewById(R.id.scanButton);
		scanButton.setOnClickListener(this);
		scanCodeEdit = (EditText)this.findViewById(R.id.scanCodeEdit);
		scanCodeEdit.addTextChangedListener(new BarcodeTextWatcher(this));
		barcodeLayout = (LinearLayout)this.findViewById(R.id.barcodeLayout);
		datePickerLayout = (RelativeLayout)this.findViewById(R.id.datePickerLayout);
		cancelButton = (Button)this.findViewById(R.id.cancelButton);
		confirmButton = (Button)this.findViewById(R.id.confirmButton);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		yearWheel = (WheelView)this.findViewById(R.id.yearWheel);
		monthWheel = (WheelView)this.findViewById(R.id.monthWheel);
		// The wheels are initialised here, before the date row can give them adapters.
		yearWheel.init();
		monthWheel.init();
		
		// The units are loaded only when the id list is empty. When exactly one unit name exists,
		// it is pre-filled into unitText, so submit passes the unit check without opening the
		// popup. The cached account number and barcode are read from keys
		// "lastcache_<payCode>_houseNumber" and "_scancode", and the cursor is placed at their
		// end.
		fromType = this.getIntent().getIntExtra("fromType", 0);
		switch (fromType) {
		case 0:// 水费充值
			titleText.setText("水费");
			accountLabel.setText("帐号");
			
			payCode = "sf";
			if(appContext.waterUnitIds.size() == 0){
				loadRemoteData();
			}
			if(appContext.waterUnitNames.size() == 1){
				unitText.setText((CharSequence)appContext.waterUnitNames.get(0));
			}
			String sf_houseNumber = appContext.getProperty("lastcache_sf_houseNumber");
			String sf_scancode = appContext.getProperty("lastcache_sf_scancode");
			if(!StringUtils.isEmpty(sf_houseNumber)){
				houseNumberEdit.setText(sf_houseNumber);
				houseNumberEdit.setSelection(houseNumberEdit.getText().length());
			}
			if(!StringUtils.isEmpty(sf_scancode)){
				scanCodeEdit.setText(sf_scancode);
				scanCodeEdit.setSelection(scanCodeEdit.getText().length());
			}
			break;
		case 1:// 电费
			titleText.setText("上海电力");
			accountLabel.setText("户号");
			tipText.setVisibility(View.GONE);
			// The unit row is hidden for power, so unitText is filled here only when there is
			// exactly one unit.
			unitLayout.setVisibility(View.GONE);
			payCode = "dl";
			if(appContext.powerUnitIds.size() == 0){
				loadRemoteData();
			}
			if(appContext.powerUnitNames.size() == 1){
				unitText.setText((CharSequence)appContext.powerUnitNames.get(0));
			}
			String dl_houseNumber = appContext.getProperty("lastcache_dl_houseNumber");
			String dl_scancode = appContext.getProperty("lastcache_dl_scancode");
			if(!StringUtils.isEmpty(dl_houseNumber)){
				houseNumberEdit.setText(dl_houseNumber);
				houseNumberEdit.setSelection(houseNumberEdit.getText().length());
			}
			if(!StringUtils.isEmpty(dl_scancode)){
				scanCodeEdit.setText(dl_scancode);
				scanCodeEdit.setSelection(scanCodeEdit.getText().length());
			}
			break;
		case 2:// 煤气
			titleText.setText("燃气费");
			accountLabel.setText("用户编号");
			payCode = "mq";
			if(appContext.gasUnitIds.size() == 0){
				loadRemoteData();
			}
			if(appContext.gasUnitNames.size() == 1){
				unitText.setText((CharSequence)appContext.gasUnitNames.get(0));
			}
			String mq_houseNumber = appContext.getProperty("lastcache_mq_houseNumber");
			String mq_scancode = appContext.getProperty("lastcache_mq_scancode");
			if(!StringUtils.isEmpty(mq_houseNumber)){
				houseNumberEdit.setText(mq_houseNumber);
				houseNumberEdit.setSelection(houseNumberEdit.getText().length());
			}
			if(!StringUtils.isEmpty(mq_scancode)){
				scanCodeEdit.setText(mq_scancode);
				scanCodeEdit.setSelection(scanCodeEdit.getText().length());
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop, each after the super call.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
