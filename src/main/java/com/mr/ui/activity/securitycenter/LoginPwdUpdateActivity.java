/*
 * Changes the login password using three secure input fields: old, new and confirmation. The Sure
 * button runs local checks and then PwdVerifier, which calls back onPasswordConfirmed with the new
 * and old values. Those values are stored and sent through requestPasswordUpdate, and onResponse
 * handles the reply. On success, the dialog's confirm button logs the user out and opens
 * LoginActivity.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.UpdateLogPwd;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SessionManager;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;

import org.json.JSONObject;

public class LoginPwdUpdateActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {

	private DalreLiaEdit oldPwdEdit;
	private DalreLiaEdit newPwdEdit;
	private DalreLiaEdit surePwdEdit;
	private Button sureButton;

	/**
	 * Set in onPasswordConfirmed and read by requestPasswordUpdate, which runs straight after.
	 */
	private String newLogPwd;
	private String oldLogPwd;

	private UpdateLogPwd updateLogPwdTrans;

	private MessageDialog successDialog;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_login_pwd_update);
		oldPwdEdit = (DalreLiaEdit) findView(R.id.pgedt_oldPwd);
		newPwdEdit = (DalreLiaEdit) findView(R.id.pgedt_newPwd);
		surePwdEdit = (DalreLiaEdit) findView(R.id.pgedt_surePwd);
		sureButton = (Button) findView(R.id.btn_sure);
		// All three fields get the same setup, matching the 16 upper bound checked in
		// checkAndVerifyPasswords.
		DalreLiaHelper.init(oldPwdEdit, 16, Boolean.TRUE);
		DalreLiaHelper.init(newPwdEdit, 16, Boolean.TRUE);
		DalreLiaHelper.init(surePwdEdit, 16, Boolean.TRUE);
	}

	@Override
	protected void initViews() {
		initBackButton();
		setTitleText("修改登录密码");
	}

	@Override
	protected void initListeners() {
		// The dialog is created once here; showSuccessDialog only sets its text and confirm
		// handler.
		successDialog = new MessageDialog(LoginPwdUpdateActivity.this, R.style.toast_dialog);
	}

	@Override
	protected void initExtras() {
		// Each watcher gets the same three fields, so editing any of them re-evaluates the Sure
		// button against all three.
		oldPwdEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, oldPwdEdit, newPwdEdit, surePwdEdit));
		newPwdEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, oldPwdEdit, newPwdEdit, surePwdEdit));
		surePwdEdit.addTextChangedListener(new ButtonStateWatcher(sureButton, oldPwdEdit, newPwdEdit, surePwdEdit));

		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAndVerifyPasswords();
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/**
	 * 校验密码输入后加密提交
	 */
	private void checkAndVerifyPasswords() {

		// The old password is checked only by length: lengths 7 and 17 are rejected, while 8
		// through 16 pass.
		if (oldPwdEdit.getLength() > 16 || oldPwdEdit.getLength() < 8) {
			ToastUtils.show(context, "登录密码必须为8到16位");
			return;
		}
		// The new password's rule is left to the field's checkMatch().
		if (!newPwdEdit.checkMatch()) {
			ToastUtils.show(context, "新登录密码必须为8到16位数字与字母组合");
			return;
		}

		// Fields are compared by their getMD5() values. On a mismatch only the confirmation is
		// cleared, so the user retypes just that field.
		if (!TextUtils.equals(newPwdEdit.getMD5(), surePwdEdit.getMD5())) {
			ToastUtils.show(context, "确认密码和新密码输入不一致");
			surePwdEdit.clear();
			return;
		}

		// An unchanged password clears all three fields and starts the entry over.
		if (TextUtils.equals(oldPwdEdit.getMD5(), newPwdEdit.getMD5())) {
			ToastUtils.show(context, "旧密码和新密码不能一样");
			oldPwdEdit.clear();
			newPwdEdit.clear();
			surePwdEdit.clear();
			return;
		}

		dialog.show();

		// The argument order (new, old) matches the callback parameters newPwdEditSign and
		// oldPwdEditSign.
		new PwdVerifier(this, this, className, dialog).verify(newPwdEdit, oldPwdEdit);
	}

	@Override
	public void onPasswordConfirmed(String newPwdEditSign, String oldPwdEditSign, String surePwdEditSign) {
		newLogPwd = newPwdEditSign;
		oldLogPwd = oldPwdEditSign;
		// The confirmation field is cleared once the verified values are stored, before the
		// request goes out.
		surePwdEdit.clear();
		requestPasswordUpdate();
	}

	/**
	 * 密码修改操作
	 */
	private void requestPasswordUpdate() {
		updateLogPwdTrans = new UpdateLogPwd();
		// userNo must be present in extras; this method does not check for it.
		updateLogPwdTrans.request.userNo = extras.getString("userNo");
		updateLogPwdTrans.request.oldLogPwd = oldLogPwd;
		updateLogPwdTrans.request.newLogPwd = newLogPwd;
		sendRequest(ApiPaths.UPDATE_LOGIN_PWD_URL, updateLogPwdTrans.request.toMap(), this);
	}

	/**
	 * 密码修改请求回调处理
	 */
	private void showSuccessDialog() {

		successDialog.messageView.setText("提交成功！");

		// 弹框
		successDialog.show();
		// The listener is attached after show(), which still works because a click can only come
		// later.
		successDialog.confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				oldPwdEdit.clear();
				newPwdEdit.clear();
				surePwdEdit.clear();
				successDialog.dismiss();

				// 退出
				SharedPrefs.put(LoginPwdUpdateActivity.this, "isLogined", false);
				// extras is emptied and reused to tell LoginActivity the user logged off. The
				// login flag and the session are also reset, so the old login no longer holds.
				extras.clear();
				extras.putString("loginFrom", "logoff");
				ActivityNavigator.start(context, LoginActivity.class, null, extras);
				SessionManager.getInstance().clear();

			}
		});

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// The same rule as elsewhere applies: a true from handleReturnCode only dismisses the
		// progress dialog.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
		} else {
			switch (serviceType) {
				case "UpdateLogPwd":
					dialog.dismiss();
					if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
						showSuccessDialog();
					} else if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "URM20048")) {
						updateLogPwdTrans.response.parseResponseParams(response);
						ToastUtils.show(context, "登录密码验证错误,还剩余" + updateLogPwdTrans.response.leftTryTime + "次机会.");
					} else {
						ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// Errors only close the progress dialog; the typed fields stay as they were.
		dialog.dismiss();
	}


}
