/*
 * First step of changing the mobile number: shows the current number from extras in 3-4-4 groups
 * and takes the payment password. Confirm hands the password field to PwdVerifier, and
 * onPasswordConfirmed then sends UpdateMblChk. A success return code forwards to
 * PhoneUpdateNewActivity with the old number under "oldMoile". Any activity result received is
 * passed back with setResult and closes this screen.
 */
package com.mr.ui.activity.securitycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.UpdateMblChk;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PwdVerifier;
import com.mr.utils.pwdControls.DalreLiaHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 修改手机号(一)：校验支付密码 */
public class PhoneUpdateOldActivity extends CommonBaseActivity implements View.OnClickListener,PayPasswordCallback, IRequestListener {

	private DalreLiaEdit payPwdEdit; // 支付密码
	private Button sureBtn; // 确认按钮
	private UpdateMblChk chkRequest;
	private TextView mobileView;
	private String oldMobile;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_security_update_phone_old);
		mobileView = (TextView) findView(R.id.tv_oldTelNum);
		payPwdEdit = (DalreLiaEdit) findView(R.id.pgedt_payPwd);
		sureBtn = (Button) findView(R.id.btn_sure);
		DalreLiaHelper.init(payPwdEdit, false, 6, true);
	}

	protected void initTitle() {
		initBackButton();
		setTitleText("修改手机号码");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		// The extras must carry "mobileNo", because formatMobile calls length() on this value.
		oldMobile = extras.getString("mobileNo");
		mobileView.setText(formatMobile(oldMobile));
	}

	/**
	 * Groups an 11-character number as 3-4-4, so "13912345678" becomes "139 1234 5678"; a number
	 * of any other length is returned unchanged.
	 */
	private String formatMobile(String original) {
		if (original.length() == 11) {
			String str1 = original.substring(0, 3);
			String str2 = original.substring(3, 7);
			String str3 = original.substring(7);
			return str1 + " " + str2 + " " + str3;
		} else {
			return original;
		}
	}

	/**
	 * Undoes formatMobile's grouping; replace treats " " as plain text, not as a regex.
	 */
	private String stripSpaces(String original) {
		return original.replace(" ", "");
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	protected void initListeners() {
		Map<EditText, String> map = new HashMap<>();
		// The password field is the only entry in the map, paired with "6", for the watcher that
		// drives sureBtn.
		map.put(payPwdEdit, "6");
		payPwdEdit.addTextChangedListener(new AmountTextWatcher(sureBtn, map));
		sureBtn.setOnClickListener(this);
	}

	/** 校验支付密码与原手机号 */
	@Override
	public void onPasswordConfirmed(String payPwd, String second, String third) {
		dialog.show();
		chkRequest = new UpdateMblChk();
		chkRequest.request.payPwd = payPwd;
		chkRequest.request.userNo = extras.getString("userNo");
		// The old number is read back from the view, so stripSpaces removes the grouping that
		// formatMobile added.
		chkRequest.request.oldMblNo = stripSpaces(mobileView.getText().toString());
		sendRequest(ApiPaths.UPDATE_MBL_CHK, chkRequest.request.toMap(), this);
	}

	private void toNewPhonePage() {
		// 跳转到输入新手机号的页面
		extras.putString("oldMoile", chkRequest.request.oldMblNo);
		ActivityNavigator.start(context, PhoneUpdateNewActivity.class, null, extras);
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Dismissed here because the early return skips the dismiss after the switch.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
			return;
		}
		switch (serviceType) {
			case "UpdateMblChk":// 校验修改手机号码
				// MCA00000:校验成功
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					toNewPhonePage();
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
				break;
		}
		// Covers every path that gets past the return-code check.
		dialog.dismiss();
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards resultCode whatever the requestCode is; the returned Intent is not passed on.
		setResult(resultCode);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_sure: // 确认
				// This activity is passed as the callback, so a verified password arrives in
				// onPasswordConfirmed.
				PwdVerifier verifier = new PwdVerifier(this, context, className, dialog);
				verifier.verify(payPwdEdit);
				break;
		}
	}
}
