/*
 * Shows a menu of bill-payment kinds and opens the matching payment screen when one is tapped. The
 * base-class hooks split the work: initData inflates the layout and looks up the seven tappable
 * TextViews, and initViews sets the status bar colour, title and back button. initExtras attaches
 * a click listener to each view, so it has to run after initData has filled those fields. Every
 * listener writes a "type" string into the shared extras Bundle and passes that Bundle on through
 * ActivityNavigator.start.
 */
package com.mr.ui.activity.lifepayment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.moblierecharge.CostRechargeActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.misc.ActivityNavigator;

public class LifePaymentActivity extends CommonBaseActivity {
    /**
     * [标题视图区域]
     */
    private RelativeLayout titleLayout;

    /**
     * One view per payment kind; each is wired in initExtras to a fixed "type" value.
     */
    private TextView waterView;
    private TextView electricView;
    private TextView gasView;
    private TextView ocnView;
    private TextView telView;
    private TextView railView;
    private TextView shTelView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_life_payment);
        titleLayout = (RelativeLayout) findView(R.id.rll_title);
        waterView = (TextView) findView(R.id.tv_water);
        electricView = (TextView) findView(R.id.tv_electric);
        gasView = (TextView) findView(R.id.tv_gas);
        ocnView = (TextView) findView(R.id.tv_ocn);
        telView = (TextView) findView(R.id.tv_tel);
        railView = (TextView) findView(R.id.tv_sh_rail);
        shTelView = (TextView) findView(R.id.tv_sh_tel);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews() {
        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(LifePaymentActivity.this, R.color.bg_black_less);
        //隐藏操作选项
        findView(R.id.rl_right).setVisibility(View.GONE);
        setTitleRes(R.string.life_payment);
        initBackButton();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void initExtras() {

        // The same extras object is reused by every listener, so each tap overwrites the "type"
        // key left by an earlier tap, and any other keys already in extras travel with it to the
        // next screen.
        waterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("type","water");
                ActivityNavigator.start(context,
                        CommonPaymentActivity.class, "", extras);
            }
        });
        electricView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("type","electricity");
                ActivityNavigator.start(context,
                        CommonPaymentActivity.class, "", extras);
            }
        });

        gasView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("type","gas");
                ActivityNavigator.start(context,
                        CommonPaymentActivity.class, "", extras);
            }
        });

        // The phone entry is the only one routed to CostRechargeActivity; the other six all go to
        // CommonPaymentActivity and differ only in the "type" value they put.
        telView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("type", "phone");
                ActivityNavigator.start(context,
                        CostRechargeActivity.class, "", extras);
            }
        });

        railView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("type","rail");
                ActivityNavigator.start(context,
                        CommonPaymentActivity.class, "", extras);
            }
        });

        // ocnView sends "east" and shTelView sends "telecom"; these strings, not the view names,
        // are what the next screen receives.
        ocnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("type","east");
                ActivityNavigator.start(context,
                        CommonPaymentActivity.class, "", extras);
            }
        });

        shTelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extras.putString("type","telecom");
                ActivityNavigator.start(context,
                        CommonPaymentActivity.class, "", extras);
            }
        });


    }


}
