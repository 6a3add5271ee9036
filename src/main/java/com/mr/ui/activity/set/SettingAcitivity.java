/*
 * Settings menu that sends each row to its screen, always passing the same extras bundle. Logout
 * asks for confirmation in a ConfirmDialog. Confirming clears the stored user info, sets
 * "isLogined" to false in shared preferences, resets the extras to just loginFrom "exit", opens
 * LoginActivity and clears the session. Cancelling only closes the dialog. Result code 38 from a
 * launched screen is passed up and closes this screen.
 */
package com.mr.ui.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.accset.AccountManageActivity;
import com.mr.ui.activity.deductionorder.DeductionOrderActivity;
import com.mr.ui.activity.login.LoginActivity;
import com.mr.ui.activity.other.AboutUsActivity;
import com.mr.ui.activity.securitycenter.SecurityCenterActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.utils.SessionManager;
import com.mr.utils.UserUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;

/**
* 设置
*/
public class SettingAcitivity extends CommonBaseActivity implements View.OnClickListener{
	
	private TextView logoutView;
	private RelativeLayout securityCenterLayout;
	private RelativeLayout accountSetLayout;
	/**
	 * Replaced with a new dialog on each logout tap; both button listeners dismiss whichever
	 * instance the field holds when they run.
	 */
	private ConfirmDialog logoutDialog;
	private RelativeLayout deductionOrderLayout;
	private RelativeLayout aboutLayout;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_setting);
		logoutView = (TextView)findView(R.id.tv_out_of_login);
		securityCenterLayout = (RelativeLayout)findView(R.id.rly_security_center);
		accountSetLayout = (RelativeLayout)findView(R.id.rly_accset);
		deductionOrderLayout = (RelativeLayout)findView(R.id.rl_deduction_order);
		aboutLayout = (RelativeLayout)findView(R.id.rl_about);
	}

	@Override
	protected void initExtras() {
		initBackButton();
		setTitleText("设置");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initListeners() {
		logoutView.setOnClickListener(this);
		securityCenterLayout.setOnClickListener(this);
		accountSetLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		deductionOrderLayout.setOnClickListener(this);
	}
	
	@Override
	protected void handleMessage2(Message m) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rly_accset:
				ActivityNavigator.start(context, AccountManageActivity.class, null, extras);
				break ;
			case R.id.rly_security_center: //安全中心
				ActivityNavigator.start(context, SecurityCenterActivity.class, null, extras);
				break ;
			case R.id.rl_deduction_order: //扣款记录
					ActivityNavigator.start(context, DeductionOrderActivity.class, null, extras);
				break ;
			case R.id.rl_about: //关于我们
				ActivityNavigator.start(context, AboutUsActivity.class, null, extras);
				break ;
			case R.id.tv_out_of_login: //退出登录
				// The dialog is rebuilt on every tap, and its buttons get their listeners only
				// after show() is called.
				logoutDialog = new ConfirmDialog(context, R.style.toast_dialog);
				logoutDialog.messageView.setText("确定要退出登录？");
				logoutDialog.cancelButton.setText("取消");
				logoutDialog.confirmButton.setText("确定");
				logoutDialog.show();
				logoutDialog.confirmButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						UserUtils.clearUserInfo();
						SharedPrefs.put(context, "isLogined", false);
						// The bundle is cleared before adding loginFrom, so the login screen
						// receives no keys left from earlier navigation.
						extras.clear();
		        		extras.putString("loginFrom", "exit");
						ActivityNavigator.start(context,	LoginActivity.class,	null, extras);
		                // The session is cleared after LoginActivity is started, and only then is
		                // the dialog dismissed.
		                SessionManager.getInstance().clear();
						logoutDialog.dismiss();
					}
				});
				logoutDialog.cancelButton.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						logoutDialog.dismiss();
					}
				});
			}
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The superclass result handling runs first; only result code 38 is then acted on here.
		super.onActivityResult(requestCode, resultCode, data);
	  	switch (resultCode) {
			case 38:
				setResult(resultCode);
				finish();
				break;
		}
	}
}
