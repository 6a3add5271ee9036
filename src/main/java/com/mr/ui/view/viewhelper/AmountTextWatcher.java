/*
 * Sets the state of two buttons from the lengths of several inputs each time a watched text
 * changes. afterTextChanged ignores which text changed and re-checks every mapped input, so one
 * instance can serve all of them. It reuses ButtonStateWatcher's focus and emptiness helpers for
 * the clear button.
 */
package com.mr.ui.view.viewhelper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Map;

/**
 * Text watcher driven by a map of inputs to their minimum lengths ("6", "11" ...): the submit
 * button is enabled only while every mapped input is at least that long. An optional clear
 * button is shown while the input being edited (the focused one, or the only one) is not empty.
 */
public class AmountTextWatcher implements TextWatcher {

	private final Button clearButton;
	private final Button submitButton;
	/**
	 * Keys are the watched inputs; values are minimum lengths as text, parsed again on every
	 * check.
	 */
	private final Map<EditText, String> minLengths;

	public AmountTextWatcher(Button submitButton, Map<EditText, String> minLengths) {
		this(null, submitButton, minLengths);
	}

	public AmountTextWatcher(Button clearButton, Button submitButton, Map<EditText, String> minLengths) {
		this.clearButton = clearButton;
		this.submitButton = submitButton;
		this.minLengths = minLengths;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The array is needed only to find the edited input for the clear button.
		EditText[] inputs = minLengths.keySet().toArray(new EditText[0]);
		if (submitButton != null) {
			// An empty map makes allLongEnough true, so the submit button is enabled.
			submitButton.setEnabled(allLongEnough());
		}
		if (clearButton != null) {
			EditText edited = ButtonStateWatcher.editedInput(inputs);
			if (edited != null) {
				// With several inputs and none focused, edited is null and the clear button keeps
				// its current visibility.
				clearButton.setVisibility(ButtonStateWatcher.isEmpty(edited) ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

	/** A length that is not a number counts as 1 (the input must not be empty). */
	private boolean allLongEnough() {
		for (Map.Entry<EditText, String> entry : minLengths.entrySet()) {
			int min;
			try {
				// Example: " 6 " parses to 6, so a five-character input keeps the button disabled;
				// "abc", or a null value failing on trim, throws, is caught and becomes 1.
				min = Integer.parseInt(entry.getValue().trim());
			} catch (RuntimeException e) {
				min = 1;
			}
			// Length counts characters, so a minimum of 0 or less is always met.
			if (entry.getKey().getText().length() < min) {
				return false;
			}
		}
		return true;
	}
}
