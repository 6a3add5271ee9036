/*
 * First step of changing a member card password: checks the card number and current password with
 * the server before moving on. The card field is prefilled from chkNo; validateInput rereads both
 * fields into cardNo and memberPwd, and the submit handler sends them and writes the edited card
 * number back into the extras. On success the old password is added to the extras and
 * InputNewPwdActivity is started with them, and a later result code 30 finishes this screen as
 * well.
 */
package com.mr.ui.activity.modifycardpwd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.CrdPasswordCheck;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InputOldPwdActivity extends CommonBaseActivity implements
																IRequestListener{
	private Button submitButton;
	private EditText memberPwdInput;
	private EditText cardNoInput;
	/**
	 * Created once and reused; each submit overwrites its card number and password.
	 */
	private CrdPasswordCheck checkRequest;
	
	private String memberPwd;
	private String cardNo;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_input_old_pwd);
		submitButton = (Button) findView(R.id.btn_sure);
		memberPwdInput = (EditText) findView(R.id.et_memberpwd);
		cardNoInput = (EditText) findView(R.id.et_card_no);
	}

	@Override
	protected void initViews() {
		setTitleText("会员卡密码");
		initBackButton();
	}
	
	@Override
	protected void initListeners() {
		checkRequest = new CrdPasswordCheck();
		cardNo = extras.getString("chkNo");
		// The card number is prefilled from the "chkNo" extra but stays editable. The value
		// actually sent is reread from the field in validateInput.
		cardNoInput.setText(cardNo);
	}

	@Override
	protected void initExtras() {
		Map<EditText, String> map = new HashMap<EditText, String>();
		// The card number requires 9 characters and the password 6; these lengths match the checks
		// in validateInput.
		map.put(cardNoInput, "9");
		map.put(memberPwdInput, "6");
		
		cardNoInput.addTextChangedListener(new AmountTextWatcher(submitButton, map));
		memberPwdInput.addTextChangedListener(new AmountTextWatcher(submitButton, map));
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(validateInput()){
					checkRequest.request.chkNo = cardNo;
					checkRequest.request.chkPswd = memberPwd;
					// Storing the number read from the field means the next screen masks and sends
					// the card number the user confirmed, not the original extra.
					extras.putString("chkNo", cardNo);
					dialog.show();
					sendRequest(ApiPaths.CRD_PASSWORD_CHECK, checkRequest.request.toMap(), InputOldPwdActivity.this);
				}
			}
		});
	}
	
	//核查密码长度
	private boolean validateInput(){
		boolean valid = false;
		memberPwd = memberPwdInput.getText().toString();
		cardNo = cardNoInput.getText().toString();
		
		// The card number is checked first, so an 8-character card with a valid password reports
		// the card message; inputs longer than 9 and 6 characters pass.
		if(cardNo.length() < 9){
			ToastUtils.show(context, "请输入9位卡号");
		}else if(memberPwd.length() < 6){
			ToastUtils.show(context, "请输入6位密码");
		}else{
			valid = true;
		}
		return valid;
	}

	@Override
	protected void handleMessage2(Message msg) {
		
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		dialog.dismiss();
		if(ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras) ){
			return;
		}
		if (TextUtils.equals(serviceType, ApiPaths.CRD_PASSWORD_CHECK)) {
			if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
				// The old password travels in the extras because InputNewPwdActivity sends it as
				// chkOldPswd alongside the new one; this screen is not finished here.
				extras.putString("memberOldPwd", memberPwd);
				ActivityNavigator.start(context, InputNewPwdActivity.class, "", extras);
			}else{
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 30, which InputNewPwdActivity sets after a successful change, closes this
		// screen; other results leave it open for another attempt.
		if(resultCode == 30){
			finish();
		}
	}
}
