/*
 * Second step of changing a member card password: takes a new six-character password twice and
 * sends it with the old password and card number carried in the extras. validatePasswords fills
 * the newPwd and confirmPwd fields that requestPasswordUpdate then sends, so it must run first. A
 * success reply shows a message dialog whose confirm button sets result code 30 and finishes, the
 * code InputOldPwdActivity answers by finishing too.
 */
package com.mr.ui.activity.modifycardpwd;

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
import com.mr.model.UpdateOkCrdPswd;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改会员卡密码
 * */
public class InputNewPwdActivity extends CommonBaseActivity implements
																IRequestListener{
	private Button confirmButton;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	private TextView cardNoText;
	private MessageDialog resultDialog; //密码更改结果
	/**
	 * Created once in initListeners and reused, so a second submit overwrites the previous
	 * request's fields.
	 */
	private UpdateOkCrdPswd updateRequest;
	
	private String newPwd;
	private String confirmPwd;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_input_new_pwd);
		newPwdInput = (EditText) findView(R.id.et_newpwd);
		confirmPwdInput = (EditText) findView(R.id.et_confirmpwd);
		confirmButton = (Button) findView(R.id.btn_sure);
		cardNoText = (TextView) findView(R.id.tv_card_no);
	}

	@Override
	protected void initViews() {
		setTitleText("会员卡密码");
		initBackButton();
	}
	
	@Override
	protected void initListeners() {
		resultDialog = new MessageDialog(InputNewPwdActivity.this, R.style.toast_dialog);
		updateRequest = new UpdateOkCrdPswd();
		String cardNo = extras.getString("chkNo");
		// Masks the card number: the first three characters, three asterisks, then everything from
		// index 6, e.g. 123456789 becomes 123***789. The chkNo extra must therefore be non-null
		// and at least six characters long.
		cardNoText.setText(cardNo.substring(0, 3) + "***" + cardNo.substring(6));
	}

	@Override
	protected void initExtras() {
		Map<EditText, String> map = new HashMap<EditText, String>();
		map.put(newPwdInput, "6");
		map.put(confirmPwdInput, "6");
		
		newPwdInput.addTextChangedListener(new AmountTextWatcher(confirmButton, map));
		confirmPwdInput.addTextChangedListener(new AmountTextWatcher(confirmButton, map));
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(validatePasswords()){
					requestPasswordUpdate();
				}
			}
		});
	}
	
	//核查密码长度
	private boolean validatePasswords(){
		boolean valid = false;
		newPwd = newPwdInput.getText().toString();
		confirmPwd = confirmPwdInput.getText().toString();
		
		// Length is checked before equality, so 12345 and 123456 get the length message, not the
		// mismatch one; passwords longer than six characters pass this check.
		if(newPwd.length() < 6 || confirmPwd.length() < 6){
			ToastUtils.show(context, "密码长度必须为6位");
		}else if(!TextUtils.equals(newPwd, confirmPwd)){
			ToastUtils.show(context, "两次输入密码不一致");
		}else{
			valid = true;
		}
		return valid;
	}
	
	private void requestPasswordUpdate() {
		dialog.show();
		updateRequest.request.usrNo = extras.getString("userNo");
		updateRequest.request.chkNo = extras.getString("chkNo");
		// memberOldPwd is the password InputOldPwdActivity put into the extras after the server
		// accepted it.
		updateRequest.request.chkOldPswd = extras.getString("memberOldPwd");
		updateRequest.request.chkNewPswd = newPwd;
		updateRequest.request.chkConPswd = confirmPwd;
		sendRequest(ApiPaths.UPDATE_OK_CRD_PSWD, updateRequest.request.toMap(), this);
	}

	@Override
	protected void handleMessage2(Message msg) {
		
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// The progress dialog closes before any branch, so it is gone whether the reply is taken
		// by the shared check, succeeds or fails.
		dialog.dismiss();
		if(ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras) ){
			return;
		}
		
		if (TextUtils.equals(serviceType, ApiPaths.UPDATE_OK_CRD_PSWD)) {
			if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
				resultDialog.messageView.setText("会员卡密码修改成功");
				resultDialog.confirmButton.setTextColor(getResources().getColor(R.color.color005DE1));
				resultDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						resultDialog.dismiss();
						setResult(30);
						finish();
					}
				});
				resultDialog.show();
			}else{
				// Any code other than MCA00000 shows the server message and keeps the entered
				// passwords for another try.
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}
}
