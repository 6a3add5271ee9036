/*
 * Stand-in for cn.dalrelia.DalreLiaEdit, the secure password field of the DalreLia SDK (a vendor
 * library with a native part, not served by any registry). The stand-in is a plain masked EditText
 * typed with the system keyboard, so the typed text sits in memory as in any EditText. It reveals
 * nothing of the vendor's scheme: its digest and its ciphertext are both the lower-case hex MD5 of
 * the UTF-8 text (32 characters), "" while the field is empty.
 */
package cn.dalrelia;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DalreLiaEdit extends EditText {

	private String matchRegex;
	private doAction keyboardShowAction;
	private doAction keyboardHideAction;

	public DalreLiaEdit(Context context) {
		super(context);
		mask(null);
	}

	public DalreLiaEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		mask(attrs);
	}

	public DalreLiaEdit(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mask(attrs);
	}

	/** Masks the text as a password unless the layout gives an input type of its own. */
	private void mask(AttributeSet attrs) {
		if (attrs == null
				|| attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType") == null) {
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/** Number of characters typed. */
	public int getLength() {
		return getText().length();
	}

	/** Empties the field. */
	public void clear() {
		setText("");
	}

	/** Lower-case hex MD5 of the text; "" when nothing is typed. */
	public String getMD5() {
		String text = getText().toString();
		if (text.length() == 0) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The form in which the password goes to the server: the same as getMD5(). */
	public String getRSAAESCiphertext() {
		return getMD5();
	}

	/** The rule checkMatch tests the text against; null accepts any non-empty text. */
	public void setMatchRegex(String regex) {
		matchRegex = regex;
	}

	/** True when the text satisfies the rule set with setMatchRegex. */
	public boolean checkMatch() {
		String text = getText().toString();
		return matchRegex == null ? text.length() > 0 : text.matches(matchRegex);
	}

	/**
	 * Height of the SDK's own keyboard. The stand-in uses the system keyboard, which resizes the
	 * window itself, so no room has to be kept for it.
	 */
	public int getKeyboardHeight() {
		return 0;
	}

	/** Run when the keyboard shows, that is when the field gains focus. */
	public void setKeyBoardShowAction(doAction action) {
		keyboardShowAction = action;
	}

	/** Run when the keyboard hides, that is when the field loses focus. */
	public void setKeyBoardHideAction(doAction action) {
		keyboardHideAction = action;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		doAction action = focused ? keyboardShowAction : keyboardHideAction;
		if (action != null) {
			action.doActionFunction();
		}
	}
}
