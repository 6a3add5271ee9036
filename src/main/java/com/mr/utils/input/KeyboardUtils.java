/*
 * Hides the keyboard through the InputMethodManager service, using the window token of the given
 * view; a null view or a missing service does nothing.
 */
package com.mr.utils.input;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard.
 */
public class KeyboardUtils {

	/**
	 * Hides the soft keyboard of the window the view is in.
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null && view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
