/*
 * Card purchase record screen built on BCBaseActivity. It shows a list layout and a title bar.
 * When the READMERequestResponse reply arrives, it hides the loading indicator and then passes
 * every response on to the base class. Its click handler only closes the screen.
 */
package com.mr.ui.activity.buycard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.BaseBack;
import com.mr.model.BaseKEYS;

import org.json.JSONObject;

public class BCReadmeActivity extends BCBaseActivity {

	/**
	 * TAG is also the extras key that onActivityResult reads.
	 */
	public static final String TAG = BCReadmeActivity.class.getSimpleName();
	private BaseKEYS keys = null;
	private BaseBack backInfo = null;
	
	private ListView listView;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.bc_r_item);
		// android.R.id.list is a platform id, so the layout must declare a ListView with that id.
		listView = (ListView) findView(android.R.id.list);
	}
	
	@Override
	protected void initExtras() {
		setTitleBar("返回", "购卡记录", 0, "");
	}

	@Override
	protected void initListeners() {
		
	}

	protected void releaseResources() {
		
	}
	
	@Override
	protected void handleMessage2(Message msg) {
		
	}
	
	
	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		super.onErrorResponse(serviceType, error, url);
	}
	
	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		switch (serviceType) {
		case "READMERequestResponse":
			// Loading is hidden only if the activity is not finishing. super.onResponse still runs
			// for every service type, matched or not.
			if (!isFinishing()) {
				hideLoading();
			}
			break;

		default:
			break;
		}
		super.onResponse(serviceType, response, url);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		// For result code 67, the code reads a BaseBack from the returned extras under the TAG
		// key. A null data Intent would throw here.
		case 67:
			Bundle bundle = data.getExtras();
			BaseBack backInfo = (BaseBack) bundle.get(TAG);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's left item finishes the activity, and all other ids are ignored.
		case R.id.tvBCTitleLeft:
			finish();
			break;

		default:
			break;
		}
	}
	
}
