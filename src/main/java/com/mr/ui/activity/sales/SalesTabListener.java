/*
 * Switches the tabs on the sales screens. It shows the underline of the tapped tab and hides the
 * other two. It then writes an empty-state message built from the tapped tab's text and the
 * screen's kind label.
 */
package com.mr.ui.activity.sales;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;

/**
 * Tab click of the coupon, points and red packet screens: underlines the clicked tab and shows
 * that it holds nothing yet ("暂无" + tab text + what the screen lists).
 */
class SalesTabListener implements View.OnClickListener {

    /**
     * These are the three tab underlines. lineId must be one of them, or every line ends up
     * hidden.
     */
    private static final int[] LINES = {R.id.line_left, R.id.line_middle, R.id.line_right};

    private final Activity activity;
    private final int lineId;

    SalesTabListener(Activity activity, int lineId) {
        this.activity = activity;
        this.lineId = lineId;
    }

    @Override
    public void onClick(View v) {
        // Each underline is visible only when it belongs to the tapped tab, so exactly one is
        // shown.
        for (int id : LINES) {
            activity.findViewById(id).setVisibility(id == lineId ? View.VISIBLE : View.INVISIBLE);
        }
        // The clicked view must be a TextView. For example, a tab reading "已使用" on a screen
        // labelled "优惠券" gives "暂无已使用优惠券".
        TextView kindText = (TextView) activity.findViewById(R.id.tv_textone);
        ((TextView) activity.findViewById(R.id.tv_text)).setText("暂无" + ((TextView) v).getText() + kindText.getText());
    }
}
