/*
 * Lets the user activate the card whose number arrives in the launch extras. Submit becomes
 * enabled only after a 6-character member password and an 8-character auth code are entered, and
 * it sends both, with the user number, to ACT_MEM_CRD. onResponse reads the return code from the
 * shared MR_ApplicationController.responseCommon, not from its JSON argument. MCA00000 opens a
 * success dialog that ends the activity with result 101; any other code shows the server message
 * as a toast.
 */
package com.mr.ui.activity.carddetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.ActMemCrd;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.UserUtils;

import org.json.JSONObject;

/**
 * 激活卡
 *
 */
@SuppressLint("ResourceAsColor")
public class ActivateCardActivity extends CommonBaseActivity implements
		IRequestListener {
	
	//Card no
	private TextView cardNoView;
	
	//Member password
	private EditText memberPwdInput;
	
	//AuthCode
	private EditText authCodeInput;
	
	//Submit
	private Button sureButton;
	
	//Activation dialog;
	private MessageDialog successDialog;
	
	// 主动激活请求model
	private ActMemCrd activateRequest;
	
	private String cardNo;

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The view fields assigned here are used by initListeners and initExtras, so this must run
		// before them or those calls dereference null.
		setContentView(R.layout.activity_activate_card);
		cardNoView = (TextView) findView(R.id.tv_card_no);
		memberPwdInput = (EditText) findView(R.id.et_memberpwd);
		authCodeInput = (EditText) findView(R.id.et_auth_code);
		sureButton = (Button) findView(R.id.btn_sure);
	}

	@Override
	protected void initViews() {
		setTitleText("激活");
		// 获取返回按钮
		initBackButton();
	}

	@Override
	protected void initListeners() {
		// The card number is read from the extras here, before initSuccessDialog. It is both
		// shown on screen and sent later as crdNo.
		cardNo = extras.getString("cardNo");
		cardNoView.setText(cardNo);
		initSuccessDialog();
	}

	//Set message dialog
	private void initSuccessDialog() {
		successDialog = new MessageDialog(this, R.style.toast_dialog);
		// Confirming closes the dialog, sets result code 101 for the launching activity and
		// finishes this one.
		successDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				successDialog.dismiss();
				setResult(101);
				finish();
			}
		});
		successDialog.messageView.setText("激活成功！");
	}

	
	
	@Override
	protected void initExtras() {
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestActivateCard();
			}
		});
		
		// Both inputs re-run updateSubmitState on every edit, so the button always reflects the
		// current contents of both fields.
		memberPwdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateSubmitState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		authCodeInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateSubmitState();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	protected void updateSubmitState() {
		// Lengths are counted after trim. For example, "123456 " passes as 6 characters, while
		// "12345" keeps the button disabled whatever the auth code holds.
		if(memberPwdInput.getText().toString().trim().length()==6
				&&authCodeInput.getText().toString().trim().length()==8){
			sureButton.setEnabled(true);
		}else {
			sureButton.setEnabled(false);
		}
	}
	
	@Override
	protected void handleMessage2(Message msg) {
		
	}

	/***
	 * 请求主动激活
	 */
	private void requestActivateCard() {
		// A new request model is built on every tap, from the card number read in initListeners
		// and the same trimmed values that updateSubmitState checked.
		activateRequest = new ActMemCrd();
		activateRequest.request.usrNo = UserUtils.getUserNo();
		activateRequest.request.crdNo =cardNo;
		activateRequest.request.crdPswd = memberPwdInput.getText().toString().trim();
		activateRequest.request.authNo = authCodeInput.getText().toString().trim();
	
		// This loading dialog is closed in onResponse or in onErrorResponse, whichever the request
		// ends in.
		dialog.show();
		// 发送网络请求
		sendRequest(ApiPaths.ACT_MEM_CRD, activateRequest.request.toMap(),
				ActivateCardActivity.this);

	}

	/** 网络请求响应 */
	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		dialog.dismiss();
		// When ResponseChecker handles the return code itself and returns true, the method stops
		// without showing success or a toast.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(),extras)) {
			return;
		}
		switch (serviceType) {
		case "ActMemCrd":
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					successDialog.show();
				} else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}
		default:
			break;
		}
	}
	
	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// A network failure only closes the loading dialog, so no message appears and submit stays
		// as it was.
		dialog.dismiss();
	}
	
	
	
	
}
