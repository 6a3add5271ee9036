/*
 * Shows a bottom popup for typing an SMS verification code. The constructor inflates the layout,
 * sets up a 60-second resend countdown and wires the cancel icon to dismiss. toggle either shows
 * the popup, dimming the host window to 0.4 and asking for the keyboard 200 ms later, or dismisses
 * it. Every dismissal sets the window alpha back to 1 and sends a Remove request through
 * requestData, whose answer comes back to onResponse. The host activity must be a
 * CommonBaseActivity, because onResponse casts it to reach its extras and dialog.
 */
package com.mr.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.HttpUtils;
import com.mr.http.util.IRequestListener;
import com.mr.model.Remove;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.NetworkChecker;
import com.mr.utils.ResponseChecker;
import com.mr.utils.SmsCountDownTimer;
import com.mr.utils.misc.ToastUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 输入验证码
 */
public class InputVerifySmsPop extends PopupWindow implements IRequestListener {

	/**
	 * Passed to HttpUtils.request as the request tag; getClass() gives the runtime class's simple
	 * name.
	 */
	protected final String tag = this.getClass().getSimpleName();
	private Activity activity;
	private View popupView;
	private ImageView cancelImage;
	public EditText smsCodeInput;
	public TextView retryMsgView;
	public Button confirmButton;
	private SmsCountDownTimer countDownHelper;
	

	/**
	 * initView must run before initListeners, because the listener is attached to cancelImage,
	 * which initView looks up.
	 */
	public InputVerifySmsPop(Activity activity) {
		this.activity = activity;

		initView();

		initListeners();
	}

	/**
	 * 初始化事件监听
	 */
	private void initListeners() {

		cancelImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.pop_input_verify_msg, null);

		cancelImage = (ImageView) popupView.findViewById(R.id.img_cancel);
		smsCodeInput = (EditText) popupView.findViewById(R.id.et_input_msg);//验证码输入框
		retryMsgView = (TextView) popupView.findViewById(R.id.tv_retry_msg);//重发
		confirmButton = (Button) popupView.findViewById(R.id.btn_sure);
		
		// The countdown lasts 60 * 1000 = 60000 ms and ticks every 1000 ms, so it runs 60 ticks
		// and drives retryMsgView. It does not start until startCountDown is called.
		countDownHelper = new SmsCountDownTimer(retryMsgView, 60 * 1000, 1000);

		// 设置弹出窗体的视图
		this.setContentView(popupView);
		// 设置弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// Focus lets the code field receive keyboard input. Touches outside the popup do not
		// dismiss it.
		this.setOutsideTouchable(false);
		this.update();
		// 实例化一个ColorDrawable颜色为全透明
		 ColorDrawable dw = new ColorDrawable(0x00000000);
		 this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popWindow_animation);

		// Runs whether the popup is closed by the cancel icon or by toggle. It undoes the dimming
		// and then sends the Remove request.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				InputVerifySmsPop.this.setWindowAlpha(1f);
				requestRemove();
			}
		});
	}
	
	/**
	 * 发送Remove请求
	 */
	private void requestRemove() {
		Remove data = new Remove();
		requestData(ApiPaths.REMOVE,
				data.request.toMap(), this);
	}
	
	@Override
	public void onResponse(String type, JSONObject json, String version) {
		// The check reads the return code from the shared MR_ApplicationController.responseCommon,
		// not from json. When the check returns true, the host activity's dialog is dismissed.
		if(ResponseChecker.handleReturnCode(activity, MR_ApplicationController.responseCommon.getReturnCode(), ((CommonBaseActivity)activity).extras)){
			((CommonBaseActivity) activity).dialog.dismiss();
		}else{
		switch (type) {
		case "Remove":
			break;
		}
		}
	}
	
	@Override
	public void onErrorResponse(String type, MR_VolleyError error, String version) {
	}
	
	/**
	 * The URL is the pay base URL, then the api path, then the configured suffix. When the device
	 * is offline, only a toast is shown, so the listener is never called.
	 */
	public void requestData(String api, Map<String, String> params, IRequestListener iRequestListener) {
		String url = Config.getPayUrl() + api + Config.getConfigWebUrlSuffix();
		if (NetworkChecker.isConnected(activity)) {
			HttpUtils.request(activity, api, iRequestListener, params, url, tag);
		} else {
			ToastUtils.show(activity, activity.getResources().getString(R.string.no_internet));
		}
	}

	/**
	 * 显示或关闭弹出窗体，供外界调用
	 * 
	 */
	public void toggle(View parentView) {

		if (!this.isShowing()) {
			setWindowAlpha(0.4f);
			this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			// The task runs once, 200 ms after the popup is shown, on the Timer's own thread
			// rather than the UI thread.
			Timer timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(smsCodeInput, 0);
				}
			};

			timer.schedule(task, 200);
		} else {
			this.dismiss();
		}

	}

	/**
	 * 设置添加屏幕的背景透明效果
	 * 
	 * @param bgAlpha 透明度
	 */
	private void setWindowAlpha(float bgAlpha) {
		// At alpha 0.4 the whole activity window is dimmed, and onDismiss sets it back with 1f.
		// FLAG_DIM_BEHIND is added on every call and is never cleared here.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;

		activity.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		activity.getWindow().setAttributes(lp);
	}

	
	/**
	 * 开始倒计时
	 */
	public void startCountDown(){
		// Call this after a code has been sent; it starts the 60-second countdown shown in
		// retryMsgView.
		countDownHelper.start();
	}
}
