/*
 * Resets a login password across two pages inside one activity. The first page takes a phone
 * number, an image code fetched at setup and refetched when the image is tapped, and an SMS code.
 * The SMS button sends the phone number and image code, and a success reply starts a countdown on
 * that button. Next checks the field lengths, saves the phone and SMS code, and shows the second
 * page. Confirm validates and compares the two new-password fields, then calls PwdVerifier with
 * this activity as its PayPasswordCallback. onPasswordConfirmed sends the reset request, and
 * onResponse routes every reply by serviceType.
 */
package com.mr.ui.activity.password;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.GetImageCode;
import com.mr.model.ResetLogPwd;
import com.mr.model.SendSmsCode;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.image.BitmapUtils;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetLoginPwdActivity extends CommonBaseActivity implements PayPasswordCallback,IRequestListener{

	private EditText phoneInput;
	private EditText smsCodeInput;
	private Button getSmsCodeButton;
	private Button clearPhoneButton;
	private Button nextButton;
	
	private LinearLayout firstPage;
	private LinearLayout secondPage;
	private DalreLiaEdit newPwdInput;
	private DalreLiaEdit sureNewPwdInput;
	private Button clearNewPwdButton;
	private Button clearSureNewPwdButton;
	private Button confirmButton;
	/**
	 * Maps a clear button's view id to the field it empties. initListeners fills it with the three
	 * ids that clear(View) uses.
	 */
	private Map<Integer,EditText> clearButtons;
	
	/** 手机号 **/
	private String mobileNo;
	/** 短信验证码类型 **/
	private String codeType;
	//新登录密码
	private String newLogPwd;
	//登录名
	private String userId;
	//短信验证码
	private String smsCode;
	//图片验证码
	private String imgCode;
	/**
	 * Request objects are kept in fields because onResponse parses each reply into the response
	 * part of the same object.
	 */
	private SendSmsCode smsCodeRequest;
	private ResetLogPwd resetPwdRequest;
	//获取图片请求
	private GetImageCode imgCodeRequest;
	private MessageDialog resetSuccessDialog;
	//获取短信验证码倒计时
	private SmsCountDownTimer countDownTimer;
	//图片验证码输入框
	private EditText imgCodeInput;
	//图片验证码显示
	private ImageView imgCodeView;
	
	//获取短信验证码倒计时消息
	private final int MSG_SMS_COUNTDOWN = 0x11111;
	//获取短信验证码倒计时时间
	private final int COUNTDOWN_TOTAL_MS = 60000;//60s
	/**
	 * 60000 ms total at 1000 ms steps gives the SMS button 60 one-second ticks.
	 */
	private final int COUNTDOWN_INTERVAL_MS = 1000;//1s
	
	@Override
	protected void initData(Bundle bundle) {
		setContentView(R.layout.activity_reset_loginpwd);
		phoneInput = findView(R.id.edt_phone_num);
		smsCodeInput = findView(R.id.edt_sms_code);
		getSmsCodeButton = findView(R.id.btn_sms_code);
		clearPhoneButton = findView(R.id.btn_phone_num_clear);
		nextButton = findView(R.id.btn_next);
		
		firstPage = findView(R.id.lly_first_page);
		secondPage = findView(R.id.lly_second_page);
		newPwdInput = findView(R.id.pgedt_new_pwd);
		sureNewPwdInput = findView(R.id.pgedt_sure_pwd);
		clearNewPwdButton = findView(R.id.btn_new_pwd_clear);
		clearSureNewPwdButton = findView(R.id.btn_sure_pwd_clear);
		confirmButton = findView(R.id.btn_sure);
		
		imgCodeInput = findView(R.id.et_imgcode);
		imgCodeView = findView(R.id.iv_imgcode);
	}

	@Override
	protected void initViews() {
		initBackButton();
		setTitleText(getString(R.string.title_forget_login_pwd));
	}

	@Override
	protected void initListeners() {
		clearButtons = new HashMap<Integer, EditText>(3);
		clearButtons.put(R.id.btn_phone_num_clear, phoneInput);
		clearButtons.put(R.id.btn_new_pwd_clear, newPwdInput);
		clearButtons.put(R.id.btn_sure_pwd_clear, sureNewPwdInput);
		DalreLiaHelper.init(newPwdInput,16,true);
		DalreLiaHelper.init(sureNewPwdInput,16,true);
		// Built once here and reused each time showResetSuccessDialog runs.
		resetSuccessDialog = new MessageDialog(this, R.style.toast_dialog);
		// Requests the image code during setup, so the first page opens with an image to copy.
		requestImageCode();
	}
	private void requestImageCode(){
		dialog.show();//获取图片
		imgCodeRequest = new GetImageCode();
		sendRequest(ApiPaths.GET_IMAGE_CODE, imgCodeRequest.request.toMap(), this);
	}
	@Override
	protected void initExtras() {
		// phoneInput has two watchers: a ButtonStateWatcher for its clear and next buttons, and
		// the spacing watcher below.
		phoneInput.addTextChangedListener(new ButtonStateWatcher(clearPhoneButton, nextButton, phoneInput,imgCodeInput,smsCodeInput));
		phoneInput.setOnFocusChangeListener(new ClearButtonFocusListener(clearPhoneButton));
		phoneInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Spaces are added only when a single character is typed. After a third digit,
				// "123" becomes "123 ", and after the eighth character, "123 4567" becomes "123
				// 4567 ". Pasting several characters (count above 1) or deleting (count 0) adds
				// nothing.
				if(count == 1){
					int len = s.toString().length();
					if(len == 3 || len == 8){ 
						// setText replaces the whole text, so the nested callback sees count equal
						// to the new length, not 1, and does not add a second space. Moving the
						// cursor to the end lets typing continue after the space.
						phoneInput.setText(s+" ");
						phoneInput.setSelection(phoneInput.getText().toString().length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Each first-page field gets its own watcher for nextButton over the same three inputs.
		// Each password field gets one for confirmButton over both password inputs.
		imgCodeInput.addTextChangedListener(new ButtonStateWatcher(nextButton, phoneInput,imgCodeInput,smsCodeInput));
		smsCodeInput.addTextChangedListener(new ButtonStateWatcher(nextButton, phoneInput,imgCodeInput,smsCodeInput));
		newPwdInput.addTextChangedListener(new ButtonStateWatcher(clearNewPwdButton, confirmButton, sureNewPwdInput,newPwdInput));
		newPwdInput.setOnFocusChangeListener(new ClearButtonFocusListener(clearNewPwdButton));
		sureNewPwdInput.addTextChangedListener(new ButtonStateWatcher(clearSureNewPwdButton, confirmButton, newPwdInput,sureNewPwdInput));
		sureNewPwdInput.setOnFocusChangeListener(new ClearButtonFocusListener(clearSureNewPwdButton));
	}

	@Override
	protected void handleMessage2(Message msg) {
		switch(msg.what){
		case MSG_SMS_COUNTDOWN:
			
			// Each message builds a new SmsCountDownTimer on the SMS button. The message is posted
			// from the SendSmsCode success branch.
			countDownTimer = new SmsCountDownTimer(getSmsCodeButton, COUNTDOWN_TOTAL_MS, COUNTDOWN_INTERVAL_MS);
			countDownTimer.start();
			break;
		}
	}
	@Override
	public void onPasswordConfirmed(String password, String second,
			String third) {
		// Replaces the plain text that onClick stored with the password handed to this callback.
		// The reset request then also uses the userId and smsCode saved by Next.
		this.newLogPwd = password;
		requestPasswordReset();
	}
	
	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// If ResponseChecker handles the return code itself, the reply is not routed further, but
		// the loading dialog is still closed.
		if(ResponseChecker.handleReturnCode(context,
				MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
			return;
		}
		// Requests are told apart by the serviceType string, which must equal the API path names used in
		// sendRequest.
		switch(serviceType){
		case "SendSmsCode":
			// The SMS reply is parsed before its code is checked; the image code branch parses
			// only on success.
			smsCodeRequest.response.parseResponseParams(response);
			// In all three branches only "MCA00000" counts as success; any other code shows the
			// server's message as a toast.
			if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
				ToastUtils.show(context, "短信验证码发送成功");
				mainHandler.sendEmptyMessage(MSG_SMS_COUNTDOWN);
			}else{
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		case "ResetLogPwd":
			if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
				showResetSuccessDialog();
			}else{
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		case "GetImageCode":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
				imgCodeRequest.response.parseResponseParams(response);
				// imData arrives as Base64 text, which is decoded to bytes, then to a Bitmap for
				// the image view.
				byte[ ] imgArray = Base64.decode(imgCodeRequest.response.imData, Base64.DEFAULT);
				Bitmap bitmap = BitmapUtils.fromBytes(imgArray);
				imgCodeView.setImageBitmap(bitmap);
			}else{
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		}
	}
	
	/**
	 * 显示登录密码设置成功对话框
	 */
	private void showResetSuccessDialog() {
			resetSuccessDialog.messageView.setText("登录密码设置成功！");
			resetSuccessDialog.show();
			resetSuccessDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					resetSuccessDialog.dismiss();
					finish();
				}
			});
	}
	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// A network error only closes the loading dialog; the page keeps its current state.
		dialog.dismiss();
	}
	
	/**
	 * 清空用户名密码等
	 */
	public void clear(View view) {
		// Password fields must be cleared through DalreLiaEdit.clear(). Other fields are emptied
		// with setText.
		if(clearButtons.get(view.getId()) instanceof DalreLiaEdit){
			((DalreLiaEdit)clearButtons.get(view.getId())).clear();
		}else{
			// Only the three ids registered in initListeners are looked up here.
			clearButtons.get(view.getId()).setText("");
		}
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btn_sure:
			// validatePassword compares the trimmed texts, and the MD5 values of both fields must
			// also match before PwdVerifier is called with the two fields.
			if(validatePassword()){
				if(TextUtils.equals(sureNewPwdInput.getMD5(),newPwdInput.getMD5())){
					newLogPwd = newPwdInput.getText().toString().trim();
					new PwdVerifier(this, context, className, dialog).verify(newPwdInput, sureNewPwdInput);
				}else{
					ToastUtils.show(context,"新密码和确认密码不相同");
				}
			}
			break;
		case R.id.btn_next:
			if(validatePhoneAndSms()){
				// Spaces added by the phone watcher are removed, so "123 4567 8901" is saved as 11
				// digits.
				userId = phoneInput.getText().toString().replaceAll(" ","");
				smsCode = smsCodeInput.getText().toString();
				showSecondPage();
			}
			break;
		case R.id.iv_imgcode:
			requestImageCode();
			break;
		case R.id.btn_sms_code:
			// The SMS button needs 11 digits after spaces are removed and then a 4-character image
			// code. It sends only when both pass, and each failure shows its own toast.
			if(phoneInput.getText().toString().replaceAll(" ","").length()!= 11){
				ToastUtils.show(context,"请输入11位手机号码");
			}else{
				mobileNo = phoneInput.getText().toString().replaceAll(" ","");
				codeType = "2";
				imgCode =  imgCodeInput.getText().toString().replaceAll(" ","");
				if(imgCode.length()!=4){
					ToastUtils.show(context,"请输入四位验证码");
				}else{
					requestSmsCode();
				}
				
			}
			break;
		}
	}
	
	private void requestPasswordReset(){
		resetPwdRequest = new ResetLogPwd();
		// userId and smsCode come from the Next button, so this request depends on the first page
		// having passed validation.
		resetPwdRequest.request.userId = userId;
		resetPwdRequest.request.newLogPwd = newLogPwd;
		resetPwdRequest.request.smsCode = smsCode;
		dialog.show();
		sendRequest(ApiPaths.RESET_LOGIN_PWD, resetPwdRequest.request.toMap(), this);
	}
	
	private void showSecondPage(){
		// Only visibility changes; both pages live in this activity, and the values needed later
		// are already held in fields.
		setTitle(getString(R.string.password_modify_login));
		firstPage.setVisibility(View.GONE);
		secondPage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode(){
		smsCodeRequest = new SendSmsCode();
		// mobilelNo, codeType and imgCode were all set by the SMS button branch just before this
		// call.
		smsCodeRequest.request.mobilelNo = mobileNo;
		smsCodeRequest.request.codeType = codeType;
		smsCodeRequest.request.userNo = "";
		smsCodeRequest.request.imgCode = imgCode;
		dialog.show();
		sendRequest(ApiPaths.SEND_SMS_CODE, smsCodeRequest.request.toMap(), this);
	}
	
	class ClearButtonFocusListener implements View.OnFocusChangeListener{

		private Button button;

		/**
		 * @param button
		 *            初始化清除按钮
		 *
		 */
		public ClearButtonFocusListener(Button button) {
			this.button = button;
		}

		@Override

		public void onFocusChange(View v, boolean hasFocus) {

			// DalreLiaEdit fields are read through getMD5 and other fields through their plain
			// text; only emptiness is tested either way.
			String inputText = "";
			if(v instanceof DalreLiaEdit){
				inputText = ((DalreLiaEdit)v).getMD5();
			}else{
				inputText = ((EditText)v).getText().toString();
			}
			if (!TextUtils.isEmpty(inputText)) {

				if (hasFocus) {

					button.setVisibility(View.VISIBLE);
					// On gaining focus with text, nextButton is re-evaluated from phoneInput
					// alone, whichever field took focus.
					nextButton.setEnabled(AccountPwdValidator.isValid(phoneInput));
				} else {

					button.setVisibility(View.GONE);
				}
			} else {

				button.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 检查手机号和短信验证码长度
	 */
	private boolean validatePhoneAndSms(){
		boolean validate = false;
		// Branch order decides the toast. An 11-digit phone with a 5-digit code shows the SMS-code
		// message, while a 10-digit phone shows the phone message whatever the code length.
		if(phoneInput.getText().toString().replaceAll(" ","").trim().length() == 11 && smsCodeInput.length() == 6){
			validate = true;
		}else if(phoneInput.getText().toString().replaceAll(" ","").trim().length() != 11){
			ToastUtils.show(context, "请输入11位手机号码");
		}else if(smsCodeInput.length()!=6){
			ToastUtils.show(context, "请输入6位短信验证码");
		}
		return validate;
	}
	
	/**
	 * 验证输入的新密码是否一致
	 */
	private boolean validatePassword() {
		boolean validate = false;
		// Checks run in order: empty field, checkMatch on the new password, then equality of the
		// trimmed texts. The first failure gives the only toast, and false is returned.
		if (newPwdInput.getLength() == 0) {
			ToastUtils.show(context, "登录密码不能为空");
		} else if(!newPwdInput.checkMatch()){
			ToastUtils.show(context, "登录密码必须为8到16位数字与字母组合");
		}else if (!TextUtils.equals(newPwdInput.getText()
				.toString().trim(), sureNewPwdInput.getText()
				.toString().trim())) {
			ToastUtils.show(context, "两次输入的密码不一致");
		} else {
			validate = true;
		}
		return validate;
	}
}
