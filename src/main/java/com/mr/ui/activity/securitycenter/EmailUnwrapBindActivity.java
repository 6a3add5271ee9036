/*
 * Runs a two-tab screen for the bound email: the left tab replaces the current email with a new
 * one, and the right tab unbinds it. The Next button checks the active tab's input and then hands
 * the pay-password field to PwdVerifier. On success, PwdVerifier calls back onPasswordConfirmed,
 * which reads currentTab again to choose between sendUpdateRequest and sendUnbindRequest. Server
 * replies return through onResponse, which branches on serviceType. The unbind success dialog is
 * built ahead of time in initListeners and is only shown once an unbind succeeds.
 */
package com.mr.ui.activity.securitycenter;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.UnBindEmailTrans;
import com.mr.model.UpdateBindEmailTrans;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.viewhelper.AccountPwdValidator;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.DalreLiaHelper;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.mr.utils.text.AccountValidator;

/**
 * 安全中心解绑邮箱绑定新邮箱
 * 
 */
public class EmailUnwrapBindActivity extends CommonBaseActivity implements PayPasswordCallback,IRequestListener {

	/**
	 * Because these are final ints with constant initializers, Java treats them as constant
	 * variables, so they can be used as case labels in the switches below.
	 */
	private final int leftTabType = 1;
	private final int rightTabType = 2;
	private LinearLayout leftTabLayout;
	private LinearLayout rightTabLayout;
	private TextView leftTitleText;
	private TextView rightTitleText;
	private View leftIndicatorView;

	/**
	 * Picks which request onPasswordConfirmed sends. Only selectTab changes it.
	 */
	private int currentTab = leftTabType;

	private DalreLiaEdit payPwdEdit;
	private DalreLiaEdit unwrapPayPwdEdit;
	private EditText newEmailEdit;
	private Button oldEmailClearButton;
	private Button newEmailClearButton;
	private Button payPwdClearButton;
	private Button unwrapPayPwdClearButton;

	private Button nextButton;

	/**
	 * Maps a clicked view's id to the field that clear(View) empties; an id with no entry makes
	 * that call do nothing.
	 */
	private Map<Integer, EditText> clearTargetMap;

	private TextView oldEmailText;

	private TextView unbindEmailText;

	/**
	 * A new transaction object is created for each request and kept here until the next one
	 * replaces it.
	 */
	private UnBindEmailTrans unbindEmailTrans;

	/**
	 * Only exists after showUnbindSuccessDialog has run, which initListeners does only when extras
	 * is non-null.
	 */
	private MessageDialog unbindSuccessDialog;

	private UpdateBindEmailTrans updateEmailTrans;
	
	

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_security_email_bind_unwrap);
	}

	@Override
	protected void initViews() {
		initBackButton();
		setTitleText("绑定邮箱");

		// left
		leftTabLayout = (LinearLayout) findView(R.id.login_linear_left);
		rightTabLayout = (LinearLayout) findView(R.id.unwrap_linear_right);

		leftTitleText = (TextView) findView(R.id.login_title_left_text);
		rightTitleText = (TextView) findView(R.id.login_title_right_text);
		leftIndicatorView = findView(R.id.v_left);

		oldEmailText = (TextView) findView(R.id.edt_emailOldL);
		newEmailEdit = (EditText) findView(R.id.edt_email_new);
		unbindEmailText = (TextView) findView(R.id.mobile_number_input);
		payPwdEdit = (DalreLiaEdit) findView(R.id.pge_payPwd);
		unwrapPayPwdEdit = (DalreLiaEdit) findView(R.id.pge_unwrapPayPwd);

		oldEmailClearButton = (Button) findView(R.id.btn_emailOldClearL);
		newEmailClearButton = (Button) findView(R.id.btn_emailNewClear);
		payPwdClearButton = (Button) findView(R.id.btn_emailPayPwdClear);
		unwrapPayPwdClearButton = (Button) findView(R.id.btn_unwrapEmailPayPwdClear);

		nextButton = (Button) findView(R.id.mobile_next);

		DalreLiaHelper.init(payPwdEdit, Boolean.FALSE, 6, true);
		DalreLiaHelper.init(unwrapPayPwdEdit, Boolean.FALSE, 6, true);

		// clear
		clearTargetMap = new HashMap<Integer, EditText>(3);
		clearTargetMap.put(R.id.btn_emailNewClear, newEmailEdit);
		clearTargetMap.put(R.id.btn_emailPayPwdClear, payPwdEdit);
		clearTargetMap.put(R.id.pge_unwrapPayPwd, newEmailEdit);
	}

	@Override
	protected void initListeners() {
		// Both the read-only old-email label and the unbind-tab label show the same email passed
		// in through extras; with no extras they stay empty.
		if(extras != null){
			oldEmailText.setText(extras.getString("email", ""));
			unbindEmailText.setText(extras.getString("email", ""));
			// Despite its name, this call only builds the dialog and its confirm handler;
			// onResponse shows it after a successful unbind.
			showUnbindSuccessDialog();
		}
	}

	@Override
	protected void initExtras() {

		// left
		newEmailEdit.addTextChangedListener(new ButtonStateWatcher(newEmailClearButton, nextButton, newEmailEdit, payPwdEdit));
		payPwdEdit.addTextChangedListener(new ButtonStateWatcher(payPwdClearButton, nextButton, newEmailEdit, payPwdEdit));

		unwrapPayPwdEdit.addTextChangedListener(new ButtonStateWatcher(unwrapPayPwdClearButton, nextButton, unwrapPayPwdEdit));

		// focus
		newEmailEdit.setOnFocusChangeListener(new ButtonFocusListener(newEmailClearButton, nextButton, newEmailEdit, payPwdEdit));
		payPwdEdit.setOnFocusChangeListener(new ButtonFocusListener(payPwdClearButton, nextButton, newEmailEdit, payPwdEdit));

		unwrapPayPwdEdit.setOnFocusChangeListener(new ButtonFocusListener(unwrapPayPwdClearButton, nextButton, unwrapPayPwdEdit));

		// This clear button is wired directly here, while the others are meant to go through
		// clear(View) and clearTargetMap.
		unwrapPayPwdClearButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unwrapPayPwdEdit.clear();
			}
		});

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	/**
	 * Layout click handler for the two tabs and the next button. Next checks the current tab's
	 * input first. A toast followed by break stops the flow before password verification.
	 * PwdVerifier reports back through onPasswordConfirmed.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.login_title_left_linear:
				selectTab(leftTabType);
				break;
			case R.id.login_title_right_linear:
				selectTab(rightTabType);
				break;
			case R.id.mobile_next:
				switch (currentTab) {
					case leftTabType:
						// email-check
						if (!AccountValidator.isEmail(newEmailEdit.getText().toString())) {
							ToastUtils.show(context, "请输入有效邮箱");
							break;
						}

						if (TextUtils.equals(newEmailEdit.getText().toString(), oldEmailText.getText().toString())) {
							ToastUtils.show(context, "新邮箱不能与原邮箱相同!");
							break;
						}

						// No request is sent here. A successful verification arrives later in
						// onPasswordConfirmed.
						new PwdVerifier(this,context,className,dialog).verify(payPwdEdit);

						break;
					case rightTabType:
						// email-check
						if (!AccountValidator.isEmail(unbindEmailText.getText().toString())) {
							ToastUtils.show(context, "请输入有效邮箱");
							break;
						}
						new PwdVerifier(this,context,className,dialog).verify(unwrapPayPwdEdit);

						break;

					default:
						break;
				}
				break;

			default:
				break;
		}

	}

	/**
	 * Shows the progress dialog and builds the request from the displayed email, the verified pay
	 * password and the userNo in extras. onResponse or onErrorResponse dismisses the dialog.
	 */
	private void sendUnbindRequest(String payPwd) {
		dialog.show();
		unbindEmailTrans = new UnBindEmailTrans();
		unbindEmailTrans.request.oldEmail = unbindEmailText.getText().toString();
		unbindEmailTrans.request.payPwd = payPwd;
		unbindEmailTrans.request.userNo = extras.getString("userNo");

		sendRequest(ApiPaths.UNBIND_EMAIL_URL, unbindEmailTrans.request.toMap(), this);
	}

	/**
	 * DalreLiaEdit fields are emptied through their own clear(). Plain EditText fields are
	 * emptied with setText("").
	 */
	public void clear(View v) {
		// A DalreLiaEdit is also an EditText, so the instanceof test must come first to pick its
		// own clear() over setText("").
		if (clearTargetMap.get(v.getId()) != null) {
			if (clearTargetMap.get(v.getId()) instanceof DalreLiaEdit) {
				((DalreLiaEdit) clearTargetMap.get(v.getId())).clear();
			} else {
				clearTargetMap.get(v.getId()).setText("");
			}
		}
	}

	/**
	 * Tapping the tab that is already active returns early, so its typed input is not wiped.
	 */
	private void selectTab(int tabType) {
		if (currentTab == tabType)
			return;

		// Fields of the tab being switched to are emptied. For example, going from right to left
		// empties the new email and the pay password, and going left to right empties the unbind
		// password.
		switch (tabType) {
			case leftTabType:
				newEmailEdit.setText("");
				payPwdEdit.clear();

				break;

			// Reached for rightTabType, the only other value passed in.
			default:
				unwrapPayPwdEdit.clear();
				break;
		}
		// The target tab's fields were just emptied, so Next starts disabled until the watchers
		// re-enable it.
		nextButton.setEnabled(false);

		AccountPwdValidator.switchTab(this, leftTabLayout, rightTabLayout, leftTitleText, rightTitleText, leftIndicatorView, tabType);
		// Updated last, after the layout swap, so onClick and onPasswordConfirmed see the new tab
		// only once it is shown.
		currentTab = tabType;
	}

	@Override
	public void onPasswordConfirmed(String payPwd, String second, String third) {
		switch (currentTab) {

			case leftTabType:
				sendUpdateRequest(payPwd);
				break;
			case rightTabType:
				sendUnbindRequest(payPwd);
				break;
			default:
				break;
		}
	}

	private void sendUpdateRequest(String payPwd) {
		updateEmailTrans = new UpdateBindEmailTrans();
		updateEmailTrans.request.userNo = extras.getString("userNo");
		// The old email is read from the label filled in from extras, and the new one from the
		// checked input field.
		updateEmailTrans.request.oldEmail = oldEmailText.getText().toString();
		updateEmailTrans.request.newEmail = newEmailEdit.getText().toString();
		updateEmailTrans.request.payPwd = payPwd;

		sendRequest(ApiPaths.UPDATE_BIND_EMAIL_URL, updateEmailTrans.request.toMap(), EmailUnwrapBindActivity.this);

	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// The return code is read from the shared MR_ApplicationController.responseCommon, not
		// from the response argument. When handleReturnCode returns true, only the progress dialog
		// is dismissed and no per-request branch runs.
		if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
			dialog.dismiss();
		} else {
			MessageDialog messageDialog;
			switch (serviceType) {
				case "UnBindEmailTrans":
					// Only return code MCA00000 leads to the success dialog; any other code shows
					// the server's message as a toast.
					if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {

						unbindSuccessDialog.show();
					} else {
						ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					}
					break;
				case "UpdateBindEmailTrans":
					if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
						// A fresh dialog is built for each successful update, and its confirm
						// button closes the dialog and finishes the activity.
						messageDialog = new MessageDialog(EmailUnwrapBindActivity.this, R.style.toast_dialog);
						messageDialog.messageView.setText("提交成功，请登录邮箱激活修改");
						messageDialog.confirmButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								messageDialog.dismiss();
								EmailUnwrapBindActivity.this.finish();
							}
						});
						messageDialog.show();
					} else {
						ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
					}
					break;
				default:
					break;
			}
			// The dismiss runs for every serviceType, including ones no case matches.
			dialog.dismiss();
		}
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		// Failed requests only close the progress dialog; no message is shown.
		dialog.dismiss();
	}

	/**
	 * Builds the dialog without showing it. Its confirm button sets result code 40 for the caller
	 * and then finishes.
	 */
	public void showUnbindSuccessDialog() {
		unbindSuccessDialog = new MessageDialog(this, R.style.toast_dialog);
		unbindSuccessDialog.messageView.setText("邮箱解绑成功");
		unbindSuccessDialog.confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				unbindSuccessDialog.dismiss();
				EmailUnwrapBindActivity.this.setResult(40);
				finish();
			}
		});
	}

}
