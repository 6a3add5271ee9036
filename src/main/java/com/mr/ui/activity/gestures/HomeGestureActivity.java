/*
 * Shows the gesture lock screen with the action bar hidden, a left corner that opens a MenuDialog,
 * and a back key routed through DoubleClickExitHelper. initExtras calls initTitle, then reads
 * userId and SceneNo and shows userId in the message text. The dialog is created on the first
 * left-corner tap and reused after that.
 */
package com.mr.ui.activity.gestures;

import android.annotation.SuppressLint;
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
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.MenuDialog;
import com.mr.ui.view.GestureLockView;
import com.mr.ui.view.GestureLockView.OnGestureFinishListener;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.common.DoubleClickExitHelper;
import com.mr.utils.text.StringUtils;

import org.json.JSONObject;

public class HomeGestureActivity extends CommonBaseActivity implements IRequestListener{

	private GestureLockView gestureLockView;
	TextView msgText;
	String gesturePwd;
	private TextView leftCornerText;
	private TextView rightCornerText;

	String userId,sceneNo;
	Animation shakeAnimation;
	/**
	 * This field hides the base activity's dialog field inside this class, so dialog here always
	 * means the MenuDialog.
	 */
	MenuDialog dialog;
	String extraValue;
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
		// Same shake as the other gesture screens: three 50 ms passes between -20 and +20 pixels.
		shakeAnimation = new TranslateAnimation(-20, 20, 0, 0);
		shakeAnimation.setDuration(50);
		shakeAnimation.setRepeatCount(2);
		shakeAnimation.setRepeatMode(Animation.REVERSE);		
	}

	protected void initTitle() {
		// The whole action bar is removed with GONE rather than only its back button, so this
		// screen sets no title.
		findViewById(R.id.action_bar).setVisibility(View.GONE);
		
		leftCornerText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Created lazily on the first tap and kept, so later taps show the same dialog
				// instance.
				if (dialog == null) {
					dialog = new MenuDialog(context);
				}
				dialog.show();
			}

		});

		rightCornerText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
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
		gestureLockView.setOnGestureFinishListener(new OnGestureFinishListener() {
			
			@Override
			public void onGestureFinish(boolean success) {
			}
		});
	}

	@Override
	public void onResponse(String method, JSONObject response, String reqString) {
	}

	@Override
	public void onErrorResponse(String method, MR_VolleyError error,
			String reqString) {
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
		// For back, super.onKeyDown is skipped and false is returned, so the base back handling
		// does not run and DoubleClickExitHelper, with a 1500 ms window, decides what a press
		// does. Other keys go to super.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 连按两次返回键退出
			DoubleClickExitHelper.getInstance(this).onBackPressed(1500, R.string.double_click_toast);
			ret = false;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
