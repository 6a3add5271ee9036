/*
 * Configures DalreLiaEdit fields from the cn.dalrelia SDK with a length filter, an input type and
 * a match pattern, plus an optional keyboard action that scrolls the field into view.
 * isWeakPassword reads the typed text directly, apart from that pattern.
 */
package com.mr.utils.pwdControls;

import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import cn.dalrelia.DalreLiaEdit;
import cn.dalrelia.doAction;

/**
 * Sets up DalreLia secure password fields and judges their passwords. A login password field takes
 * 8 to maxLength letters and digits with at least one of each; a pay password field takes exactly
 * maxLength digits. The keyboardFlag arguments are a setting of the SDK's own keyboard; the fields
 * here are typed with the system keyboard, which has no such setting.
 */
public class DalreLiaHelper {

	/** Sets up a login password field. */
	public static void init(DalreLiaEdit edit, int maxLength, boolean keyboardFlag) {
		init(edit, keyboardFlag, maxLength, false);
	}

	/** Sets up a pay password field (digitsOnly) or a login password field. */
	public static void init(DalreLiaEdit edit, boolean keyboardFlag, int maxLength,
			boolean digitsOnly) {
		// The filter stops typing past maxLength; the pattern sets the lower bound and the allowed
		// characters.
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		if (digitsOnly) {
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			edit.setMatchRegex("^\\d{" + maxLength + "}$");
		} else {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// The lookaheads require a digit and a letter. Example: maxLength 16 gives {8,16}, and
			// maxLength 6 gives {6,6}.
			edit.setMatchRegex("^(?=.*\\d)(?=.*[A-Za-z])[0-9A-Za-z]{" + Math.min(8, maxLength) + ","
					+ maxLength + "}$");
		}
	}

	/**
	 * As init without the scroll view; when the keyboard shows, the scroll view scrolls the field
	 * to its top. A keyboard show action set on the field later replaces this one.
	 */
	public static void init(final DalreLiaEdit edit, boolean keyboardFlag, int maxLength,
			boolean digitsOnly, final ScrollView scrollView) {
		init(edit, keyboardFlag, maxLength, digitsOnly);
		edit.setKeyBoardShowAction(new doAction() {
			@Override
			public void doActionFunction() {
				// offsetDescendantRectToMyCoords throws IllegalArgumentException for a view that
				// is not a descendant, so the parent chain is checked first.
				if (isInside(edit, scrollView)) {
					Rect rect = new Rect();
					edit.getDrawingRect(rect);
					scrollView.offsetDescendantRectToMyCoords(edit, rect);
					// rect.top is the field's top within the scroll view's content, so scrolling
					// to it puts the field at the top of the visible area.
					scrollView.smoothScrollTo(0, rect.top);
				}
			}
		});
	}

	/**
	 * True for a password anyone would guess: empty, one character repeated (111111), or characters
	 * that run up or down by one (123456, 654321).
	 */
	public static boolean isWeakPassword(DalreLiaEdit edit) {
		String text = edit.getText().toString();
		if (text.length() < 2) {
			return true;
		}
		boolean same = true;
		boolean up = true;
		boolean down = true;
		for (int i = 1; i < text.length(); i++) {
			// Steps are differences of char codes, so letters count too: "abcdef" steps by 1 and
			// is weak, "135" steps by 2 and is not, and "1212" mixes +1 and -1, so no flag holds.
			int step = text.charAt(i) - text.charAt(i - 1);
			same &= step == 0;
			up &= step == 1;
			down &= step == -1;
		}
		return same || up || down;
	}

	/** The password in the form the server checks. */
	public static String getPassword(DalreLiaEdit edit) {
		return edit.getRSAAESCiphertext();
	}

	private static boolean isInside(View view, ScrollView scrollView) {
		if (scrollView == null) {
			return false;
		}
		for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
			if (parent == scrollView) {
				return true;
			}
		}
		return false;
	}
}
