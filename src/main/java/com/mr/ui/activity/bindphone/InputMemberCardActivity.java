/*
 * Second step of phone binding: it shows the member number passed in extras under chkNo, collects
 * a password and an authentication code, and asks the server to check the password. On success it
 * adds the password and code to the same extras bundle and opens InputPhoneActivity, which reads
 * them from there. Server results are read from the shared MR_ApplicationController.responseCommon
 * rather than from the JSON argument. Result code 35 coming back from a later screen is passed up
 * and closes this screen as well.
 */
package com.mr.ui.activity.bindphone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdPasswordCheck;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 绑定手机页
 */
public class InputMemberCardActivity extends CommonBaseActivity implements IRequestListener{
	
	private EditText memberPwdEdit;
	private EditText attestationEdit;
	private TextView memberNoText;
    private Button sureButton;
    
    private String memberNo;
    private String password;
    private String attestationCode;
    private CrdPasswordCheck passwordCheck;
    
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_input_vipcard);
		sureButton = (Button) findView(R.id.btn_sure);
		memberPwdEdit = (EditText) findView(R.id.et_memberpwd);
		attestationEdit = (EditText) findView(R.id.et_attestation);
		memberNoText = (TextView) findView(R.id.tv_member_no);
	}

	@Override
	protected void initViews() {
		setTitleText("绑定手机");
		initBackButton();
	}

	@Override
	protected void initListeners() {
		passwordCheck = new CrdPasswordCheck();
		// Requires extras to hold chkNo; the same bundle is later forwarded to the next screen
		// with more values added.
		memberNo = extras.getString("chkNo");
		memberNoText.setText(memberNo);
	}

	@Override
	protected void initExtras() {
		attestationEdit.addTextChangedListener(new ButtonStateWatcher( sureButton,attestationEdit, memberPwdEdit));
		memberPwdEdit.addTextChangedListener(new ButtonStateWatcher( sureButton,memberPwdEdit ,attestationEdit));
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = memberPwdEdit.getText().toString();
				attestationCode = attestationEdit.getText().toString();
				// Only minimum lengths are checked: a 5-character password is rejected here, while
				// 6 or more moves on to the code check, which needs at least 8 characters.
				if(password.length() < 6){
					ToastUtils.show(context, "请输入6位密码");
				} else if (attestationCode.length() < 8) {
					ToastUtils.show(context, "请输入8位认证码");
				} else {
					passwordCheck.request.chkNo = memberNo;
					passwordCheck.request.chkPswd = password;
					dialog.show();
					sendRequest(ApiPaths.CRD_PASSWORD_CHECK, passwordCheck.request.toMap(), InputMemberCardActivity.this);
				}
		}
	});
}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(final String apipath, JSONObject response, String tag) {
		// When the shared return code is handled centrally, the loading dialog is closed and no
		// page-specific handling runs.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)){
			dialog.dismiss();
			return;
		}

		if (TextUtils.equals(apipath, ApiPaths.CRD_PASSWORD_CHECK)) {
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				extras.putString("chkPswd", password);
				// The code is read again from the field here, not taken from attestationCode
				// captured when the button was clicked.
				extras.putString("autCode", attestationEdit.getText().toString());
				ActivityNavigator.start(context, InputPhoneActivity.class, "", extras);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				
			}

		}
		// Reached after both the success and the failure branch, so the dialog opened before the
		// request is closed either way.
		dialog.dismiss();
	}

	@Override
	public void onErrorResponse(String apipath,MR_VolleyError error, String tag){
		dialog.dismiss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 35) {
            setResult(resultCode);
            finish();
        }
	}
	
}
