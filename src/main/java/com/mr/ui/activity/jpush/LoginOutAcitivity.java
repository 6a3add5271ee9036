package com.mr.ui.activity.jpush;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.SessionManager;
import com.mr.utils.UserUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 极光推送（使用无界面的activity做中转，用来强制用户重新登录）
 *
 */
public class LoginOutAcitivity extends CommonBaseActivity {
	/**
	 * True only while this activity is between onResume and onPause. Other code can read it to
	 * tell whether the prompt is already in front.
	 */
	public static boolean isResumed = false;
	private ConfirmDialog logoutDialog ;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_transparent);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {
		// A user who is not logged in gets no prompt, and the transparent screen closes straight
		// away.
		if ((boolean) SharedPrefs.get(context, "isLogined", false)) {
			showLogoutDialog();
		}else {
			finish();
		}

	}
	@Override
	protected void initExtras() {

	}
	/**
	 * 显示强制下线提示框
	 */
	private void showLogoutDialog() {
		// The "data" extra is the message shown in the dialog. The login screen gets only
		// loginFrom=exit, and singlelogin after 修改密码.
		String message = getIntent().getStringExtra("data");
		extras.clear();
		logoutDialog = new ConfirmDialog(context, R.style.toast_dialog);
		logoutDialog.messageView.setPadding(20, 0, 20, 0);
		logoutDialog.messageView.setTextSize(16);
		logoutDialog.messageView.setText(message);
		logoutDialog.cancelButton.setText("修改密码");
		logoutDialog.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the extras so the login screen opens on password change.
				extras.putString("singlelogin","updatapwd");
				logoutAndOpenLogin();
			}
		});
		logoutDialog.confirmButton.setText("立即登录");
		logoutDialog.confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logoutAndOpenLogin();
			}
		});
		// The dismiss listener is attached after show(). Both buttons and any other dismissal run
		// logoutAndOpenLogin, which removes this listener before it dismisses, so the logout steps run
		// once.
		logoutDialog.show();
		logoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 监听对话框关闭
				  logoutAndOpenLogin();
			}
		});
		

	}
	
	/**
	 * 清除登录信息并跳转到登录页
	 */
	protected void logoutAndOpenLogin() {

		UserUtils.clearUserInfo();
		MainActivity.currentTag=null;

		SharedPrefs.put(context, "isLogined", false);
		extras.putString("loginFrom", "exit");
		
		SessionManager.getInstance().clear();
		logoutDialog.setOnDismissListener(null);
		logoutDialog.dismiss();
		ActivityNavigator.start(context, LoginActivity.class, "", extras);
}
	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	protected void onResume() {
		isResumed = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isResumed = false;
		super.onPause();
	}

}
