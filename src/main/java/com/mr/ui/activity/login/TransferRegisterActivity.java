/*
 * Moves an old card package onto a newly registered account: the screen loads an image code on
 * start, sends an SMS code once the phone number and image code pass local checks, then on Next
 * verifies the password and chains three server calls. Every response arrives in onResponse, which
 * dispatches on the service type. NewRegister with MCA00000 triggers UserLogin, UserLogin with
 * MCA00000 triggers OKCrdPkg, and OKCrdPkg with MCA00000 opens TransferResultActivity. Phone
 * number, password, user number and old package id are kept in fields between these steps, and the
 * progress dialog stays up across the chain until a final or failing response dismisses it.
 */
package com.mr.ui.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.GetImageCode;
import com.mr.model.NewRegister;
import com.mr.model.OKCrdPkg;
import com.mr.model.SendSmsCode;
import com.mr.model.UserLogin;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.image.BitmapUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;
import com.mr.utils.text.AccountValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.mr.utils.EditTextUtils;

public class TransferRegisterActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {

	private EditText				registerNameEdit;
	private Button					registerNameClearButton;
	private DalreLiaEdit			passwordEdit;
	private Button					passwordClearButton;
	private EditText				imgCodeEdit;
	private ImageView				imgCodeView;
	private EditText				smsCodeEdit;
	private TextView				getSmsCodeView;
	private Button					nextButton;
	private TextView				newAccountLoginView;
	/**
	 * Runs for 60 000 ms with a 1000 ms tick, which is sixty one-second steps shown on the
	 * get-SMS-code view.
	 */
	private SmsCountDownTimer		smsCountDown;
	/**
	 * Maps each clear button's view id to the field it empties; clear(View) looks the field up by
	 * that id.
	 */
	private Map<Integer, EditText>	clearTargets;

	/**
	 * Captured when the SMS code is requested and reused unchanged for register, login and the
	 * userId handed to the result screen, so later edits to the name field are not picked up.
	 */
	private String					phoneNumber;
	private String					imgCode;
	private String					password;
	/**
	 * Filled from the UserLogin response and sent with the card package transfer.
	 */
	private String					userNo;
	/**
	 * Id of the package to move, read from the launching extras with an empty-string default.
	 */
	private String					oldCrdPkgId;

	private GetImageCode			imageCodeRequest;
	private SendSmsCode				smsCodeRequest;
	private NewRegister				registerRequest;
	private UserLogin				loginRequest;
	private OKCrdPkg				crdPkgRequest;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transfer_register);

		registerNameEdit = (EditText) findView(R.id.et_register_name);
		registerNameClearButton = (Button) findView(R.id.btn_register_name_clear);
		passwordEdit = (DalreLiaEdit) findView(R.id.pget_login_password);
		passwordClearButton = (Button) findView(R.id.btn_login_pwd_clear);
		imgCodeEdit = (EditText) findView(R.id.et_imgcode);
		imgCodeView = (ImageView) findView(R.id.iv_imgcode);
		smsCodeEdit = (EditText) findView(R.id.et_sms_code);
		getSmsCodeView = (TextView) findView(R.id.tv_get_sms_code);
		nextButton = (Button) findView(R.id.btn_next);
		newAccountLoginView = (TextView) findView(R.id.tv_new_account_login);

		clearTargets = new HashMap<Integer, EditText>(2);
		clearTargets.put(R.id.btn_register_name_clear, registerNameEdit);
		clearTargets.put(R.id.btn_login_pwd_clear, passwordEdit);

		DalreLiaHelper.init(passwordEdit, 16, false);

		smsCountDown = new SmsCountDownTimer(getSmsCodeView, 60 * 1000, 1000);
	}

	@Override
	protected void initViews() {
		setTitleText(getString(R.string.title_old_account_transfer));
		initBackButton();
	}

	@Override
	protected void initListeners() {
		SpannableString span = new SpannableString(newAccountLoginView.getText().toString().trim());
		// Colours the first ten characters, indices 0 to 9, of the trimmed link text.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_word_medium)), 0, 10,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		newAccountLoginView.setText(span);

		EditTextUtils.formatPhoneInput(registerNameEdit);

		// The image code is fetched as soon as the screen is set up, since the SMS step requires a
		// 4-character image code typed from it.
		requestImageCode();

		oldCrdPkgId = extras.getString("oldCrdPkgId", "");
	}

	@Override
	protected void initExtras() {
		registerNameEdit.setOnFocusChangeListener(new ButtonFocusListener(registerNameClearButton));
		passwordEdit.setOnFocusChangeListener(new ButtonFocusListener(passwordClearButton));

		registerNameEdit.addTextChangedListener(new ButtonStateWatcher(registerNameClearButton, nextButton, passwordEdit,
				imgCodeEdit, smsCodeEdit));
		passwordEdit.addTextChangedListener(new ButtonStateWatcher(passwordClearButton, nextButton, registerNameEdit,
				imgCodeEdit, smsCodeEdit));
		imgCodeEdit.addTextChangedListener(new ButtonStateWatcher(nextButton, registerNameEdit, passwordEdit,
				smsCodeEdit, imgCodeEdit));
		smsCodeEdit.addTextChangedListener(new ButtonStateWatcher(nextButton, registerNameEdit, passwordEdit, imgCodeEdit,
				smsCodeEdit));
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// Before any per-service handling, the shared return code in responseCommon is passed to
		// ResponseChecker; when it returns true the dialog is closed and nothing else runs for
		// this response.
		if (ResponseChecker.handleReturnCode(context,MR_ApplicationController.responseCommon.getReturnCode(),extras)) {
			dialog.dismiss();
			return;
		}

		switch (serviceType) {
			//图片验证码
			case "GetImageCode":
				imageCodeRequest.response.parseResponseParams(response);

				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					// Flag 0 is Base64.DEFAULT; the decoded bytes become the bitmap shown in the
					// image-code view.
					byte[] input = Base64.decode(imageCodeRequest.response.imData, 0);
					Bitmap b = BitmapUtils.fromBytes(input);
					imgCodeView.setImageBitmap(b);
				}
				else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}

				dialog.dismiss();
				break;

			//手机验证码
			case "SendSmsCode":
				smsCodeRequest.response.parseResponseParams(response);

				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					ToastUtils.show(context, getString(R.string.receive_sms_success));
				}
				else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}

				dialog.dismiss();
				break;

			//注册
			case "NewRegister":
				registerRequest.response.parseResponseParams(response);

				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					// The name, image-code and SMS-code fields are emptied, and the dialog is left
					// open because login follows with the same phoneNumber and password.
					registerNameEdit.setText("");
					imgCodeEdit.setText("");
					smsCodeEdit.setText("");

					requestUserLogin();
				}
				else if (TextUtils.equals("URM21031", MR_ApplicationController.responseCommon.getReturnCode())) {
					// For URM21031 only the image and SMS codes are cleared, so the phone number
					// and password stay in place for another attempt.
					imgCodeEdit.setText("");
					smsCodeEdit.setText("");

					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					dialog.dismiss();
				}
				else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					dialog.dismiss();
				}

				break;

			//登录
			case "UserLogin":
				loginRequest.response.parseResponseParams(response);

				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					userNo = loginRequest.response.userNo;

					// The dialog stays shown while the card package request runs, since neither
					// this path nor requestCardPackage dismisses or reopens it.
					requestCardPackage();
				}
				else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					dialog.dismiss();
				}
				break;

			//转移卡包
			case "OKCrdPkg":
				crdPkgRequest.response.parseResponseParams(response);

				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					// The result screen masks this phone number into its message; the other extras
					// pass through as received.
					extras.putString("userId", phoneNumber);
					ActivityNavigator.start(context, TransferResultActivity.class, "",extras);
				}
				else {
					ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
				}

				dialog.dismiss();
				break;

			default:
				break;
		}
	}

	/**
	 * 请求将旧卡包转移到新账户
	 */
	private void requestCardPackage() {
		// Reached only from a UserLogin response with MCA00000, so userNo has just been set;
		// oldCrdPkgId comes from the launch extras.
		crdPkgRequest = new OKCrdPkg();
		crdPkgRequest.request.userNo = userNo;
		crdPkgRequest.request.oldCrdPkgId = oldCrdPkgId;
		sendRequest(ApiPaths.OK_CRD_PKG, crdPkgRequest.request.toMap(), this);
	}

	@Override
	public void onPasswordConfirmed(String password, String second, String third) {
		// Stored so that registration and the login that follows it send the same password.
		this.password = password;

		//NewRegister request
		requestNewRegister();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				// Next does not register directly: PwdVerifier checks the password field and is
				// given this activity, a PayPasswordCallback, while registration itself starts in
				// onPasswordConfirmed.
				new PwdVerifier(this, context, className, dialog).verify(passwordEdit);
				break;

			case R.id.tv_get_sms_code:
				// Spaces are stripped from both values before they are validated and sent.
				phoneNumber = registerNameEdit.getText().toString().replaceAll(" ", "");
				imgCode = imgCodeEdit.getText().toString().replaceAll(" ", "");

				if (!AccountValidator.isPhoneNumber(phoneNumber)) {
					ToastUtils.show(context, "请输入11位手机号码");
					return;
				}

				if (imgCode.length() != 4) {
					ToastUtils.show(context, "请输入4位验证码");
					return;
				}

				// The countdown starts only after both checks pass and before the request is sent;
				// a failing check returns with no request and no countdown.
				smsCountDown.start();
				requestSmsCode();
				break;

			case R.id.iv_imgcode:
				requestImageCode();
				break;

			case R.id.tv_new_account_login:
				ActivityNavigator.start(context, OldAccountTransferActivity.class, "", extras);
				// Result 104 is set here, distinct from the 103 that onActivityResult passes on.
				setResult(104);
				finish();
				break;

			default:
				break;
		}
	}

	public void clear(View v) {
		// Only the two ids put into clearTargets in initData are handled; the password field is a
		// DalreLiaEdit and is emptied through its own clear() instead of setText.
		if (clearTargets.get(v.getId()) instanceof DalreLiaEdit) {
			((DalreLiaEdit) clearTargets.get(v.getId())).clear();
		}
		else {
			clearTargets.get(v.getId()).setText("");
		}
	}

	// 请求图片验证码
	private void requestImageCode() {
		imageCodeRequest = new GetImageCode();
		sendRequest(ApiPaths.GET_IMAGE_CODE, imageCodeRequest.request.toMap(), this);
		dialog.show();
	}

	// 发送短信验证码
	private void requestSmsCode() {
		smsCodeRequest = new SendSmsCode();
		smsCodeRequest.request.mobilelNo = phoneNumber;
		smsCodeRequest.request.codeType = "1";
		smsCodeRequest.request.userNo = "";
		smsCodeRequest.request.imgCode = imgCode;
		sendRequest(ApiPaths.SEND_SMS_CODE, smsCodeRequest.request.toMap(), this);
		dialog.show();
	}

	private void requestNewRegister() {
		registerRequest = new NewRegister();
		registerRequest.request.userId = phoneNumber;
		// The SMS code is read from the field at this point, while the user id is the phoneNumber
		// captured at the SMS step.
		registerRequest.request.smsCode = smsCodeEdit.getText().toString().replaceAll(" ", "");
		registerRequest.request.logPwd = password;
		sendRequest(ApiPaths.NEW_REGISTER, registerRequest.request.toMap(), this);
		dialog.show();
	}

	private void requestUserLogin() {
		loginRequest = new UserLogin();
		loginRequest.request.userId = phoneNumber;
		loginRequest.request.logPwd = password;
		// logTyp is MBL for a phone number, EML for an email and left unset otherwise; phoneNumber
		// already passed isPhoneNumber when the SMS code was requested, so MBL is the usual
		// branch.
		if (AccountValidator.isPhoneNumber(phoneNumber)) {
			loginRequest.request.logTyp = "MBL";
		}
		else if (AccountValidator.isEmail(phoneNumber)) {
			loginRequest.request.logTyp = "EML";
		}
		loginRequest.request.gestureFlg = "1";
		// The JPush registration id of this device is sent along with the login.
		loginRequest.request.registerId = JPushInterface.getRegistrationID(context);
		// No dialog.show here: the dialog opened for NewRegister is still up.
		sendRequest(ApiPaths.USER_LOGIN, loginRequest.request.toMap(), this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
			// 103 is what TransferResultActivity sets when it was not opened from CrdPkgList;
			// passing it back and finishing closes this screen as well.
			case 103:
				setResult(resultCode);
				finish();
				break;

			default:
				break;
		}
	}
}
