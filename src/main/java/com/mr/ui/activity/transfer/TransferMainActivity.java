/*
 * Entry screen for transfers with two choices. The cash option opens TransferByCashActivity only
 * after two account checks pass in order: real-name verification, then a payment password. A
 * failed check shows PasswordDialog in mode 0 or mode 1 instead. The member-card option opens
 * TransferCardpackListActivity with no check. Both pass along this screen's extras.
 */
package com.mr.ui.activity.transfer;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;

public class TransferMainActivity extends CommonBaseActivity {
    private RelativeLayout cashLayout;
    private RelativeLayout vipCardLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer_main);
        // The status bar colour is set here, right after the layout is set.
        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);
        cashLayout = (RelativeLayout) findView(R.id.rl_transfer_use_cashamount);
        vipCardLayout = (RelativeLayout) findView(R.id.rl_transfer_use_vipcard);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.transfer);

        initBackButton();
    }

    @Override
    protected void initListeners() {
        cashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Real-name verification is checked before the payment password, so an unverified
                // user sees mode 0 even when no password is set either.
                if (!UserUtils.isRealNameVerified()) {
                    //没实名认证
                    extras.putString("fromFlg", "realname");
                    PasswordDialog setRealDialog = new PasswordDialog(context, R.style.toast_dialog, 0);
                    setRealDialog.show();
                } else if (!UserUtils.isPayPwdSet()) {
                    //没设置支付密码
                    extras.putString("fromFlg", "realname");
                    PasswordDialog setRealDialog = new PasswordDialog(context, R.style.toast_dialog, 1);
                    setRealDialog.show();
                } else {
                    // Reached only when the user is verified and has a payment password set.
                    ActivityNavigator.start(context, TransferByCashActivity.class, "", extras);
                }
            }
        });

        vipCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到会员卡列表页面
                ActivityNavigator.start(context, TransferCardpackListActivity.class, "", extras);
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
