/*
 * Runs on each focus gain or loss of the input it is set on and checks the text only at that
 * moment; changes made by typing are left to a text watcher such as ButtonStateWatcher, which
 * shares the allFilled rule.
 */
package com.mr.ui.view.viewhelper;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Focus listener of an input with a clear button: the clear button shows only while the input
 * has focus and text. When inputs and a submit button are given, the submit button is also
 * re-checked: enabled only while every input holds text.
 */
public class ButtonFocusListener implements View.OnFocusChangeListener {

	private final Button clearButton;
	private final Button submitButton;
	private final EditText[] inputs;

	public ButtonFocusListener(Button clearButton) {
		// Passes null as the submit button, and the empty varargs give an empty array, so only the
		// clear button is handled.
		this(clearButton, null);
	}

	public ButtonFocusListener(Button clearButton, Button submitButton, EditText... inputs) {
		this.clearButton = clearButton;
		this.submitButton = submitButton;
		// An explicit null array becomes empty, and allFilled on an empty array is true.
		this.inputs = (inputs == null) ? new EditText[0] : inputs;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (clearButton != null) {
			// A view that is not a TextView counts as empty, so the clear button is hidden.
			boolean hasText = (view instanceof TextView) && !TextUtils.isEmpty(((TextView) view).getText());
			clearButton.setVisibility(hasFocus && hasText ? View.VISIBLE : View.INVISIBLE);
		}
		if (submitButton != null) {
			submitButton.setEnabled(ButtonStateWatcher.allFilled(inputs));
		}
	}
}
