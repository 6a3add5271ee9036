/*
 * Builds a six-digit password entry from an inflated layout: a DalreLiaEdit takes the input, six
 * dot images show how many positions are filled, and a clickable container wraps them. The
 * constructor creates a MemberPasswordTextWatcher bound to this view, and only then does initView
 * attach that watcher to the edit field and a MemberPasswordClickListener to the container. Both
 * helpers hold this view, and updateDots and the package-private passwordChangedListener are the
 * hooks that classes in this package can use from them. Callers read the typed value with
 * getStringPwd.
 */
package com.mr.utils.pwdControls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;

import cn.dalrelia.DalreLiaEdit;

/**
 * 会员密码控件
 */
public class MemberPasswordSixView extends LinearLayout {

    /**
     * Assigned in the constructor before initView so that it is not null when it is registered on
     * the edit field.
     */
    private TextWatcher textWatcher;
    /**
     * Package-private and null until setOnPasswordChangedListener is called, and only one listener
     * is kept, so a later call replaces the earlier one.
     */
    PasswordChangedListener passwordChangedListener;
    /**
     * Public, so callers may reach the field directly as well as through getDalreLiaEdit. Both
     * give the same EditText.
     */
    public DalreLiaEdit passwordEdit;
    private LinearLayout passwordLayout;
    private ImageView dot1, dot2, dot3, dot4, dot5, dot6;

    public MemberPasswordSixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters here: initView adds this watcher to passwordEdit, so creating it after
        // initView would register null instead.
        this.textWatcher = new MemberPasswordTextWatcher(this);
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // With a null root, the layout params written on the inflated root are not applied, and
        // addView then gives the view default LinearLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.member_password_six_layout,
                null);
        addView(view);
        // The cast requires the pwdEdit_edit view in member_password_six_layout to be a
        // DalreLiaEdit, and any other type throws ClassCastException while the view is being
        // constructed.
        passwordEdit = (DalreLiaEdit) view.findViewById(R.id.pwdEdit_edit);
        passwordEdit.addTextChangedListener(textWatcher);
        passwordLayout = (LinearLayout) view.findViewById(R.id.pwdEdit_layout);
        dot1 = (ImageView) view.findViewById(R.id.image1);
        dot2 = (ImageView) view.findViewById(R.id.image2);
        dot3 = (ImageView) view.findViewById(R.id.image3);
        dot4 = (ImageView) view.findViewById(R.id.image4);
        dot5 = (ImageView) view.findViewById(R.id.image5);
        dot6 = (ImageView) view.findViewById(R.id.image6);

        // Taps on the container rather than on the edit field go to this listener, which is given
        // this view.
        passwordLayout.setOnClickListener(new MemberPasswordClickListener(this));
    }

    public void setOnPasswordChangedListener(PasswordChangedListener listener) {
        passwordChangedListener = listener;
    }

    /**
     * Reads the field's current text at the moment of the call, so it returns an empty string
     * before any input.
     */
    public String getStringPwd() {
        return passwordEdit.getText().toString();
    }

    /**
     * Returns the same instance as the public passwordEdit field, not a copy.
     */
    public DalreLiaEdit getDalreLiaEdit() {
        return passwordEdit;
    }

    /** Lets other classes of this package update the shown dots. */
    static void updateDots(MemberPasswordSixView view, int strength) {
        // Static and package-level, so a helper that holds only the view reference can still reach
        // the private showStrength.
        view.showStrength(strength);
    }

    /**
     * strength is the count of leading dots to make visible, so 4 shows dot1 to dot4 and hides
     * dot5 and dot6. Each case sets all six dots, so the result does not depend on the previous
     * state. Values outside 0..6 match no case and leave the dots as they were.
     */
    private void showStrength(int strength) {
        switch (strength) {
            case 0:
                dot1.setVisibility(INVISIBLE);
                dot2.setVisibility(INVISIBLE);
                dot3.setVisibility(INVISIBLE);
                dot4.setVisibility(INVISIBLE);
                dot5.setVisibility(INVISIBLE);
                dot6.setVisibility(INVISIBLE);
                break;
            case 1:
                dot1.setVisibility(VISIBLE);
                dot2.setVisibility(INVISIBLE);
                dot3.setVisibility(INVISIBLE);
                dot4.setVisibility(INVISIBLE);
                dot5.setVisibility(INVISIBLE);
                dot6.setVisibility(INVISIBLE);
                break;
            case 2:
                dot1.setVisibility(VISIBLE);
                dot2.setVisibility(VISIBLE);
                dot3.setVisibility(INVISIBLE);
                dot4.setVisibility(INVISIBLE);
                dot5.setVisibility(INVISIBLE);
                dot6.setVisibility(INVISIBLE);
                break;
            case 3:
                dot1.setVisibility(VISIBLE);
                dot2.setVisibility(VISIBLE);
                dot3.setVisibility(VISIBLE);
                dot4.setVisibility(INVISIBLE);
                dot5.setVisibility(INVISIBLE);
                dot6.setVisibility(INVISIBLE);
                break;
            case 4:
                dot1.setVisibility(VISIBLE);
                dot2.setVisibility(VISIBLE);
                dot3.setVisibility(VISIBLE);
                dot4.setVisibility(VISIBLE);
                dot5.setVisibility(INVISIBLE);
                dot6.setVisibility(INVISIBLE);
                break;

            case 5:
                dot1.setVisibility(VISIBLE);
                dot2.setVisibility(VISIBLE);
                dot3.setVisibility(VISIBLE);
                dot4.setVisibility(VISIBLE);
                dot5.setVisibility(VISIBLE);
                dot6.setVisibility(INVISIBLE);
                break;
            case 6:
                dot1.setVisibility(VISIBLE);
                dot2.setVisibility(VISIBLE);
                dot3.setVisibility(VISIBLE);
                dot4.setVisibility(VISIBLE);
                dot5.setVisibility(VISIBLE);
                dot6.setVisibility(VISIBLE);
                break;
        }
    }

}
