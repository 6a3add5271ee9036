/*
 * Resets the bound number without the old phone. The user enters a new number, an SMS code sent to
 * that number, the member password and one more code, and all of them are sent with chkNo from the
 * extras. Each of the four fields has its own ButtonStateWatcher, and each watcher is given all
 * four fields and sureButton. validateInput copies the four inputs into fields that submitReset
 * then sends, so submitReset must follow a successful validateInput. onResponse splits the SMS and
 * reset replies by serviceType. When the reset succeeds it opens BindResultActivity with reSetType
 * set to newPhone.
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
import com.mr.model.ResetBindCrdMblNo;
import com.mr.model.SendMsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.bindphone.BindResultActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class ResetBindPhoneActivity extends CommonBaseActivity implements IRequestListener{

	private TextView memberNoTextView;
	private EditText newPhoneEditText;
	private EditText msgCodeEditText;
	private EditText memberPwdEditText;
	private EditText autoCodeEditText;
	private Button getCodeButton;
	private Button sureButton;

	/**
	 * Filled by validateInput, and newPhone also by the get-code click; submitReset sends whatever
	 * these fields last held.
	 */
	private String newPhone;
	private String msgCode;
	private String memberPwd;
	private String autoCode;
	
	private SendMsCode sendMsCodeModel;
	private SmsCountDownTimer countDownTimer;
	private ResetBindCrdMblNo resetBindModel;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_bind_phone);
				
		memberNoTextView = (TextView) findView(R.id.tv_member_no);
		newPhoneEditText = (EditText) findView(R.id.et_new_phone);
		msgCodeEditText = (EditText) findView(R.id.et_msgcode);
		memberPwdEditText = (EditText) findView(R.id.et_memberpwd);
		autoCodeEditText = (EditText) findView(R.id.et_auto_code);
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
		countDownTimer = new SmsCountDownTimer(context, 60 * 1000, 1 * 1000, getCodeButton);
		// The card number is shown here in full, not masked as in CanReceiveMsgActivity.
		memberNoTextView.setText(extras.getString("chkNo"));
		sendMsCodeModel = new SendMsCode();
		resetBindModel = new ResetBindCrdMblNo();
	}

	@Override
	protected void initExtras() {
		/*
		 * 给每个editText设置 addTextChangedListener
		 */
		newPhoneEditText.addTextChangedListener(new ButtonStateWatcher(sureButton,
				newPhoneEditText, msgCodeEditText, memberPwdEditText, autoCodeEditText));
		
		// Every field gets its own watcher over the same list of four, so an edit in any field
		// re-checks sureButton against all of them.
		msgCodeEditText.addTextChangedListener(new ButtonStateWatcher(sureButton,
				newPhoneEditText, msgCodeEditText, memberPwdEditText, autoCodeEditText));
		
		memberPwdEditText.addTextChangedListener(new ButtonStateWatcher(sureButton,
				newPhoneEditText, msgCodeEditText, memberPwdEditText, autoCodeEditText));
		
		autoCodeEditText.addTextChangedListener(new ButtonStateWatcher(sureButton,
				newPhoneEditText, msgCodeEditText, memberPwdEditText, autoCodeEditText));
		
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newPhone = newPhoneEditText.getText().toString();
				// Only length is checked before a code is sent, with no
				// AccountValidator.isPhoneNumber call as in BindNewPhoneActivity, so any 11 or
				// more characters pass.
				if(newPhone.length()<11){
					ToastUtils.show(context, 
							"\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
				}else{
					requestSmsCode();
				}
			}
		});
		
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validateInput()){
					submitReset();				
				}
			}
		});
	}
	
	/**
	 * 检查输入的内容是否合法
	 */
	private boolean validateInput(){
		// Stays false unless every check passes; the first failing check shows its toast and the
		// rest are skipped.
		boolean valid=false;
		newPhone = newPhoneEditText.getText().toString();
		msgCode = msgCodeEditText.getText().toString();
		memberPwd = memberPwdEditText.getText().toString();
		autoCode = autoCodeEditText.getText().toString();
		
		// These are minimum lengths, so a 12-character number passes; autoCode is copied above but
		// has no length rule here.
		if(newPhone.length()<11){
			ToastUtils.show(context, 
					"\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7");
		}else if(msgCode.length()<6){
			ToastUtils.show(context, 
					"\u8bf7\u8f93\u51656\u4f4d\u9a8c\u8bc1\u7801");
		}else if(memberPwd.length()<6){
			ToastUtils.show(context, 
					"\u8bf7\u8f93\u51656\u4f4d\u5bc6\u7801");
		}else{
			valid = true;
		}
		
		return valid;
	}
	
	/**
	 * 获取手机动态码
	 */
	private void requestSmsCode() {	
		dialog.show();
		sendMsCodeModel.request.chkNo = extras.getString("chkNo");
		// newPhone was just set by the click handler, so the code goes to the number in the field
		// at the moment of the click.
		sendMsCodeModel.request.mblNo = newPhone;
		sendMsCodeModel.request.sendTyp = "2";
		
		dialog.show();
		sendRequest(ApiPaths.SEND_MS_CODE, sendMsCodeModel.request.toMap(), this);
		
	}
	
	/**
	 * 提交更新绑定手机号码信息
	 */
	private void submitReset() {
		// The dialog is closed again by onResponse or onErrorResponse.
		dialog.show();		
		resetBindModel.request.autCode = autoCode;
		resetBindModel.request.chkNo = extras.getString("chkNo");
		resetBindModel.request.chkPswd = memberPwd;
		resetBindModel.request.newMblNo = newPhone;
		resetBindModel.request.smsCode = msgCode;
		
		// autCode, chkPswd, newMblNo, smsCode and chkNo are all set just above, each from input
		// captured by the last validateInput call.
		sendRequest(ApiPaths.RESET_BIND_CRD_MBL_NO, resetBindModel.request.toMap(), this);
		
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
			// When handleReturnCode takes the shared return code, neither branch below runs.
			return ;
		}
		
		if(TextUtils.equals(serviceType, ApiPaths.SEND_MS_CODE)){
			/// 获取短信动态码			
			if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")){
				ToastUtils.show(context, 
						"\u77ed\u4fe1\u9a8c\u8bc1\u7801\u4e0b\u53d1\u6210\u529f");
				// The countdown starts only on the MCA00000 reply to the send request.
				countDownTimer.start();
				
			}else{
				ToastUtils.show(context, 
						MR_ApplicationController.responseCommon.getMessage());
			}
			
		}else if(TextUtils.equals(serviceType, ApiPaths.RESET_BIND_CRD_MBL_NO)){
			
			/// 重置手机绑定信息
			if(TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")){
				// BindResultActivity gets newPhone here, while BindNewPhoneActivity sends
				// olderPhone.
				extras.putString("reSetType", "newPhone");
				ActivityNavigator.start(context, BindResultActivity.class, "",
						extras);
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

		// When a screen started from here finishes with result code 35, this screen returns 35 to
		// its caller and closes, continuing the unwind.
		if (resultCode == 35) {
			setResult(35);
			finish();
		}
	}

}
