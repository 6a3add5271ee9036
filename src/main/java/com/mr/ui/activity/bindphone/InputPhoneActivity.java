/*
 * Third step of phone binding: it masks and shows the member number, then requests an SMS code for
 * the entered phone. It then sends the bind request, combining that code with chkNo, chkPswd and
 * autCode carried in extras from the previous screen. Both requests report to onResponse, which
 * branches on the API path. A successful send starts a 60-second countdown on the get-code button,
 * and a successful bind opens BindResultActivity. Result code 35 returning from that screen closes
 * this one with the same code.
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
import com.mr.model.OkCrdBindMblNo;
import com.mr.model.SendMsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 绑定手机页
 */
public class InputPhoneActivity extends CommonBaseActivity implements IRequestListener{
	
	private EditText phoneEdit;
	private EditText msgCodeEdit;
	private Button sureButton;
    private Button getCodeButton;
    private TextView memberNoText;
    
    private SendMsCode sendCodeRequest;
    private OkCrdBindMblNo bindRequest;
    
    private String phone;
	private String msgCode;
	private String chkNo;
	
	private SmsCountDownTimer countDownTimer;
    
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_input_phone);
		sureButton = (Button) findView(R.id.btn_sure);
		getCodeButton = (Button) findView(R.id.btn_getcode);
		phoneEdit = (EditText) findView(R.id.et_phone);
		msgCodeEdit = (EditText) findView(R.id.et_msgcode);
		memberNoText = (TextView) findView(R.id.tv_member_no);
	}

	@Override
	protected void initViews() {
		setTitleText("绑定手机");
		initBackButton();
	}

	@Override
	protected void initListeners() {
		chkNo = extras.getString("chkNo");
		// chkNo must be non-null and at least 6 characters long; for 12345678 the first three
		// characters and everything from index 6 on are kept, showing 123***78.
		memberNoText.setText(chkNo.substring(0, 3) + "***" + chkNo.substring(6));
		// 60000 ms in total with 1000 ms ticks; it is started only after the server confirms the
		// code was sent.
		countDownTimer = new SmsCountDownTimer(context, 60000L, 1000L, getCodeButton);
	}

	@Override
	protected void initExtras() {
		phoneEdit.addTextChangedListener(new ButtonStateWatcher( sureButton,msgCodeEdit, phoneEdit));
		msgCodeEdit.addTextChangedListener(new ButtonStateWatcher( sureButton,phoneEdit, msgCodeEdit));
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone = phoneEdit.getText().toString();
				// phone is stored in the field here because sendCode reads the field rather than
				// the edit text.
				if (phone.length() < 11) {
					ToastUtils.show(context, "请输入11位手机号");
				} else {
					sendCode();
				}
			}
		});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkInput()){
					bindPhone();
				}
			}
		});
	}

	/**
	 * Also stores phone and msgCode in fields, so it must run before bindPhone, which sends those
	 * values; only minimum lengths of 11 and 6 are enforced.
	 */
	private boolean checkInput(){
		phone = phoneEdit.getText().toString();
		msgCode = msgCodeEdit.getText().toString();
		if(phone.length() < 11){
			ToastUtils.show(context, "请输入11位手机号");
			return false;
		}
		
		if(msgCode.length() < 6){
			ToastUtils.show(context, "请输入6位验证码");
			return false;
		}
		return true;
	}
	
	
	private void sendCode(){
		sendCodeRequest = new SendMsCode();
		// Reads chkNo from extras again rather than using the field set in initListeners; both
		// come from the same key.
		sendCodeRequest.request.chkNo = extras.getString("chkNo");
		sendCodeRequest.request.mblNo = phone;
		sendCodeRequest.request.sendTyp = "1";
		dialog.show();
		sendRequest(ApiPaths.SEND_MS_CODE, sendCodeRequest.request.toMap(), InputPhoneActivity.this);
	}
	
	private void bindPhone(){
		dialog.show();
		bindRequest = new OkCrdBindMblNo();
		bindRequest.request.smsCode = msgCode;
		bindRequest.request.chkNo = chkNo;
		// chkPswd and autCode are put into extras by InputMemberCardActivity after its password
		// check succeeds; without them these reads return null.
		bindRequest.request.chkPswd = extras.getString("chkPswd");
		bindRequest.request.mblNo = phone;
		bindRequest.request.autCode = extras.getString("autCode");
		
		sendRequest(ApiPaths.OK_CRD_BIND_MBL_NO, bindRequest.request.toMap(), InputPhoneActivity.this);
	}
	
	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(final String apipath, JSONObject response, String tag) {
		// A centrally handled return code skips both branches below but still closes the loading
		// dialog.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)){
			dialog.dismiss();
			return;
		}

		if (TextUtils.equals(apipath,ApiPaths.SEND_MS_CODE)) {
			if (TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())) {
				ToastUtils.show(context, "短信验证码下发成功");
				countDownTimer.start();
			} else {
				ToastUtils.show(context,MR_ApplicationController.responseCommon.getMessage());
			}
		} else if(TextUtils.equals(apipath, ApiPaths.OK_CRD_BIND_MBL_NO)){
			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon.getReturnCode())) {
				ActivityNavigator.start(context, BindResultActivity.class, "", extras);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				
			}
		}
		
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
