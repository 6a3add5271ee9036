/*
 * Asks for the existing gesture password in scenes "3" and "4" and acts on a server reply.
 * initExtras calls initTitle, which reads SceneNo and sets the title plus a forget-password corner
 * that finishes the screen, and then reads userId. On return code MCA00000, scene "3" updates the
 * stored user through UserDaoUtils with "N" and an empty string and returns result code 8 with
 * result=true. Scene "4" opens SetGestureActivity with SceneNo rewritten to "1". Any other code
 * shows the server message as a toast. Back in scene "3" returns code 8 with result=false.
 */
package com.mr.ui.activity.gestures;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.sqlite.utils.UserDaoUtils;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MenuDialog;
import com.mr.ui.view.GestureLockView;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.text.StringUtils;

import org.json.JSONObject;

public class InputGestureActivity extends CommonBaseActivity implements IRequestListener{

	private GestureLockView gestureLockView;
	TextView msgText;
	private TextView leftCornerText;
	private TextView rightCornerText;

	String userId,sceneNo;
	Animation shakeAnimation;
	/**
	 * Hides the base dialog field; nothing in this class assigns it, so the null check in
	 * onResponse guards its dismiss.
	 */
	MenuDialog dialog;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_gesture);

		gestureLockView = findView(R.id.gestureLockView);
		msgText = findView(R.id.tv_Msg);
		leftCornerText = findView(R.id.leftCorner);
		rightCornerText = findView(R.id.rightCorner);

		initAnimation();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void applyStatusBarColor() {
		StatusBarUtils.setStatusBarColor(this, com.syrilix.okpayment.android.R.color.main_blue_color);
	}

	//手势晃动动画
	private void initAnimation() {
		shakeAnimation = new TranslateAnimation(-20, 20, 0, 0);
		shakeAnimation.setDuration(50);
		shakeAnimation.setRepeatCount(2);
		shakeAnimation.setRepeatMode(Animation.REVERSE);		
	}

	protected void initTitle() {
		View bar_back = findView(R.id.action_bar_back);
		bar_back.setVisibility(View.INVISIBLE);

		sceneNo = extras.getString("SceneNo");
		// Any SceneNo other than "3" or "4" returns early and leaves the title and corners as the
		// layout defines them; a null SceneNo throws in the switch.
		switch (sceneNo) {
		case "3":// 输入原有手势密码
		case "4":
			setTitleRes(R.string.title_please_input_old_gesture_pwd);
			leftCornerText.setVisibility(View.INVISIBLE);
			rightCornerText.setText(R.string.gesture_forget_pwd);
			rightCornerText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Finishes without calling setResult here, so this tap itself sends no result
					// code to the caller.
					clearState();
					finish();
				}
			});
			break;

		default:
			return;
		}

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		userId = extras.getString("userId");
		msgText.setText(StringUtils.nullToEmpty(userId));
	}

	@Override
	protected void initListeners() {
		gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
			
			@Override
			public void onGestureFinish(boolean success) {
			}
		});
	}
	
	
	
	@Override
	protected void handleMessage2(Message msg) {
		
	}
	
	@Override
	public void onResponse(String method, JSONObject response, String reqString) {
		// The check reads the shared responseCommon, not the response argument, so it relies on
		// that holder already holding this reply's return code.
		if ("MCA00000".equals(com.mr.http.init.MR_ApplicationController.responseCommon
						.getReturnCode())) {

			if (dialog != null) {
				dialog.dismiss();
			}

			switch (sceneNo) {
			case "3":
				// Only scene "3" touches the local user record, before reporting success with code
				// 8.
				UserDaoUtils.updateUser(context,
						userId,
						"N", "");

				Intent intent = new Intent();
				intent.putExtra("result", true);
				setResult(8, intent);
				finish();
				break;
			case "4":
				// Scene "4" neither sets a result nor finishes, so this screen remains below
				// SetGestureActivity.
				extras.putString("SceneNo", "1");

				ActivityNavigator.start(context, SetGestureActivity.class, "", extras);
				break;
			default:
				break;
			}
		} else {
			ToastUtils.show(context, com.mr.http.init.MR_ApplicationController.responseCommon.getMessage());
		}
		
	}
	
	final void clearState() {
	}

	/**
	 * 按下键盘监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// Back sets code 8 with result=false only in scene "3"; scene "4" returns no result.
			switch (sceneNo) {
			case "3":
				intent.putExtra("result", false);
				setResult(8, intent);
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onErrorResponse(String method, MR_VolleyError error, String reqString) {
		
	}
}
