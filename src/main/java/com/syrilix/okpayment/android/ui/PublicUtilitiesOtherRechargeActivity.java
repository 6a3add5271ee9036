/*
 * Queries one of two other bill types, chosen by "fromType" (0 → payCode "tt", 1 → "ds"), by
 * barcode only. The billing unit is picked on a single wheel inside wheelLayout rather than in a
 * popup. The loading flag stops the unit row from sending a second unit request while one is
 * running. Submit checks the unit and barcode, strips spaces, and calls AccountService.queryBill
 * with type "01" and an empty month and year, with results going to resultHandler.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.util.StringUtils;
import com.syrilix.okpayment.android.widget.wheelview.WheelView;
import com.google.analytics.tracking.android.EasyTracker;

public class PublicUtilitiesOtherRechargeActivity extends BaseActivity implements View.OnClickListener{
	ProgressBar progressBar;
	private Button backButton;
	private TextView titleText;
	AppContext appContext;
	private Button cancelButton, confirmButton;
	WheelView unitWheel;
	ItemWheelAdapter wheelAdapter;
	private RelativeLayout unitLayout, wheelLayout;
	TextView unitText;
	EditText barcodeEdit;
	private ImageButton scanButton;
	Button submitButton;
	
	int selectedIndex = 0;
	
	int fromType = 0;
	String payCode = "";
	
	/**
	 * True from loadRemoteData until resetLoading clears it.
	 */
	boolean loading = false;
	/**
	 * Set only when the unit row, not onCreate, started the load.
	 */
	boolean loadPending = false;
	
	private Handler resultHandler = new OtherRechargeResultHandler(this);
	private InputMethodManager inputMethodManager;
	boolean scanned = false;
	private void loadRemoteData(){
		AccountService.showProgress(progressBar);
		loading = true;
		AccountService.loadPayUnits(appContext, payCode, resultHandler);
	}
	/**
	 * Static, so it takes the activity explicitly and clears the loading flag.
	 */
	static void resetLoading(PublicUtilitiesOtherRechargeActivity activity){
		activity.loading = false;
	}
	/**
	 * Does nothing when the current type's names list is empty; other fromType values skip that
	 * check. The wheel is animated in only when it is hidden.
	 */
	final void showWheelLayout(){
		switch (fromType) {
			case 0:
				if(appContext.ttUnitNames.size() == 0){
					return;
				}
				break;
	
			case 1:
				if(appContext.dsUnitNames.size() == 0){
					return;
				}
				break;
			default:
				break;
	}
	
	if(wheelLayout.getVisibility() == View.GONE){
		
		wheelLayout.setAnimation(AnimationUtils.loadAnimation(this, 2130968597));
		wheelLayout.setVisibility(View.VISIBLE);
	}
}
	/**
	 * While the wheel is visible, a touch outside its on-screen rectangle hides it and consumes
	 * the event; touches inside pass through.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x, y;
		boolean close = false;
		View area = null;
		if (wheelLayout.getVisibility() == View.VISIBLE) {
			area = wheelLayout;
			int[] location = new int[2]; 
			area.getLocationOnScreen(location);
			x = location[0];
			y = location[1];
			if(ev.getX() < x || ev.getX() > (x + area.getWidth())
					|| ev.getY() < y || ev.getY() > (y + area.getHeight())){
				close = true;
			}
			if(close){
				wheelLayout.setVisibility(View.GONE);
				return true;
			}
		} 
        return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// 10003 is the scan request code used below. The loop inserts a space after every 4
		// characters, e.g. "12345678" → "1234 5678".
		if(requestCode == 10003 && resultCode == 200){
			String scanResult = data.getStringExtra("barcode");
			StringBuilder sb = new StringBuilder(scanResult);
			for(int i = 4; i < sb.length(); i += 5){
				sb.insert(i, " ");
			}
			scanned = true;
			barcodeEdit.setText(sb.toString());
			barcodeEdit.setSelection(sb.toString().length());
		}
	}
	/**
	 * Back first closes an open wheel before leaving the activity.
	 */
	@Override
	public void onBackPressed() {
		boolean cancel = false;
		if(wheelLayout.getVisibility() == View.VISIBLE){
			cancel = true;
			wheelLayout.setVisibility(View.GONE);
		}
		if(!cancel){
			super.onBackPressed();
		}
	}
	@Override
	public void onClick(View v) {
		// The input method manager comes from onCreate, and the null check guards the call.
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		switch (v.getId()) {
			case R.id.backButton:
				finish();
				break;
			case R.id.unitLayout:
				switch (fromType) {
				case 0:
					// With no names loaded, a load starts unless one is running, and the inner
					// break skips building an adapter. The wheel is then handed the existing
					// wheelAdapter, and showWheelLayout returns early, so nothing opens.
					if(appContext.ttUnitNames.size() == 0){
						if(!loading){
							loadPending = true;
							loadRemoteData();
						}
						break;
					}
					wheelAdapter = new ItemWheelAdapter(this, this, appContext.ttUnitNames);
					break;

				case 1:
					if(appContext.dsUnitNames.size() == 0){
						if(!loading){
							loadPending = true;
							loadRemoteData();
						}
						break;
					}
					wheelAdapter = new ItemWheelAdapter(this, this, appContext.dsUnitNames);
					break;
				default:
					break;
				}
				unitWheel.setAdapter(wheelAdapter);
				// Every opening starts at the first unit.
				unitWheel.setCurrentItem(0);
				showWheelLayout();
				break;
	
			case R.id.scanButton:
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, 10003);
				break;	
			case R.id.unitCancelButton:
				wheelLayout.setAnimation(AnimationUtils.loadAnimation(this, 2130968598));
				wheelLayout.setVisibility(View.GONE);
				break;
			case R.id.unitConfirmButton:
				// The wheel position becomes selectedIndex, which submit later uses to pick the
				// unit id. unitText changes only when a name was found.
				selectedIndex = unitWheel.getCurrentItem();
				String selectedUnit = "";
				switch (fromType) {
				case 0:
					if(appContext.ttUnitNames.size() > 0){
						selectedUnit = (String)appContext.ttUnitNames.get(selectedIndex);
					}
					break;
				case 1:
					if(appContext.dsUnitNames.size() > 0){
						selectedUnit = (String)appContext.dsUnitNames.get(selectedIndex);
					}
					break;
				default:
					break;
				}
				if(!StringUtils.isEmpty(selectedUnit)){
					unitText.setText(selectedUnit);
				}
				wheelLayout.setAnimation(AnimationUtils.loadAnimation(this, 2130968598));
				wheelLayout.setVisibility(View.GONE);
				break;
	
			case R.id.submitButton:
				String unitName = unitText.getText().toString().trim();
				// "请选择" counts as no unit chosen.
				if(StringUtils.isEmpty(unitName) || "请选择".equals(unitName)){
					Toast.makeText(this, 2131165366, Toast.LENGTH_SHORT).show();
					return;
				}
				String barcode = barcodeEdit.getText().toString().trim();
				if(StringUtils.isEmpty(barcode)){
					Toast.makeText(this, "请录入账单条形码", Toast.LENGTH_SHORT).show();
					return;
				}
				String updeptid = "";
				// No default case, so other fromType values send an empty updeptid.
				switch (fromType) {
				case 0:
					if(appContext.ttUnitIds.size() > 0) updeptid = (String)appContext.ttUnitIds.get(selectedIndex);
					break;
				case 1:
					if(appContext.dsUnitIds.size() > 0) updeptid = (String)appContext.dsUnitIds.get(selectedIndex);
					break;
				}
				AccountService.showProgress(progressBar);
				
				submitButton.setClickable(false);
				// Removes the display spaces, then queries with type "01" and an empty month and
				// year.
				barcode = barcode.replace(" ", "");
				AccountService.queryBill(appContext, payCode, updeptid, barcode, "01", "", "", resultHandler);
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(2130903124);
		appContext = (AppContext)this.getApplication();
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		backButton = (Button)this.findViewById(R.id.backButton);
		titleText = (TextView)this.findViewById(R.id.titleText);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		unitLayout = (RelativeLayout)this.findViewById(R.id.unitLayout);
		unitText = (TextView)this.findViewById(R.id.unitText);
		unitLayout.setOnClickListener(this);
		// The barcode field uses the scanCodeEdit id.
		barcodeEdit = (EditText)this.findViewById(R.id.scanCodeEdit);
		barcodeEdit.addTextChangedListener(new OtherBarcodeWatcher(this));
		scanButton = (ImageButton)this.findViewById(R.id.scanButton);
		scanButton.setOnClickListener(this);
		submitButton = (Button)this.findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		wheelLayout = (RelativeLayout)this.findViewById(R.id.wheelLayout);
		cancelButton = (Button)this.findViewById(R.id.unitCancelButton);
		confirmButton = (Button)this.findViewById(R.id.unitConfirmButton);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		unitWheel = (WheelView)this.findViewById(R.id.wheel);
		unitWheel.init();
		fromType = this.getIntent().getIntExtra("fromType", 0);
		
		// The unit list is loaded only when its id list is empty. A single unit name is
		// pre-filled, and the cached barcode under "lastcache_<payCode>_scancode" is restored with
		// the cursor at its end.
		switch (fromType) {
		case 0:
			titleText.setText(this.getResources().getString(2131165293));
			payCode = "tt";
			if(appContext.ttUnitIds.size() == 0){
				loadRemoteData();
			}
			if(appContext.ttUnitNames.size() == 1){
				unitText.setText((CharSequence)appContext.ttUnitNames.get(0));
			}
			String tt_scancode = appContext.getProperty("lastcache_tt_scancode");
			if(!StringUtils.isEmpty(tt_scancode)){
				barcodeEdit.setText(tt_scancode);
				barcodeEdit.setSelection(barcodeEdit.getText().toString().length());
			}
			break;
			
		case 1:
			titleText.setText(this.getResources().getString(2131165294));
			payCode = "ds";
			if(appContext.dsUnitIds.size() == 0){
				loadRemoteData();
			}
			if(appContext.dsUnitNames.size() == 1){
				unitText.setText((CharSequence)appContext.dsUnitNames.get(0));
			}
			String ds_scancode = appContext.getProperty("lastcache_ds_scancode");
			if(!StringUtils.isEmpty(ds_scancode)){
				barcodeEdit.setText(ds_scancode);
				barcodeEdit.setSelection(barcodeEdit.getText().toString().length());
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		
		super.onStart();
		// Analytics start and stop are paired with onStart and onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
