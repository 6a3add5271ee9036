/*
 * Sale outlet map screen on BCBaseActivity. It sets its layout and title bar and routes clicks:
 * the three travel-mode views go to resetTravelModes and then onTravelModeSelected, and the title
 * bar's left item finishes the activity. The network callbacks and onActivityResult have empty
 * bodies.
 */
package com.mr.ui.activity.buycard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;

import org.json.JSONObject;

public class BCSaleOutletsDetailMapActivityv3 extends BCBaseActivity {

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.bc_sale_outlets_detail_map);
	}

	@Override
	protected void setupViews() {
		setTitleBar("返回", "售卡网点", 0, "");
	}

	@Override
	protected void initData(){
		
	}

	@Override
	protected void releaseResources() {
		
	}
	
	@Override
	protected void handleMessage(Message msg) {
		
	}
	
	
	/**
	 * Neither network callback calls its super method, so the base class never sees these
	 * responses.
	 */
	@Override
	public void onErrorResponse(String requestTag, MR_VolleyError error, String errorMessage) {
		
	}
	
	@Override
	public void onResponse(String requestTag, JSONObject response, String currentTime) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Bus, drive and walk share one branch. The clicked view is passed to resetTravelModes
		// first and then to onTravelModeSelected, in that order.
		case R.id.tvBCSODMBus:
		case R.id.tvBCSODMDrive:
		case R.id.tvBCSODMWalk:
			resetTravelModes(v);
			onTravelModeSelected(v);
			break;
		case R.id.tvBCTitleLeft:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void resetTravelModes(View view) {
		
	}

	
	public void onTravelModeSelected(View view){
		
	}
	
	/**
	 * These lifecycle overrides only delegate to their super methods.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
