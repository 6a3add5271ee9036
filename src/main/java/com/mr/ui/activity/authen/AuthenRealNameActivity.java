/*
 * Takes two fields, checks their length locally, then sends a single OpenWallet request. The reply
 * in onResponse either records the verified state in UserUtils and closes with the result code, or
 * shows the server's message. ButtonStateWatcher controls the confirm button's enabled state over
 * both fields. realName and idNo are captured at click time, so the success branch stores the
 * exact name that was sent.
 */
package com.mr.ui.activity.authen;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.OpenWallet;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ToastUtils;
import com.syrilix.okpayment.android.R;

import org.json.JSONObject;

/**
 * Real-name verification, which opens the wallet: the user enters the real name and the ID card
 * number, sent to the server with OpenWallet. On success the account counts as verified
 * (accLevel "1") and the screen closes with result 94 (as AuthenResultActivity's), on which the
 * wallet shows itself opened. Opened from the Mine tab, the wallet, account management,
 * ComplementInfoActivity and the card-order payment mode.
 */
public class AuthenRealNameActivity extends CommonBaseActivity implements IRequestListener {

	/** Server method of the OpenWallet model. */
	private static final String OPEN_WALLET = "OpenWallet";

	private EditText nameEdit; // 真实姓名
	private EditText idNoEdit; // 身份证号
	private Button sureButton; // 确定
	private OpenWallet openWallet; // 开通钱包(实名认证)
	private String userNo;
	private String realName;
	private String idNo;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Prefers the signed-in user number and falls back to the extras the screen was opened
		// with.
		userNo = UserUtils.getUserNo();
		if (TextUtils.isEmpty(userNo)) {
			userNo = extras.getString("userNo");
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_authen_real_name);
		nameEdit = (EditText) findView(R.id.edt_realName);
		idNoEdit = (EditText) findView(R.id.edt_idNo);
		sureButton = (Button) findView(R.id.btn_sure);
	}

	@Override
	protected void initListeners() {
		ButtonStateWatcher watcher = new ButtonStateWatcher(sureButton, nameEdit, idNoEdit);
		nameEdit.addTextChangedListener(watcher);
		idNoEdit.addTextChangedListener(watcher);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				realName = nameEdit.getText().toString().trim();
				idNo = idNoEdit.getText().toString().trim();
				// Only minimum lengths are checked before any request: a one-character name, or an
				// ID number shorter than 15 characters (ID cards have 15 or 18), is refused.
				if (realName.length() < 2) {
					ToastUtils.show(context, "请输入正确的真实姓名");
				} else if (idNo.length() < 15) {
					ToastUtils.show(context, "请输入正确的身份证号");
				} else {
					requestOpenWallet();
				}
			}
		});
	}

	@Override
	protected void initExtras() {
		setTitleText("实名认证");
		initBackButton();
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	/** Sends the name and ID number; the answer comes to onResponse. */
	private void requestOpenWallet() {
		dialog.show();
		openWallet = new OpenWallet();
		openWallet.request.userNo = userNo;
		openWallet.request.cusRealName = realName;
		openWallet.request.idNo = idNo;
		sendRequest(OPEN_WALLET, openWallet.request.toMap(), this);
	}

	@Override
	public void onResponse(String type, JSONObject response, String url) {
		dialog.dismiss();
		String returnCode = MR_ApplicationController.responseCommon.getReturnCode();
		// When ResponseChecker takes over a code, nothing more happens here.
		if (ResponseChecker.handleReturnCode(context, returnCode, extras)) {
			return;
		}
		// Replies for other types are ignored.
		if (TextUtils.equals(OPEN_WALLET, type)) {
			if (TextUtils.equals("MCA00000", returnCode)) {
				openWallet.response.parseResponseParams(response);
				// The account now counts as verified for every screen that asks UserUtils.
				UserUtils.setAccLevel("1");
				UserUtils.setUserName(realName);
				ToastUtils.show(context, "实名认证成功");
				setResult(94);
				finish();
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}
	}

	@Override
	public void onErrorResponse(String type, MR_VolleyError error, String url) {
		// Only the dialog closes; the fields keep their text for a retry.
		dialog.dismiss();
	}
}
