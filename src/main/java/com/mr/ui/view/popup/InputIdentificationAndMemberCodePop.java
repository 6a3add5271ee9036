/*
 * A bottom popup that collects an eight-character identification code and, when memberRequired is
 * true, a nine-character member code. Each input's watcher records whether its trimmed length is
 * exact and then calls updateConfirmState. updateConfirmState enables the public confirmButton
 * only when every required code is valid. The caller wires up confirmButton, shows the popup with
 * toggle and reads the values through the getters. Dismissal restores the window alpha and
 * notifies the listener unless confirmed was set.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.syrilix.okpayment.android.R;
import com.mr.utils.UserUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入识别码或者会员码对话框
 */
public class InputIdentificationAndMemberCodePop extends PopupWindow {

	/**
	 * Validity flags kept by the watchers; both start false, so confirm starts disabled.
	 */
	private boolean identCodeValid = false;
	private boolean memberCodeValid = false;
	/**
	 * Set by the caller; while it is true, dismissing does not notify dismissListener.
	 */
	public boolean confirmed = false;

	private View contentView;
	private Activity activity;
	/**
	 * Fixed at construction. It decides whether the member row is shown, which confirm rule
	 * applies and which field gets the keyboard.
	 */
	private boolean memberCodeRequired;
	private EditText memberCodeInput, identCodeInput;
	public Button confirmButton;
	public ImageView closeButton;
	private RelativeLayout memberCodeLayout;
	private MemberCodeDismissListener dismissListener;

	public InputIdentificationAndMemberCodePop(Activity activity, boolean memberRequired) {
		super(activity);
		this.activity = activity;
		this.memberCodeRequired = memberRequired;
		initialize();
	}

	private void initialize() {
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		// This only ever makes the member row visible; when member code is not required, the row
		// keeps whatever visibility the layout declares.
		if (memberCodeRequired) {
			memberCodeLayout.setVisibility(View.VISIBLE);
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		memberCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				// Requires exactly 9 trimmed characters. The flag is tracked even when member code
				// is not required, but it is then ignored.
				if (memberCodeInput.getText().toString().trim().length() == 9) {
					memberCodeValid = true;
				} else {
					memberCodeValid = false;
				}
				updateConfirmState();
			}

			@Override
			public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		identCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(
					CharSequence s, int start, int before, int count) {
				// Requires exactly 8 trimmed characters.
				if (identCodeInput.getText().toString().trim().length() == 8) {
					identCodeValid = true;
				} else {
					identCodeValid = false;
				}
				updateConfirmState();
			}

			@Override
			public void beforeTextChanged(
					CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Alpha is always reset to 1 here, even when toggle was called without dimming.
				UserUtils.setWindowAlpha(activity, 1f);
				if(!confirmed && dismissListener != null){
					dismissListener.onDismissed();
				}
			}
		});
		// Run once at setup so the button matches the empty inputs, which means disabled.
		updateConfirmState();
	}

	private void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = layoutInflater.inflate(R.layout.popup_input_identification_code, null);
		confirmButton = (Button) contentView.findViewById(R.id.btn_sure);
		closeButton = (ImageView) contentView.findViewById(R.id.img_cancel);
		memberCodeLayout = (RelativeLayout) contentView.findViewById(R.id.rly_member_code);
		memberCodeInput = (EditText) contentView.findViewById(R.id.et_input_member_code);
		identCodeInput = (EditText) contentView.findViewById(R.id.et_input_identification_code);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(false);
		update();
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setAnimationStyle(R.style.popWindow_animation);
	}

	private void updateConfirmState() {
		// When the member code is required, both codes must be valid, for example 8 identification
		// and 9 member characters; otherwise the identification code alone decides.
		if (memberCodeRequired) {
			confirmButton.setEnabled(memberCodeValid && identCodeValid);
		} else {
			confirmButton.setEnabled(identCodeValid);
		}
	}


	public void toggle(boolean setAlpha) {
		if (!isShowing()) {
			// The window alpha is left untouched when setAlpha is false.
			if (setAlpha) {
				UserUtils.setWindowAlpha(activity, 0.4f);
			}
			showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			// After 200 ms, the keyboard is requested for the member field when it is required,
			// otherwise for the identification field.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					((InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.showSoftInput(memberCodeRequired ? memberCodeInput : identCodeInput, 0);
				}
			}, 200);
		} else {
			dismiss();
		}
	}

	public String getMemberCode() {
		return memberCodeInput.getText().toString().trim();
	}

	public String getIdentificationCode() {
		return identCodeInput.getText().toString().trim();
	}


	/**
	 * Exposes the raw inputs so callers can change or observe them directly; the watchers above
	 * still drive the button state.
	 */
	public EditText getIdentificationInput() {
		return identCodeInput;
	}

	public EditText getMemberCodeInput() {
		return memberCodeInput;
	}

	public void setDismissListener(MemberCodeDismissListener listener) {
		dismissListener = listener;
	}

	public interface MemberCodeDismissListener {
		void onDismissed();
	}

}
