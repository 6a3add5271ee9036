/*
 * Runs one password screen in four modes chosen by the codeFlag extra: changing the login or pay
 * password, and resetting the pay or login password. fillData picks the title, visible rows, step
 * markers and secure-field limits for the mode, and every text watcher calls updateButtons to
 * enable the confirm and SMS buttons from the current inputs. The captcha image is requested as
 * soon as the views are bound, and the SMS button sends the captcha text with the phone number. A
 * successful send starts a countdown driven by handleMessage2. submit validates the inputs and
 * hands the new password to PwdVerifier, whose callback sends the reset request; onResponse routes
 * each reply by service type.
 */
package com.mr.ui.activity.password;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.mr.ui.dialog.ErrorDialog;
import com.mr.ui.view.CircleProgressBarView;
import com.mr.utils.codec.Base64Utils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;

import org.json.JSONObject;

/**
 * 类：设置登录密码 <br/>
 * 功能 1、修改登录密码 2、修改支付密码 3、忘记支付密码 4、忘记登录密码 <br/>
 * 包名：com.mr.ui.activity.password <br/>
 */
public class UpdatePwdActivity extends CommonBaseActivity implements
		PayPasswordCallback, IRequestListener {

	private LinearLayout llyPhoneNum;
	private LinearLayout llyOldPwd;
	private LinearLayout llySmsCode;
	private Button btnSure;
	EditText edtPhoneNum;
	private EditText edtSmsCode;
	private DalreLiaEdit edtOldPwd;
	private DalreLiaEdit edtNewPwd;
	private DalreLiaEdit edtSurePwd;
	private String oldPwd;
	private String newPwd;
	private String surePwd;
	private String smsCode;
	String phoneNum;
	/**
	 * Recomputed by updateButtons on every edit; submit does not read it.
	 */
	private boolean canSubmit;
	private SendSmsCode sendSmsCode;
	private Button btnSmsCode;
	private CircleProgressBarView progressSmsCode;
	/**
	 * Set once in fillData and read by every updateButtons call. Both switch on it, so a null
	 * value throws NullPointerException.
	 */
	private String codeFlag;
	private ResetLogPwd resetLogPwd;
	ErrorDialog errorDialog;
	/**
	 * Step markers whose visibility fillData sets per mode.
	 */
	private View step0;
	private View step1;
	private View step2;
	private View step3;
	private ImageView ivImgCode;
	private GetImageCode getImageCode;
	EditText etImgCode;
	String imgCode;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_set_loginpwd);
		btnSure = (Button) findView(R.id.sure);

		step0 = findView(R.id.v_0);
		step1 = findView(R.id.v_1);
		step2 = findView(R.id.v_2);
		step3 = findView(R.id.v_3);
		edtPhoneNum = (EditText) findView(R.id.edt_phoneNum);
		edtSmsCode = (EditText) findView(R.id.edt_smsCode);
		btnSmsCode = (Button) findView(R.id.btn_smsCode);
		progressSmsCode = (CircleProgressBarView) findView(R.id.progressbar_smsCode);

		edtOldPwd = (DalreLiaEdit) findView(R.id.edt_oldPwd);
		edtNewPwd = (DalreLiaEdit) findView(R.id.edt_newPwd);
		edtSurePwd = (DalreLiaEdit) findView(R.id.edt_surePwd);

		llyOldPwd = (LinearLayout) findView(R.id.lly_oldPwd);
		llySmsCode = (LinearLayout) findView(R.id.lly_smsCode);
		llyPhoneNum = (LinearLayout) findView(R.id.lly_phoneNum);

		initProgressColors();
		
		etImgCode = (EditText) findView(R.id.et_imgcode);
		ivImgCode = (ImageView) findView(R.id.iv_imgcode);
		// Requested as soon as the views exist; the GetImageCode branch of onResponse decodes the
		// reply into ivImgCode.
		requestImageCode();
	}

	/**请求图片验证码*/
	private void requestImageCode() {
		dialog.show();
		// A new GetImageCode is made per request, so onResponse parses into the model of the most
		// recent request.
		getImageCode = new GetImageCode();
		sendRequest(ApiPaths.imageCode, getImageCode.request.toMap(), this);
	}
	
	/**
	 * This is not registered in initListeners, so tapping the image refreshes the captcha only if
	 * the layout wires it.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_imgcode:
			requestImageCode();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		fillData();
	}

	private void initProgressColors() {
		progressSmsCode.setmBackgroudColor(getResources().getColor(
				R.color.main_blue_color));
		progressSmsCode.setmColor(getResources().getColor(R.color.white));
		progressSmsCode.setmTextColor(getResources().getColor(R.color.black));
	}

	private void fillData() {

		errorDialog = new ErrorDialog(this, R.style.toast_dialog);
		// 获取提交的标记，修改登录密码、支付密码、忘记登录密码、忘记支付密码
		codeFlag = extras.getString("codeFlag");

		// Strings outside the four cases match nothing, leaving every row as the layout defines it
		// and the title unset.
		switch (codeFlag) {
		case "updateLoginPwd":
			setTitleText("修改登录密码");
			llySmsCode.setVisibility(View.GONE);
			llyPhoneNum.setVisibility(View.GONE);
			llyOldPwd.setVisibility(View.VISIBLE);

			step0.setVisibility(View.GONE);
			step1.setVisibility(View.GONE);
			step2.setVisibility(View.GONE);
			// Both change modes show only step3 and never call DalreLiaHelper.init on the secure
			// fields.
			step3.setVisibility(View.VISIBLE);
			break;

		case "updatePayPwd":
			setTitleText("修改支付密码");
			llySmsCode.setVisibility(View.GONE);
			llyPhoneNum.setVisibility(View.GONE);
			llyOldPwd.setVisibility(View.VISIBLE);

			step0.setVisibility(View.GONE);
			step1.setVisibility(View.GONE);
			step2.setVisibility(View.GONE);
			step3.setVisibility(View.VISIBLE);
			break;

		case "resetPayPwd":
			setTitleText("忘记支付密码");
			llySmsCode.setVisibility(View.VISIBLE);
			llyPhoneNum.setVisibility(View.GONE);
			llyOldPwd.setVisibility(View.GONE);

			// Pay-password reset configures all three secure fields with 6 and false. Login reset
			// below uses 16, passing true only for the new and confirm fields.
			DalreLiaHelper.init(edtOldPwd, 6, false);
			DalreLiaHelper.init(edtNewPwd, 6, false);
			DalreLiaHelper.init(edtSurePwd, 6, false);

			// resetPayPwd shows step0 and step2; resetLoginPwd shows step1 and step2.
			step0.setVisibility(View.VISIBLE);
			step1.setVisibility(View.GONE);
			step2.setVisibility(View.VISIBLE);
			step3.setVisibility(View.GONE);
			break;

		case "resetLoginPwd":
			setTitleText("忘记登录密码");
			llySmsCode.setVisibility(View.VISIBLE);
			llyPhoneNum.setVisibility(View.VISIBLE);
			llyOldPwd.setVisibility(View.GONE);

			DalreLiaHelper.init(edtOldPwd, 16, false);
			DalreLiaHelper.init(edtNewPwd, 16, true);
			DalreLiaHelper.init(edtSurePwd, 16, true);

			step0.setVisibility(View.GONE);
			step1.setVisibility(View.VISIBLE);
			step2.setVisibility(View.VISIBLE);
			step3.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	protected void initListeners() {
		
		// All six watchers only call updateButtons after each edit, so button state follows every
		// keystroke in any field.
		edtPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				updateButtons();
			}
		});
		
		edtSmsCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				updateButtons();
			}
		});
		
		edtOldPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateButtons();
			}
		});

		edtNewPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateButtons();
			}
		});
		
		etImgCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateButtons();
			}
		});

		edtSurePwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateButtons();
			}
		});

		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		btnSmsCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				requestSmsCode();
			}
		});
	}

	/** 单独请求短信验证码，用于忘记支付／登录密码 */
	final void requestSmsCode() {

		// The phone number comes from the phoneNum field, not from edtPhoneNum, so it holds the
		// value last stored by updateButtons or submit. The image code is trimmed before sending.
		imgCode = etImgCode.getText().toString().trim();
		sendSmsCode = new SendSmsCode();
		sendSmsCode.request.mobilelNo = phoneNum;
		// codeType is the fixed value 2, and userNo is sent empty.
		sendSmsCode.request.codeType = "2";
		sendSmsCode.request.userNo = "";
		sendSmsCode.request.imgCode = imgCode;
		dialog.show();
		sendRequest(ApiPaths.sendSmsCode, sendSmsCode.request.toMap(), this);
	}

	/** 确认 */
	final void submit() {
		// The same checks run in every mode: phone length exactly 11, a non-empty new password, an
		// SMS code of exactly 6 characters, matching MD5 digests of the new and confirm fields,
		// and checkMatch on the new field. Each failing check shows a toast and stops; only a
		// mismatch also clears the confirm field.
		phoneNum = edtPhoneNum.getText().toString();
		if (phoneNum.length() != 11) {
			ToastUtils.show(context, "请输入11位手机号码");
			return;
		}
		// 新密码
		if (edtNewPwd.getLength() == 0) {
			ToastUtils.show(context, "登录密码不能为空");
			return;
		}
		// 验证码
		smsCode = edtSmsCode.getText().toString();
		if (smsCode.length() != 6) {
			ToastUtils.show(context, "请输入6位短信验证码");
			return;
		}
		// 新密码
		newPwd = edtNewPwd.getMD5();
		surePwd = edtSurePwd.getMD5();

		// Example: if new and confirm are typed differently, their digests differ, so the toast
		// shows and edtSurePwd is cleared, and only the confirmation has to be retyped.
		if (!TextUtils.equals(newPwd, surePwd)) {
			ToastUtils.show(context, "两次输入密码不相同");
			edtSurePwd.clear();
			return;
		}
		if (!edtNewPwd.checkMatch()) {
			ToastUtils.show(context, "登录密码必须为8到16位数字与字母组合");
			return;
		}
		
		dialog.show();
		// The dialog stays open through verification and the reset request; it is closed in the
		// ResetLogPwd branch of onResponse or in onErrorResponse. The confirm field is cleared
		// before verification starts.
		edtSurePwd.clear();
		// Encryption finishes asynchronously; its result comes back through onPasswordConfirmed, which
		// sends the reset request.
		new PwdVerifier(this, context, className, dialog).verify(edtNewPwd);
	}

	/** 根据输入状态更新按钮状态 */
	final void updateButtons() {
		switch (codeFlag) {
		// 修改登录密码
		case "updateLoginPwd":
			// Change modes need old, new and confirm text to be non-empty; the phone and SMS
			// fields play no part.
			oldPwd = edtOldPwd.getText().toString().trim();
			newPwd = edtNewPwd.getText().toString().trim();
			surePwd = edtSurePwd.getText().toString().trim();
			canSubmit = !(StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(surePwd));
			setSureEnabled(canSubmit);
			break;
		// 修改支付密码
		case "updatePayPwd":
			oldPwd = edtOldPwd.getText().toString().trim();
			newPwd = edtNewPwd.getText().toString().trim();
			surePwd = edtSurePwd.getText().toString().trim();
			canSubmit = !(StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(surePwd));
			setSureEnabled(canSubmit);
			break;
		// 忘记支付密码
		case "resetPayPwd":
			// phoneNum is not re-read here. The SMS button is enabled from the value already
			// stored, and the confirm button also requires it.
			smsCode = edtSmsCode.getText().toString().trim();
			newPwd = edtNewPwd.getText().toString().trim();
			surePwd = edtSurePwd.getText().toString().trim();
			canSubmit = !(StringUtils.isEmpty(smsCode)
					|| StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(surePwd) ||StringUtils.isEmpty(phoneNum));
			setSureEnabled(canSubmit);
			setSmsEnabled(!StringUtils.isEmpty(phoneNum));
			break;
		// 忘记登录密码
		case "resetLoginPwd":
			// Login reset refreshes phoneNum from its field and gates the SMS button on it, but
			// the confirm button depends only on the SMS code and the two new-password fields.
			phoneNum = edtPhoneNum.getText().toString().trim();
			smsCode = edtSmsCode.getText().toString().trim();
			newPwd = edtNewPwd.getText().toString().trim();
			surePwd = edtSurePwd.getText().toString().trim();
			canSubmit = !(StringUtils.isEmpty(smsCode)
					|| StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(surePwd));
			setSureEnabled(canSubmit);
			setSmsEnabled(!StringUtils.isEmpty(phoneNum));
			break;
		}
	}

	private void setSureEnabled(boolean enable) {
		if (enable) {
			btnSure.setEnabled(true);
		} else {
			btnSure.setEnabled(false);
		}
	}

	private void setSmsEnabled(boolean enable) {
		if (enable) {
			btnSmsCode.setEnabled(true);
		} else {
			btnSmsCode.setEnabled(false);
		}
	}

	/**
	 * resendDuration is declared first, so resendCountdown starts at 60 when the fields
	 * initialize.
	 */
	private final int resendDuration = 60;
	private int resendCountdown = resendDuration;

	@Override
	protected void handleMessage2(Message msg) {
		switch (msg.what) {
		// 短信验证码重发倒计时
		case 69905:
			Log.i(className, "reSendTime==" + resendCountdown);
			// Trace from 60: each tick sets progress to 60 minus the count, schedules the next
			// tick after 1000 ms and decrements. The tick at 1 sets progress to 59. The next tick,
			// at 0, restores the SMS button, hides the progress view and schedules nothing, ending
			// at -1.
			if (resendCountdown <= 0) {
				btnSmsCode.setVisibility(View.VISIBLE);
				progressSmsCode.setVisibility(View.GONE);
			} else {
				progressSmsCode.setProgressNotInUiThread(resendDuration
						- resendCountdown);
				mainHandler.sendEmptyMessageDelayed(69905, 1000);
			}
			resendCountdown--;
			break;
		}
	}

	@Override
	public void onPasswordConfirmed(String password, String second, String third) {
		// The verifier's result replaces the digest stored by submit; the second and third values
		// are ignored.
		this.newPwd = password;
		requestResetLogPwd();
	}

	/** 重置登录密码 */
	private void requestResetLogPwd() {
		// Sends phoneNum as the user id together with the SMS code from the last submit. No dialog
		// is shown here because submit already opened it.
		resetLogPwd = new ResetLogPwd();
		resetLogPwd.request.userId = phoneNum;
		resetLogPwd.request.newLogPwd = newPwd;
		resetLogPwd.request.smsCode = smsCode;
		sendRequest(ApiPaths.resetLogPwd, resetLogPwd.request.toMap(), this);
	}

	private void showSuccessDialog() {
		errorDialog.messageText.setText("登录密码设置成功！");
		errorDialog.show();
		errorDialog.confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onResponse(String serviceType, JSONObject response,
			String url) {
		switch (serviceType) {
		case "GetImageCode":
			getImageCode.response.parseResponseParams(response);
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				try {
					// Any exception while decoding is printed, and the previous image stays. Bytes
					// that BitmapFactory cannot decode give null, which clears the image.
					byte[] imgBytes = Base64Utils.decode(getImageCode.response.imData);
					Bitmap bitmap = BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
					ivImgCode.setImageBitmap(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
			
		case "SendSmsCode":
			// Only the shared response code is checked here; the reply body is not parsed.
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				ToastUtils.show(context, "短信验证码发送成功");
				btnSmsCode.setVisibility(View.GONE);
				progressSmsCode.setVisibility(View.VISIBLE);
				// Resetting the count before the first message restarts a full 60-tick countdown
				// even after an earlier one finished.
				resendCountdown = resendDuration;
				mainHandler.sendEmptyMessage(69905);
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
			
		case "ResetLogPwd":
			if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
				// Success shows the dialog whose confirm button finishes the activity.
				showSuccessDialog();
			} else {
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			dialog.dismiss();
			break;
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error,
			String url) {
		// Errors only close the dialog; the buttons and the countdown are left as they were.
		dialog.dismiss();
	}
}
