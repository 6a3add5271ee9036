/*
 * Confirmation page for a scanned login. It reads the scan type, token and user number from the
 * extras in initData and lets the cancel button close the page. Server responses are judged by the
 * shared return code: on success the page finishes, otherwise the server message is shown.
 */
package com.mr.ui.activity.scan;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 扫描登录或取消登录
 *
 */

public class ScanLoginActivity extends CommonBaseActivity implements IRequestListener {

	private Button loginButton;
	private Button cancelButton;
	private String scanType;
	private String token;
	private String userNo;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_scan_login);
		loginButton = (Button) findView(R.id.login);
		cancelButton = (Button) findView(R.id.cancelLogin);
	}

	@Override
	protected void initExtras() {

	}

	protected void initTitle() {

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The key read is "scanTyp", without a final "e"; a caller that puts "scanType" leaves
		// this field null.
		scanType = extras.getString("scanTyp");
		token = extras.getString("token");
		userNo = extras.getString("userNo");

	}

	@Override
	protected void initListeners() {
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling only closes the page; no request is sent to the server.
				finish();
			}
		});

		loginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Any response carrying return code "MCA00000" closes the page, whatever its serviceType. Other
		// codes show the server message and keep the page open.
		if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
			finish();
		} else {
			ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {

	}
}
