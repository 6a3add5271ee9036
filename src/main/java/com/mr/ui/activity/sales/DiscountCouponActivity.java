/*
 * Sets up a three-tab screen titled with title_my_coupon. initViews finds two text views, three
 * underline views and three radio buttons, initExtras only sets the title and back button, and
 * initListeners gives each radio button a SalesTabListener subclass. Each subclass passes this
 * activity and the id of one underline to the SalesTabListener constructor, so the tabs unused,
 * used and overdue map to line_left, line_middle and line_right. initData and handleMessage2 are
 * empty, so this class itself loads no data.
 */
package com.mr.ui.activity.sales;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class DiscountCouponActivity extends CommonBaseActivity {

    private RadioButton unusedRadio, usedRadio, overdueRadio;
    TextView textView, textOneView;
    /**
     * Declared left, right, middle, but the tabs use them in the order left, middle, right.
     */
    View leftLine, rightLine, middleLine;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_discount_coupon);
        textView = (TextView) findView(R.id.tv_text);
        textOneView = (TextView) findView(R.id.tv_textone);
        leftLine = findView(R.id.line_left);
        rightLine = findView(R.id.line_right);
        middleLine = findView(R.id.line_middle);
        unusedRadio = (RadioButton) findView(R.id.rb_unused);
        usedRadio = (RadioButton) findView(R.id.rb_has_been_used);
        overdueRadio = (RadioButton) findView(R.id.rb_overdue);
    }

    @Override
    protected void initExtras() {
        setTitleRes(R.string.title_my_coupon);
        initBackButton();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {
        // Each listener is built with this activity, so it can reach the views found in initViews.
        unusedRadio.setOnClickListener(new CouponUnusedTabListener(this));
        usedRadio.setOnClickListener(new CouponUsedTabListener(this));
        overdueRadio.setOnClickListener(new CouponOverdueTabListener(this));
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /** Tab "未使用": first underline. */
    static class CouponUnusedTabListener extends SalesTabListener {
        CouponUnusedTabListener(DiscountCouponActivity activity) {
            // Passes the resource id of the underline, not the leftLine field.
            super(activity, R.id.line_left);
        }
    }

    /** Tab "已使用": middle underline. */
    static class CouponUsedTabListener extends SalesTabListener {
        CouponUsedTabListener(DiscountCouponActivity activity) {
            super(activity, R.id.line_middle);
        }
    }

    /** Tab "已过期": last underline. */
    static class CouponOverdueTabListener extends SalesTabListener {
        CouponOverdueTabListener(DiscountCouponActivity activity) {
            super(activity, R.id.line_right);
        }
    }
}
