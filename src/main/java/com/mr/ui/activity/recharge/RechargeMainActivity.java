/*
 * Shows the recharge menu with two entries, each gated on the user's verification state from
 * UserUtils. Cash recharge needs both real-name verification and a pay password. If either is
 * missing, it records "fromFlg" in the extras and opens a PasswordDialog instead of going on. Card
 * transfer needs only real-name verification before opening RechargeCardpackListActivity.
 */
package com.mr.ui.activity.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.cashaccount.RechargeInputMoneyActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 充值菜单页
 */
@SuppressLint("ResourceAsColor")
public class RechargeMainActivity extends CommonBaseActivity {

    /**
     * Entry to cash recharge, which opens RechargeInputMoneyActivity once both checks pass.
     */
    private RelativeLayout cashRechargeLayout;
    /**
     * Entry to member-card recharge, which opens the card pack list.
     */
    private RelativeLayout hcardTransferLayout;

    @Override
    protected void initData(Bundle bundle) {
        setContentView(R.layout.activity_recharge_main);
        cashRechargeLayout = (RelativeLayout) findView(R.id.rl_cash_recharge);
        hcardTransferLayout = (RelativeLayout) findView(R.id.rl_hcard_transfer);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.recharge);
        initBackButton();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void applyStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
    }


    @Override
    protected void initExtras() {

        cashRechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Real-name status is checked before the pay password, so a user missing both
                // first gets the dialog with mode 0.
                if (!UserUtils.isRealNameVerified()) {
                    extras.putString("fromFlg", "realname");
                    // Mode 0 is used here when the user is not real-name verified, and mode 1
                    // below when no pay password is set.
                    new PasswordDialog(context, R.style.toast_dialog, 0).show();
                } else if (!UserUtils.isPayPwdSet()) {
                    extras.putString("fromFlg", "realname");
                    new PasswordDialog(context, R.style.toast_dialog, 1).show();
                } else {
                    ActivityNavigator.start(context, RechargeInputMoneyActivity.class, "", extras);
                }

            }
        });
        hcardTransferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only real-name verification is checked here; this path opens the dialog with
                // mode 2.
                if (!UserUtils.isRealNameVerified()) {
                    extras.putString("fromFlg", "setpaypwd");
                    new PasswordDialog(context, R.style.toast_dialog, 2).show();
                } else {
                    ActivityNavigator.start(context, RechargeCardpackListActivity.class, "", extras);
                }
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    /**
     * Only delegates to the base class; no result codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
