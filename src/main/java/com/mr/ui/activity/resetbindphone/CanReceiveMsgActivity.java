/*
 * Checks that the user still controls the currently bound number. It sends an SMS code to the
 * mblNo held in the extras, checks the typed code with the server, and on success opens
 * BindNewPhoneActivity with the same extras. chkNo and mblNo are read once in initListeners and
 * reused for both requests. Replies to both request kinds arrive in one onResponse and are split
 * by serviceType. Return codes are taken from the shared MR_ApplicationController.responseCommon.
 */
package com.mr.ui.activity.resetbindphone;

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
import com.mr.model.CheckMsCode;
import com.mr.model.SendMsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class CanReceiveMsgActivity extends CommonBaseActivity implements IRequestListener{

	private TextView cardNoTextView;
	private TextView phoneTextView;
	private EditText msgCodeEditText;
	private Button getCodeButton;
	private Button sureButton;

	private SendMsCode sendMsCodeModel;
	private CheckMsCode checkMsCodeModel;
	
	private SmsCountDownTimer countDownTimer;
	
	/**
	 * Cached from the extras in initListeners; the send and check requests both use these values
	 * and never user input.
	 */
	private String phoneNumber;
	private String chkNo;
	/**
	 * Set from the edit text on each confirm click, just before requestCodeCheck reads it.
	 */
	private String msgCode;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_can_receive_msg);
		
		cardNoTextView = (TextView) findView(R.id.tv_card_no);
		phoneTextView = (TextView) findView(R.id.tv_phone);
		msgCodeEditText = (EditText) findView(R.id.et_msgcode);
		getCodeButton = (Button) findView(R.id.btn_getcode);
		sureButton = (Button) findView(R.id.btn_sure);
		
	}

	@Override
	protected void initViews() {
		
		setTitleText("\u91cd\u7f6e\u624b\u673a");
		initBackButton();
		
	}

	@Override
	protected void initListeners() {
		sendMsCodeModel = new SendMsCode();
		checkMsCodeModel = new CheckMsCode();
		countDownTimer = new SmsCountDownTimer(context, 60 * 1000, 1 * 1000, getCodeButton);
		
		// The extras must hold chkNo; a null here fails at the substring call below.
		chkNo = extras.getString("chkNo");
		phoneNumber = extras.getString("mblNo");
	
		// Hides characters 3 to 6 of chkNo, so a 10-character value ABCDEFGHIJ shows as
		// ABC****HIJ; chkNo needs at least 7 characters or substring throws.
		cardNoTextView.setText(chkNo.substring(0, 3)+"****"+chkNo.substring(7));
		phoneTextView.setText(StringUtils.maskMobile(extras.getString("mblNo")));
	}

	@Override
	protected void initExtras() {
		msgCodeEditText.addTextChangedListener(new ButtonStateWatcher(sureButton,
				msgCodeEditText));
		
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No input check here, because the code always goes to the already bound number
				// cached in phoneNumber.
				requestSmsCode();
			}
		});
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				msgCode = msgCodeEditText.getText().toString();
				// Only exactly 6 characters are accepted; shorter and longer input both get the
				// same toast.
				if(msgCode.length()!=6){
					ToastUtils.show(context,
							"\u8bf7\u8f93\u51656\u4f4d\u9a8c\u8bc1\u7801");
					
				}else{
					requestCodeCheck();
				}
			}
		});
	}
	
	
	private void requestSmsCode(){
		
		sendMsCodeModel.request.chkNo = chkNo;
		sendMsCodeModel.request.mblNo = phoneNumber;
		sendMsCodeModel.request.sendTyp = "3";
		
		dialog.show();
		sendRequest(ApiPaths.SEND_MS_CODE, sendMsCodeModel.request.toMap(), this);
	}
	/**
	 * 验证短信的正确性
	 */
	private void requestCodeCheck(){
		
		// A new model for each check, unlike sendMsCodeModel, which is reused, so no field from an
		// earlier check carries over.
		checkMsCodeModel = new CheckMsCode();
		checkMsCodeModel.request.chkNo = chkNo;
		checkMsCodeModel.request.mblNo = phoneNumber;
		checkMsCodeModel.request.smsCode = msgCode;
		sendRequest(ApiPaths.CHECK_MS_CODE, checkMsCodeModel.request.toMap(), this);

	}

	@Override
	protected void handleMessage2(Message msg) {
	
	}

	@Override
	public void onResponse(final String serviceType, final JSONObject response, final String url) {
		dialog.dismiss();
		
		//判断返回码是及逆行相应处理
				if(ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon
		                .getReturnCode(), extras)){
					// When handleReturnCode takes the return code, neither branch below runs.
					return ;
				}
		
		if(TextUtils.equals(serviceType, ApiPaths.SEND_MS_CODE)){
			/// 短信验证码下发			
			if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")){
				ToastUtils.show(context, 
						"\u77ed\u4fe1\u9a8c\u8bc1\u7801\u4e0b\u53d1\u6210\u529f");
				// The countdown starts only on the MCA00000 reply, so a failed send does not lock
				// the user into waiting.
				countDownTimer.start();
				
			}else{
				ToastUtils.show(context, 
						MR_ApplicationController.responseCommon.getMessage());
			}
			
		}else if(TextUtils.equals(serviceType, ApiPaths.CHECK_MS_CODE)){			
		
			if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")){		
				// The extras still hold chkNo, which BindNewPhoneActivity reads for both of its
				// requests.
				ActivityNavigator.start(context, BindNewPhoneActivity.class, 
					"",extras);
				
			}else{
				ToastUtils.show(context, 
						MR_ApplicationController.responseCommon.getMessage());
			}		
		}
		
	}

	@Override
	public void onErrorResponse(final String serviceType, final MR_VolleyError error, final String url) {
		dialog.dismiss();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When a screen started from here finishes with result code 35, this screen passes the
		// same code back to its caller and closes.
		if (resultCode == 35) {
			setResult(resultCode);
			finish();
		}
	}

}
