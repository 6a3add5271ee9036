/*
 * Provides an EditText that holds typed money amounts to a decimal form; all three constructors
 * attach the same watcher. After each change it cuts digits past the second decimal place, turns a
 * lone "." into "0.", and reduces a leading zero that is not followed by "." to just "0".
 */
package com.mr.ui.activity.cashaccount;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupTextWatcher();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher();
    }

    public MyEditText(Context context) {
        super(context);
        setupTextWatcher();
    }

    private void setupTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Example: "12.345" has length 6 and "." at index 2, so 6-1-2 = 3 > 2 and the
                    // text is cut to subSequence(0, 5), which is "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {//小数位大于2时只保留两位
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText inside the watcher fires onTextChanged again with the shortened
                        // text, which then passes these checks.
                        MyEditText.this.setText(s);
                        MyEditText.this.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only when the entire
                // input is "."; it becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {//小数点位于[0]位是加[0]
                    s = "0" + s;
                    MyEditText.this.setText(s);
                    MyEditText.this.setSelection(2);
                }

                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // Example: "05" becomes "0", while "0.5" is kept.
                    if (!s.toString().substring(1, 2).equals(".")) {//0后面第一位不为小数位时，不显示
                        MyEditText.this.setText(s.subSequence(0, 1));
                        MyEditText.this.setSelection(1);
                        return;
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
