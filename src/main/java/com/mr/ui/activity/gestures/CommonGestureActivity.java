/*
 * Verifies a drawn gesture against the GesturePwd passed in the extras and then routes by the
 * SceneNo extra. initExtras calls initTitle first, which reads SceneNo and sets the title and
 * corner buttons, and then reads userId and GesturePwd. When the drawn path string equals
 * GesturePwd, scene "1" returns result code 9 with result=true and opens SetGestureActivity, and
 * scene "2" opens InputGestureActivity. A mismatch shows a red failure message and shakes the lock
 * view. Pressing back in scene "1" returns code 9 with result=false.
 */
package com.mr.ui.activity.gestures;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.GestureLockView;
import com.mr.ui.view.GestureLockView.OnGestureFinishListener;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.text.StringUtils;

/**
 * 0-注册单独跳转、1-设置手势密码、2-忘记密码，都调用该activity
 *
 */
public class CommonGestureActivity extends CommonBaseActivity{
	
	private GestureLockView gestureLockView;
	TextView msgText;
	String gesturePwd;
	private TextView leftCornerText;
	private TextView rightCornerText;

	String userId,sceneNo;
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

	//手势晃动动画
	private void initAnimation() {		
		// Moves from -20 to +20 pixels in 50 ms and repeats twice in reverse, so one shake plays
		// three passes, about 150 ms in total.
		shakeAnimation = new TranslateAnimation(-20, 20, 0, 0);
		shakeAnimation.setDuration(50);
		shakeAnimation.setRepeatCount(2);
		shakeAnimation.setRepeatMode(Animation.REVERSE);		
	}

	protected void initTitle() {
		View bar_back = findView(R.id.action_bar_back);
		bar_back.setVisibility(View.INVISIBLE);
		
		sceneNo = extras.getString("SceneNo");
		// A switch on a String throws NullPointerException when SceneNo is missing, so every
		// caller has to pass it; unknown values fall to default and leave the title unset.
		switch (sceneNo) {
		case "0":// 注册时单独跳转
			setTitleRes(R.string.title_register);
			leftCornerText.setVisibility(View.INVISIBLE);
			rightCornerText.setText(R.string.jump);
			rightCornerText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clearState();
				}
			});
			break;
		case "1":// 设置手势密码前输入手势密码
			setTitleRes(R.string.title_set_gesture_pwd);
			leftCornerText.setVisibility(View.INVISIBLE);
			rightCornerText.setVisibility(View.INVISIBLE);

			break;
		case "2":// 忘记密码，输入手势密码解锁
			setTitleText(getString(R.string.title_manager_gesture_pwd));
			leftCornerText.setVisibility(View.INVISIBLE);
			// Scene "2" keeps the right corner visible with its layout text and only attaches the
			// click handler.
			rightCornerText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clearState();
				}
			});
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
		initTitle();
		userId = extras.getString("userId");
		gesturePwd = extras.getString("GesturePwd");
		msgText.setText(StringUtils.nullToEmpty(userId));
	}

	@Override
	protected void initListeners() {
		gestureLockView.setOnGestureFinishListener(new OnGestureFinishListener() {
			
			@Override
			public void onGestureFinish(boolean success) {
				//判断密码是否错误，失败不给过
				if (TextUtils.equals(gesturePwd, gestureLockView.getGesturePathStr())) {
					// TextUtils.equals treats two nulls as equal, so a missing GesturePwd matches
					// only when getGesturePathStr also returns null.
					switch (sceneNo) {
					case "0":
						clearState();
						break;
						
					case "1"://验证成功需要跳转到设置界面
						clearState();
						// SceneNo is rewritten before params are forwarded, so
						// SetGestureActivity sees the scene this branch chose.
						extras.putString("SceneNo", "1");
						Intent intent = new Intent();
						intent.putExtra("result", true);
						// Result code 9 with result=true tells the caller verification passed;
						// finish then closes this screen once SetGestureActivity has been started.
						setResult(9, intent);
						ActivityNavigator.start(context, SetGestureActivity.class, "", extras);
						finish();
						break;
					case "2":// 忘记密码
						// InputGestureActivity's initTitle handles only "3" and "4", so with "2"
						// it returns early and keeps its layout title; this screen is not finished
						// and stays below it.
						extras.putString("SceneNo", "2");
						ActivityNavigator.start(context, InputGestureActivity.class, "",
								extras);
						break;
					default:
						break;
					}
				}else {
					msgText.setText("手势密码验证失败");
					msgText.setTextColor(Color.RED);
					gestureLockView.startAnimation(shakeAnimation);
				}
			}
		});
	}
	
	@Override
	protected void handleMessage2(Message msg) {
		
	}
	
	final void clearState() {
	}

	/**
	 * 按下键盘监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key sets a result, and only in scene "1"; the event is still passed on to
		// super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			switch (sceneNo) {
			case "1":
				intent.putExtra("result", false);
				setResult(9, intent);
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
