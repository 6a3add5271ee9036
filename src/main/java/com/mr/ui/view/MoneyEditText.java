/*
 * Field for money amounts that opens a numeric keyboard with a decimal point. Its AmountFilter
 * builds the text that each edit would produce and refuses the edit unless that text matches the
 * amount pattern.
 */
package com.mr.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field for an amount of money: digits with at most one decimal point and two decimals.
 */
public class MoneyEditText extends EditText {

    public MoneyEditText(Context context) {
        super(context);
        init();
    }

    public MoneyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // setFilters replaces any filters given in XML attributes, so a maxLength attribute has no
        // effect on this field.
        setFilters(new InputFilter[]{new AmountFilter()});
    }

    /** Rejects an edit that would leave more than two decimals or a second point. */
    static class AmountFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // Builds the text as it would be after the edit. Typing "5" after "12.3" gives
            // "12.35", which is accepted; a further "1" would give "12.351", which is refused.
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            // A leading point is accepted so the user can type ".5"; setText values are checked
            // the same way.
            if (result.matches("\\d*(\\.\\d{0,2})?")) {
                return null;
            }
            // Returning the replaced span leaves the old text unchanged, while returning null
            // accepts the edit as typed.
            return dest.subSequence(dstart, dend);
        }
    }
}
