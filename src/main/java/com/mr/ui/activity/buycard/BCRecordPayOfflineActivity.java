/*
 * Shows the offline remittance instructions for either a corporate or a personal account and lets
 * the user have them sent to the account's phone. start puts the isCorp flag in the extras under
 * TAG. initData reads it and wires the send button, and initListeners picks the matching HTML
 * string resource. Tapping send issues a SendMessageToMbl request whose object is kept in
 * sendMessage, and onResponse parses the reply into it and shows a toast.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.SendMessageToMbl;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import org.json.JSONObject;

/**
 * 汇款划账
 */
public class BCRecordPayOfflineActivity extends BCBaseActivity {
	public static final String TAG = BCRecordPayOfflineActivity.class
			.getSimpleName();
	private boolean isCorp;

	private TextView summaryView;
	private TextView sendMsgView;

	private SendMessageToMbl sendMessage;

	public static void start(Context context, boolean isCorp) {
		Bundle bundle = new Bundle();
		bundle.putBoolean(TAG, isCorp);
		ActivityNavigator.start(context, BCRecordPayOfflineActivity.class, bundle,
				false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		if (getIntent() != null) {
			// With no intent, or no flag in it, isCorp stays false and the personal summary is
			// used.
			isCorp = getIntent().getBooleanExtra(TAG, false);
		}

		setContentView(R.layout.bc_record_pay_offline);
		sendMsgView = (TextView) findView(R.id.tvBCRPOSendMsg);
		summaryView = (TextView) findView(R.id.tvBCRPOOfflineSummary);
		ViewUtils.setOnClickListener(this, sendMsgView);
	}

	@Override
	protected void initViews() {
		setTitleBar("返回", "汇款划账", 0, "");
	}

	@Override
	protected void initListeners() {
		String summary = isCorp ? getString(R.string.bc_offline_pay_summary1_corp)
				: getString(R.string.bc_offline_pay_summary1_person);
		// Html.fromHtml turns the markup in the string resource into styled text before it is set.
		ViewUtils.setText(summaryView, Html.fromHtml(summary));
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvBCRPOSendMsg: 	// 发送至手机
			// The returned request is kept so the reply can be parsed into that same request's
			// response object.
			sendMessage = BCAPIRequest.requestSendMessageToMbl(this, this);
			break;
		case R.id.tvBCTitleLeft: 	// 返回
			finish();
			break;
		}
	}

	// ====== 网络请求 ======

	@Override
	public void onErrorResponse(String tag, MR_VolleyError error,
			String errorString) {
		// Errors are left entirely to the base class handling.
		super.onErrorResponse(tag, error, errorString);
	}

	@Override
	public void onResponse(String tag, JSONObject data, String cmd) {
		switch (tag) {
		case "SendMessageToMbl": // 发送手机短信
			// Parsing runs only when isSuccess accepts the reply; otherwise the server
			// message is shown instead.
			if (isSuccess()) {
				handleSendMessageResponse(data);
			} else {
				showResponseMessage();
			}
			break;
		}
		// The base onResponse runs after the tag-specific handling, for every tag.
		super.onResponse(tag, data, cmd);
	}

	/**
	 * 发送至手机短信回调解析
	 */
	private void handleSendMessageResponse(JSONObject data) {
		sendMessage.response.parseResponseParams(data);
		showToast("已发送至账户手机，请注意查收！");
	}

}
