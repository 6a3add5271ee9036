/*
 * Collects a new phone number and an SMS code, asks the server to send a code to that number, and
 * then submits the change of bound number for the card named by the chkNo extra. Two click
 * listeners start the two requests, both with this activity as the IRequestListener, and
 * onResponse tells them apart by serviceType. Both text watchers call updateSureButton, which
 * keeps the confirm button disabled until the field lengths fit. Return codes are read from the
 * shared MR_ApplicationController.responseCommon rather than from the JSON argument. On success
 * the extras bundle goes on to BindResultActivity with reSetType added.
 */
package com.mr.ui.activity.resetbindphone;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.ResetBindCrdMbl;
import com.mr.model.SendMsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.bindphone.BindResultActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.text.AccountValidator;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class BindNewPhoneActivity extends CommonBaseActivity implements IRequestListener{

	private Button sureButton;
	private EditText newPhoneEditText;
	private EditText msgCodeEditText;
	private Button getCodeButton;
	
	/**
	 * Started only after the send-code reply matches MCA00000, so a failed send never starts the
	 * countdown.
	 */
	private SmsCountDownTimer countDownTimer;
	/**
	 * Both models are created once in initListeners and reused, so each request overwrites the
	 * fields set by the one before it.
	 */
	private ResetBindCrdMbl resetBindModel;
	private SendMsCode sendMsCodeModel;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_new_phone);
		
		sureButton  = (Button) findView(R.id.btn_sure);
		getCodeButton = (Button) findView(R.id.btn_getcode);
		
		newPhoneEditText = (EditText) findView(R.id.et_new_phone);
		msgCodeEditText = (EditText) findView(R.id.et_msgcode);
		
	}

	@Override
	protected void initViews() {
		setTitleText("\u91cd\u7f6e\u624b\u673a");
		initBackButton();				
	}

	@Override
	protected void initListeners() {
		sendMsCodeModel = new SendMsCode();
		resetBindModel = new ResetBindCrdMbl();
		// Needs getCodeButton to have been found in initData already; 60 * 1000 ms in total with a
		// 1 * 1000 ms tick gives 60 ticks.
		countDownTimer = new SmsCountDownTimer(context, 60 * 1000, 1 * 1000, getCodeButton);
	}

	@Override
	protected void initExtras() {
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same two checks as the first two in validateInput, so a code is only requested
				// for a number of at least 11 characters that also passes
				// AccountValidator.isPhoneNumber.
				if(newPhoneEditText.getText().length()<11){
					
					ToastUtils.show(context, "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
					
				}else if(!AccountValidator.isPhoneNumber(newPhoneEditText.getText().toString())){
					
					ToastUtils.show(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
					
				}else{
					
					requestSmsCode();
					
				}
			}
		});
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(validateInput()){
					submit();
				}
				
			}
		});
		
		// Both watchers act only in onTextChanged; the other two callbacks are required by
		// TextWatcher and left empty.
		newPhoneEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				updateSureButton();			
			}
			
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				
			}
		});
		
		msgCodeEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				updateSureButton();			
			}
			
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			
			}
			
			@Override
			public void afterTextChanged(final Editable s) {
				
			}
		});
	}

	private void updateSureButton(){
		
		// Exact lengths, not minimums: 11 phone characters with 5 code characters keep the button
		// disabled, 11 with 6 enable it, and 12 with 6 disable it again.
		if(newPhoneEditText.getText().length()==11&&
				msgCodeEditText.getText().length()==6){
			sureButton.setEnabled(true);
		}else{
			sureButton.setEnabled(false);
		}
	}
	
	/**
	 * 检查输入的内容是否合法
	 */
	private boolean validateInput() {	
		
		// A false result means a toast was already shown and no request is sent.
		boolean valid=false;
		
		// Checks run in order and stop at the first failure, so only one toast shows; a
		// 10-character number reports the length problem even when the code is also short.
		if(newPhoneEditText.getText().length()<11){
			ToastUtils.show(context, 
					"\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
			
		}else if(!AccountValidator.isPhoneNumber(newPhoneEditText.getText().toString())){
			ToastUtils.show(context, 
					"\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");	
			
		}else if(msgCodeEditText.getText().length()<6){
			ToastUtils.show(context, 
					"\u8bf7\u8f93\u51656\u4f4d\u9a8c\u8bc1\u7801");
			
		}else{
			valid = true;
		}
		
		return valid;
	}
	
	
	private void requestSmsCode() {
		// chkNo comes from the extras passed down the chain, and the code goes to the new number
		// typed here.
		sendMsCodeModel.request.chkNo = extras.getString("chkNo");
		sendMsCodeModel.request.mblNo = newPhoneEditText.getText().toString();
		sendMsCodeModel.request.sendTyp = "4";
		
		// The loading dialog is closed again by onResponse or onErrorResponse.
		dialog.show();
		sendRequest(ApiPaths.SEND_MS_CODE, sendMsCodeModel.request.toMap(), this);
	}
	

	/**
	 * 提交重置绑定的手机号码
	 */
	private void submit() {
		resetBindModel.request.chkNo = extras.getString("chkNo");
		resetBindModel.request.newMblNo = newPhoneEditText.getText().toString();
		resetBindModel.request.smsCode = msgCodeEditText.getText().toString();
		
		dialog.show();	
		sendRequest(ApiPaths.RESET_BIND_CRD_MBL, resetBindModel.request.toMap(), this);
	}
	
	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onResponse(final String serviceType, final JSONObject response, final String url) {
		// Dismissing first means every path below, including the early return, leaves no dialog on
		// screen.
		dialog.dismiss();
		
		//判断返回码是及逆行相应处理
		if(ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon
                .getReturnCode(), extras)){
			// handleReturnCode gets the first look at the shared return code together with extras;
			// when it returns true, neither branch below runs.
			return ;
		}
		
		// serviceType is the ApiPaths constant that was passed to sendRequest, which is how both
		// request kinds share this one callback.
		if(TextUtils.equals(serviceType, ApiPaths.SEND_MS_CODE)){			
			//短信验证码下发成功
			if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")){
				ToastUtils.show(context,
						"\u77ed\u4fe1\u9a8c\u8bc1\u7801\u4e0b\u53d1\u6210\u529f");
			
				countDownTimer.start();
			
			}else{
				// On any other return code the server's message is shown as it is.
				ToastUtils.show(context, 
						MR_ApplicationController.responseCommon.getMessage());
			}
			
		}else if(TextUtils.equals(serviceType, ApiPaths.RESET_BIND_CRD_MBL)){			
			//重置绑定手机号码
			if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")){
				// Tells BindResultActivity which flow finished; ResetBindPhoneActivity puts
				// newPhone here instead.
				extras.putString("reSetType", "olderPhone");
				ActivityNavigator.start(context, BindResultActivity.class, "",
						extras);
			}else{
				ToastUtils.show(context, 
						MR_ApplicationController.responseCommon.getMessage());
			}
		}
		
		dialog.dismiss();
		
	}

	@Override
	public void onErrorResponse(final String serviceType, final MR_VolleyError error, final String url) {
		dialog.dismiss();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// When a screen started from here finishes with result code 35, this screen passes the
		// same code back to its caller and closes, so the chain of screens unwinds one step at a
		// time.
		if (resultCode == 35) {
			setResult(resultCode);
			finish();
		}
	}

}
