/*
 * Lets the user draw a new gesture and stores it in the extras bundle as GesturePwd when the lock
 * view reports success. initExtras calls initTitle, which sets the title and hides the back button
 * and both corners, and then reads userId and SceneNo. onActivityResult relays child results: code
 * 1 is passed up as 1 and code 9 is passed up with its data, and either one also finishes this
 * screen.
 */
package com.mr.ui.activity.gestures;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.GestureLockView;
import com.mr.ui.view.GestureLockView.OnGestureFinishListener;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.text.StringUtils;

public class SetGestureActivity extends CommonBaseActivity {

	private GestureLockView gestureLockView;
	TextView msgText;
	private TextView leftCornerText;
	private TextView rightCornerText;

	private String userId;
	/**
	 * Read once in initExtras; onKeyDown switches on it, so it must not be null when back is
	 * pressed.
	 */
	private String sceneNo;
	Animation shakeAnimation;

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

	// 手势晃动动画
	private void initAnimation() {
		// Built like the other gesture screens: three 50 ms passes between -20 and +20 pixels.
		shakeAnimation = new TranslateAnimation(-20, 20, 0, 0);
		shakeAnimation.setDuration(50);
		shakeAnimation.setRepeatCount(2);
		shakeAnimation.setRepeatMode(Animation.REVERSE);
	}

	protected void initTitle() {
		setTitleRes(R.string.title_set_gesture_pwd);

		View bar_back = findView(R.id.action_bar_back);
		bar_back.setVisibility(View.INVISIBLE);
		leftCornerText.setVisibility(View.INVISIBLE);
		rightCornerText.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		userId = extras.getString("userId");
		sceneNo = extras.getString("SceneNo");
		msgText.setText(StringUtils.nullToEmpty(userId));
	}

	@Override
	protected void initListeners() {
		gestureLockView
				.setOnGestureFinishListener(new OnGestureFinishListener() {

					@Override
					public void onGestureFinish(boolean success) {
						// Only a successful gesture overwrites GesturePwd; a failed one leaves any
						// earlier value in extras untouched.
						if (success) {
							extras.putString("GesturePwd", gestureLockView.getGesturePathStr());
						}
					}
				});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The two checks are separate ifs, but a code cannot be both 1 and 9, so at most one
		// setResult and finish run.
		if (resultCode == 1) {//完成跳转
			setResult(1);
			finish();
		}
		
		if(resultCode == 9) { //跳过继续注册
			// data is forwarded as received, so a result=false Intent or a null one from the child
			// reaches this screen's caller unchanged.
			setResult(9, data);
			finish();
		}
    }
    
	/**
	 * 按下键盘监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// Back reports 9 with result=false only in scene "1". Here sceneNo comes from
			// initExtras, and a null value would throw in the switch.
			switch (sceneNo) {
			case "1":
				intent.putExtra("result", false);
				setResult(9, intent);

				break;

			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
