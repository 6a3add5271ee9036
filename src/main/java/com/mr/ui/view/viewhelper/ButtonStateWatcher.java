/*
 * Recomputes every button from the current state of all inputs after each edit. Because of this,
 * the order of edits does not matter and one instance can be added to all the inputs. Its static
 * helpers are package-private and shared with AmountTextWatcher and ButtonFocusListener, so the
 * filled and edited-input rules stay the same across all three.
 */
package com.mr.ui.view.viewhelper;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Text watcher for a form: the submit button is enabled only while every given input holds some
 * text. An optional clear button is shown while the input being edited (the focused one, or the
 * only one) is not empty. An optional third button (get SMS code) is enabled while the first
 * input is not empty.
 */
public class ButtonStateWatcher implements TextWatcher {

	private final Button clearButton;
	private final Button submitButton;
	private final Button codeButton;
	private final EditText[] inputs;

	public ButtonStateWatcher(Button submitButton, EditText... inputs) {
		this(null, submitButton, null, inputs);
	}

	public ButtonStateWatcher(Button clearButton, Button submitButton, EditText... inputs) {
		this(clearButton, submitButton, null, inputs);
	}

	public ButtonStateWatcher(Button clearButton, Button submitButton, Button codeButton, EditText... inputs) {
		this.clearButton = clearButton;
		this.submitButton = submitButton;
		this.codeButton = codeButton;
		// A null array becomes empty; that leaves the submit button enabled and skips the code
		// button.
		this.inputs = (inputs == null) ? new EditText[0] : inputs;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (submitButton != null) {
			submitButton.setEnabled(allFilled(inputs));
		}
		// Only the first input, in constructor order, controls the code button; the other inputs
		// do not affect it.
		if (codeButton != null && inputs.length > 0) {
			codeButton.setEnabled(!isEmpty(inputs[0]));
		}
		if (clearButton != null) {
			// editedInput prefers the focused input, so with several inputs the clear button
			// follows the one being typed in.
			EditText edited = editedInput(inputs);
			if (edited != null) {
				clearButton.setVisibility(isEmpty(edited) ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

	/** True when every input (null ones are skipped) holds text. */
	static boolean allFilled(EditText[] inputs) {
		for (EditText input : inputs) {
			// Null entries are skipped, so an array holding only nulls counts as filled.
			if (input != null && isEmpty(input)) {
				return false;
			}
		}
		return true;
	}

	static boolean isEmpty(EditText input) {
		// TextUtils.isEmpty is true for both null and zero-length text; spaces count as text.
		return TextUtils.isEmpty(input.getText());
	}

	/** The focused input, or the only input when there is one; null otherwise. */
	static EditText editedInput(EditText[] inputs) {
		for (EditText input : inputs) {
			// The first focused input wins.
			if (input != null && input.isFocused()) {
				return input;
			}
		}
		// Without focus a single input is still returned, e.g. a one-field form before it gains
		// focus; this may be a null entry, which callers check.
		return inputs.length == 1 ? inputs[0] : null;
	}
}
