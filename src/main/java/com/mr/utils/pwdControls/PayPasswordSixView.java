package com.mr.utils.pwdControls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

/**
 * Six-box pay password input. A DalreLia secure field (six digits) takes the input behind a row of
 * six boxes, each box showing a dot for a typed digit; tapping the row opens the keyboard. The
 * listener is told the password after each change.
 */
public class PayPasswordSixView extends FrameLayout {

	private static final int LENGTH = 6;

	/** The secure field behind the boxes; the same as getDalreLiaEdit(). */
	public DalreLiaEdit passwordEdit;
	private final TextView[] boxes = new TextView[LENGTH];
	private PasswordChangedListener passwordChangedListener;

	public PayPasswordSixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int boxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
				getResources().getDisplayMetrics());

		// The field stays full size so it can take focus; its text and cursor are not drawn.
		passwordEdit = new DalreLiaEdit(context);
		DalreLiaHelper.init(passwordEdit, false, LENGTH, true);
		passwordEdit.setTextColor(Color.TRANSPARENT);
		passwordEdit.setCursorVisible(false);
		passwordEdit.setBackgroundColor(Color.TRANSPARENT);
		addView(passwordEdit, new LayoutParams(LayoutParams.MATCH_PARENT, boxHeight));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setBackgroundColor(Color.WHITE);
		for (int i = 0; i < LENGTH; i++) {
			GradientDrawable border = new GradientDrawable();
			border.setColor(Color.WHITE);
			border.setStroke(1, Color.GRAY);
			boxes[i] = new TextView(context);
			boxes[i].setGravity(Gravity.CENTER);
			boxes[i].setTextColor(Color.BLACK);
			boxes[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			boxes[i].setBackground(border);
			row.addView(boxes[i], new LinearLayout.LayoutParams(0, boxHeight, 1));
		}
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, boxHeight));

		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startKeyboard();
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < LENGTH; i++) {
					boxes[i].setText(i < s.length() ? "●" : "");
				}
				if (passwordChangedListener != null) {
					passwordChangedListener.onPasswordChanged(s.toString());
				}
			}
		});
	}

	public DalreLiaEdit getDalreLiaEdit() {
		return passwordEdit;
	}

	public void setOnPasswordChangedListener(PasswordChangedListener listener) {
		passwordChangedListener = listener;
	}

	/** Focuses the field and opens the keyboard. */
	public void startKeyboard() {
		passwordEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Closes the keyboard and takes the focus off the field. */
	public void stopKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		passwordEdit.clearFocus();
	}
}
