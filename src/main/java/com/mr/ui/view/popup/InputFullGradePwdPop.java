/*
 * A bottom popup for entering a 16-character code. The caller shows it with toggle, handles clicks
 * on the public commitText, and reads the trimmed entry with getCode. commitText is enabled only
 * while the trimmed input is exactly 16 characters long. On dismiss, the window alpha returns to
 * 1, and the FullGradePwdDismissListener is told unless the caller has set submitted.
 */
package com.mr.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.utils.UserUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入全开卡密码对话框
 */
public class InputFullGradePwdPop extends PopupWindow {

	private View contentView;
	/**
	 * Set by the caller; while it is true, dismissing does not notify dismissListener.
	 */
	public boolean submitted = false;
	private EditText codeInput;
	private ImageView closeButton;
	/**
	 * Public so the caller can attach the submit click; this class only toggles its enabled state.
	 */
	public TextView commitText;
	private Activity activity;
	private FullGradePwdDismissListener dismissListener;

	public InputFullGradePwdPop(Activity activity) {
		super(activity);
		this.activity = activity;
		initialize();
	}

	private void initialize() {
		setUpContent();
		bindListeners();
	}

	private void setUpContent() {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(
				R.layout.popwindow_input_full_grade_pwd, null);
		closeButton = (ImageView) contentView.findViewById(R.id.img_cancel);
		codeInput = (EditText) contentView.findViewById(R.id.et_input_grade_code);
		commitText = (TextView) contentView.findViewById(R.id.tv_commit_code);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(false);
		update();
		setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		setAnimationStyle(R.style.popWindow_animation);
	}

	private void bindListeners() {
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				UserUtils.setWindowAlpha(activity, 1f);
				// Every dismissal, including the one from the close icon, notifies the listener
				// unless submitted is true.
				if(!submitted && dismissListener !=null){
					dismissListener.onDismissed();
				}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				// The trimmed length must be exactly 16, so 15 or 17 characters both disable
				// commit.
				if(codeInput.getText().toString().trim().length() == 16){
					commitText.setEnabled(true);
				}else{
					commitText.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public void toggle() {
		if (!isShowing()) {
			// Dims the activity window to 0.4 alpha; the dismiss listener restores it to 1.
			UserUtils.setWindowAlpha(activity, 0.4f);
			// popupwindow软键盘添加
			showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			// The keyboard is requested 200 ms later, from the Timer's thread, once the popup is
			// on screen.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					((InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.showSoftInput(codeInput, 0);
				}
			}, 200);
		} else {
			dismiss();
		}
	}

	public String getCode(){
		// Trimmed, which matches the length check that enabled commitText.
		return codeInput.getText().toString().trim();
	}

	public void setDismissListener(FullGradePwdDismissListener listener){
		dismissListener = listener;
	}
	public interface FullGradePwdDismissListener{
		void onDismissed();
	}

}
