/*
 * Shows the gesture screen used during registration, with the back button and left corner hidden
 * and a right corner that skips the step. initExtras calls initTitle and then shows userId from
 * the extras in the message text. Tapping skip returns result code 9 and finishes.
 * SetGestureActivity treats that same code as skipping to continue registration and passes it up
 * to its own caller.
 */
package com.mr.ui.activity.gestures;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.util.IRequestListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.GestureLockView;
import com.mr.ui.view.GestureLockView.OnGestureFinishListener;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.text.StringUtils;

import org.json.JSONObject;

public class RegisterGestureActivity extends CommonBaseActivity implements IRequestListener{

	private GestureLockView gestureLockView;
	TextView msgText;
	private TextView leftCornerText;
	private TextView rightCornerText;

	/**
	 * Set once in initExtras from the userId extra and used only for the message text.
	 */
	private String userId;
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
		// Same shake setup as the other gesture screens: three 50 ms passes from -20 to +20
		// pixels.
		shakeAnimation = new TranslateAnimation(-20, 20, 0, 0);
		shakeAnimation.setDuration(50);
		shakeAnimation.setRepeatCount(2);
		shakeAnimation.setRepeatMode(Animation.REVERSE);		
	}

	protected void initTitle() {
		// The register title is set before the back button and left corner are hidden, so the bar
		// shows only the title and the skip text.
		setTitleRes(R.string.title_register);

		View bar_back = findView(R.id.action_bar_back);
		bar_back.setVisibility(View.INVISIBLE);
		leftCornerText.setVisibility(View.INVISIBLE);
		rightCornerText.setText(R.string.jump);
		rightCornerText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// setResult(9) carries no Intent, so the caller receives null data;
				// SetGestureActivity passes that data on unchanged.
				setResult(9);
				finish();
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
	protected void handleMessage2(Message msg) {
		
	}
	
	@Override
	public void onResponse(String method, JSONObject response, String reqString) {
		
	}
	
	final void clearState() {
	}

	@Override
	public void onErrorResponse(String method, MR_VolleyError error, String reqString) {
		
		
	}

}
