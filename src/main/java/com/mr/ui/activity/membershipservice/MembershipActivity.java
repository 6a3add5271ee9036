/*
 * Shows the membership centre in one of two layouts and lets an ordinary member upgrade with a
 * code. The starting layout follows the vipLevel extra: "0" or a missing value gives the ordinary
 * layout with the code field and change button, and any other value gives the VIP layout with the
 * icon and privileges. Tapping the change button posts the user number and typed code to the
 * upgrade API. The reply is read from the shared responseCommon, and on success a dialog switches
 * the screen to the VIP layout once the user confirms. Both the action-bar back and the back key
 * finish with result code 76.
 */
package com.mr.ui.activity.membershipservice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.VipAccountUpgrade;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.UpgradeDialog;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.ResponseChecker;
import com.mr.utils.ViewUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 类名：MembershipActivity
 * 作用：会员中心界面
 * */
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MembershipActivity extends CommonBaseActivity implements
																IRequestListener{
	private EditText vipCodeInput;
	private LinearLayout prerogativeLayout;
	private LinearLayout vipLevelLayout;
	private TextView upgradeText;
	private ImageView vipIcon;
	private Button changeButton;
	private TextView vipDesText;
	private UpgradeDialog upgradeDialog; //升级成功提示框
	// Rebuilt on every upgrade tap, so each request carries the code field's current text.
	private VipAccountUpgrade vipUpgrade; //发送至后台vip身份升级
	
	private ImageView avatarView;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_membership);
		vipLevelLayout = (LinearLayout) findView(R.id.lly_vip_level);
		vipIcon = (ImageView) findView(R.id.iv_is_vip);
		vipDesText = (TextView) findView(R.id.tv_vip_des);
		upgradeText = (TextView) findView(R.id.tv_up_text);
		vipCodeInput = (EditText) findView(R.id.et_input_code);
		changeButton = (Button) findView(R.id.btn_changelevel);
		prerogativeLayout = (LinearLayout) findView(R.id.lly_vip_prerogative);
		avatarView = (ImageView)findView(R.id.iv_user);
	}

	@Override
	protected void initViews() {
		setTitleRes(R.string.membership_center);
		// Checked for null because the layout may have no action-bar back view; when it is present
		// it finishes with the same result code 76 as the back key.
		if(findViewById(R.id.action_bar_back) != null){
			findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					setResult(76);
					finish();
				}
			});
		}
	}

	@Override
	protected void initListeners() {
		// The avatar is set first. The level check below then picks the layout, and the VIP branch
		// shows the userName extra where the ordinary branch shows a fixed label.
		showAvatar();
		
		/**VIP用户与普通用户在不同界面下的控件不同*/
		if(TextUtils.equals(extras.getString("vipLevel"), "0") || TextUtils.isEmpty(extras.getString("vipLevel"))){
			ViewUtils.showViews(changeButton, upgradeText, vipCodeInput);
			ViewUtils.hide(vipIcon, prerogativeLayout);
			vipLevelLayout.setBackground(getResources().getDrawable(R.mipmap.blue_bg));
			vipDesText.setText("普通会员");
			StatusBarUtils.setStatusBarColor(MembershipActivity.this, R.color.my_title_color);
		}else{
			StatusBarUtils.setStatusBarColor(MembershipActivity.this, R.color.vip_color);
			ViewUtils.hide(changeButton, upgradeText, vipCodeInput);
			ViewUtils.showViews(vipIcon, prerogativeLayout);
			vipLevelLayout.setBackground(getResources().getDrawable(R.mipmap.yellow_bg));
			vipDesText.setText(extras.getString("userName"));
		}
	}

	@Override
	protected void initExtras() {
		changeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				requestVipUpgrade();
			}
		});
		
		vipCodeInput.addTextChangedListener(new ButtonStateWatcher(changeButton, vipCodeInput));
	}
	
	// Shows the progress dialog before sending; it is closed by onErrorResponse, or by onResponse
	// when the return code is handled or the service type is VipAccountUpgrade.
	private void requestVipUpgrade(){
		vipUpgrade = new VipAccountUpgrade();
		vipUpgrade.request.userNo = extras.getString("userNo");
		vipUpgrade.request.vipCode = vipCodeInput.getText().toString();
		dialog.show();
		sendRequest(ApiPaths.VIP_ACCOUNT_UPGRADE, vipUpgrade.request.toMap(), this);
	}

	@Override
	public void onResponse(String serviceType, JSONObject response, String url) {
		// When the shared return-code check returns true, handling ends here after closing the
		// progress dialog, before the service type is looked at.
		if(ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras) ){
			dialog.dismiss();
			return;
		}
		switch (serviceType) {
		// The switch matches the literal "VipAccountUpgrade", so a serviceType that differs from that text
		// falls to default and changes nothing.
		case "VipAccountUpgrade":
			// Only return code MCA00000 counts as success; any other code shows the server message
			// as a toast and leaves the layout unchanged.
			if(TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())){
				showUpgradeSuccessDialog();
			}else{
				ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
			}
			
			dialog.dismiss();
			break;

		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void showUpgradeSuccessDialog() {
		// The screen only switches to the VIP layout when the user confirms the dialog.
		upgradeDialog = new UpgradeDialog(this);
		// Confirming applies the same VIP layout as the VIP branch in initListeners, and writes
		// vipLevel "1" into extras so later reads of the bundle see the new level.
		upgradeDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ViewUtils.hide(changeButton,upgradeText, vipCodeInput);
				ViewUtils.showViews(vipIcon, prerogativeLayout);
				vipLevelLayout.setBackground(getDrawable(R.mipmap.yellow_bg));
				vipDesText.setText("恭喜您成为VIP会员");
				extras.putString("vipLevel", "1");
				StatusBarUtils.setStatusBarColor(MembershipActivity.this, R.color.vip_color);
				upgradeDialog.dismiss();
			}
		});
		
		upgradeDialog.show();
	}

	@Override
	public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
		dialog.dismiss();
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result 76 and finishes; every other key goes on to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			setResult(76);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**初始化用户身份信息*/
	private void showAvatar() {
		// Gender is stored in SharedPrefs under the user number itself as the key, with "" as the
		// default. Empty gives the male picture, "1" the female one, "2" the male one, and any
		// other value leaves the image the layout already has.
		String userNo = extras.getString("userNo");
		String gender = (String)SharedPrefs.get(context, userNo, "");
		if(TextUtils.isEmpty(gender)){
			avatarView.setImageResource(R.mipmap.img_profilepic_male_color);
		}else{
			
			switch (gender) {
				case "1":
					avatarView.setImageResource(R.mipmap.img_profilepic_female_color);
					break;
					
				case "2":
					avatarView.setImageResource(R.mipmap.img_profilepic_male_color);
					break;
	
				default:
					break;
			}
		}
	}
}
