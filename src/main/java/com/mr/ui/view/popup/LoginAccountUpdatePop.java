/*
 * Builds in code a popup with one tip line and one button. Tapping the button closes the popup and
 * starts VerifyAccountActivity with the caller's extras plus the account type. The host sets the
 * tip text and the account type, then calls showAt. openUpdate reads accountType only at the
 * moment of the tap, so setAccountType must be called before then; if it never was, null is stored
 * under the key.
 */
package com.mr.ui.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.login.VerifyAccountActivity;

/**
 * Tells an old-account user that the account must be upgraded; its button opens the upgrade
 * screen (VerifyAccountActivity) for the chosen account type, "EC" or "OK".
 */
public class LoginAccountUpdatePop extends PopupWindow {

    private final Activity activity;
    private final Bundle extras;
    private final TextView tipText;
    private String accountType;

    public LoginAccountUpdatePop(Activity activity, Bundle extras) {
        super(activity);
        this.activity = activity;
        // A null Bundle becomes an empty one, so openUpdate can always copy the extras.
        this.extras = extras == null ? new Bundle() : extras;

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // Converts 16 dp to pixels; for example, at density 2.0 the padding is 32 px on every
        // side.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        tipText = new TextView(activity);
        tipText.setTextSize(15);
        tipText.setTextColor(Color.parseColor("#333333"));
        content.addView(tipText);

        Button updateButton = new Button(activity);
        updateButton.setText(R.string.account_update);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                openUpdate();
            }
        });
        content.addView(updateButton);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable, outside-touchable popup with a background set, even a transparent one, is
        // dismissed by a tap outside it or by the back key.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** "EC" for an e-commerce account, "OK" for an OK-pay account. */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setUpdateTip(String tip) {
        tipText.setText(tip);
    }

    /** Shows the popup under the anchor, or in the middle of the screen when there is none. */
    public void showAt(View anchor) {
        if (anchor != null) {
            showAsDropDown(anchor);
        } else {
            // With no anchor, the popup is centred over the activity's decor view, so the activity
            // window must already be attached.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    private void openUpdate() {
        // VerifyAccountActivity picks its form from "loginFromKey".
        Bundle bundle = new Bundle(extras);
        // The key is written into the copy, so the constructor's extras stay unchanged. A key of
        // the same name already in them is overwritten in the copy.
        bundle.putString("loginFromKey", accountType);
        Intent intent = new Intent(activity, VerifyAccountActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
