/*
 * Edit text field that rejects pasted or multi-character insertions containing chars outside the
 * accepted ranges. Before each change the watcher saves the whole text and the selection end;
 * after a change of two or more chars it tests the inserted slice and, if any char fails, puts the
 * saved text back. The restoring flag makes the nested callbacks fired by that setText skip both
 * saving and checking. Single-character inserts are never checked.
 */
package com.mr.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reverts an insertion of two or more characters when it contains
 * characters outside the accepted range (such as emoji).
 */
public class EmojiEditText extends EditText {
    /** Text before the latest change */
    private String lastText;

    /** Value of selectionEnd on last changed notification. */
    private int selectionEnd;

    /**
     * Set just before the text is put back and cleared by the nested onTextChanged that setText
     * triggers.
     */
    private boolean restoring;

    private Context context;

    public EmojiEditText(Context context) {
        super(context);
        this.context = context;
        installTextWatcher();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        installTextWatcher();
    }

  public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.context = context;
      installTextWatcher();
  }
    private void installTextWatcher() {
       this.addTextChangedListener( new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!restoring) {
                selectionEnd = getSelectionEnd();
                lastText = s.toString();
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!restoring) {
                // The length guard keeps the subSequence inside the current text.
                if (count >= 2 && (s.length() >= start + count) &&
                    containsUnsupportedChars(s.subSequence(start,
                            start + count).toString())) {
                    restoring = true;
                    // setText fires the watcher again synchronously; the else branch below clears
                    // the flag on that nested call.
                    setText(lastText);

                    // Fix the selection as well.
                    final CharSequence text = getText();
                    if (text instanceof Spannable) {
                        // The cursor goes to the end of the restored text instead of the saved
                        // selection end.
                        Selection.setSelection((Spannable) text, text.length());
                    }
                }
            }
            else {
                restoring = false;
            }
        }
     });
  }

    /**
     * Tests each UTF-16 char on its own, so either half of a surrogate pair (0xD800 to 0xDFFF)
     * fails and an emoji made of such a pair is rejected. An empty string returns false.
     */
    public static boolean containsUnsupportedChars(String stringToCheck) {
        int length = stringToCheck.length();
        boolean result = false;
        for (int i = 0; i < length; i++) {
            char current = stringToCheck.charAt(i);
            if (!isValidXmlChar(current)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean isValidXmlChar(int codePoint) {
        /*
         * Accepted chars: #x0 | #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD]
         * | [#x10000-#x10FFFF]
         */
        return (codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA

                || codePoint == 0xD

                || (codePoint >= 0x20 && codePoint <= 0xD7FF) || (codePoint >= 0xE000 && codePoint <= 0xFFFD)

                || (codePoint >= 0x10000 && codePoint <= 0x10FFFF));

    }
}
