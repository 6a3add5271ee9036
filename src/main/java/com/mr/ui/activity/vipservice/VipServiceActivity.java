/*
 * Menu screen for the card service, with six tiles that each open another screen through
 * ActivityNavigator and hand over this activity's own extras bundle. The tap handlers are attached
 * in initExtras, after initData has looked up the tiles; initListeners is left empty. The points
 * tile and the password tile open the same member card list and are told apart only by the
 * "serviceType" value written into the shared extras. The query tile first checks camera
 * permission and marks the scan with "scanType". Because every tile reuses and writes into one
 * bundle, a key set by one tap is still present in later launches from this screen.
 */
package com.mr.ui.activity.vipservice;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.buycard.BCSaleOutletsActivity;
import com.mr.ui.activity.recharge.RechargeCardpackListActivity;
import com.mr.ui.activity.scan.CaptureActivity;
import com.mr.ui.activity.transfer.TransferCardpackListActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.PermissionUtils;
import com.mr.utils.misc.ActivityNavigator;

/**
 * VIP服务
 */
public class VipServiceActivity extends CommonBaseActivity {

    /**
     * 充值
     */
    private LinearLayout rechargeLayout;

    /**
     * 转赠
     */
    private LinearLayout transferLayout;
    /**
     * 查询
     */
    private LinearLayout searchLayout;
    /**
     * 积分
     */
    private LinearLayout scoreLayout;
    /**
     * 密码管理
     */
    private LinearLayout pwdManagerLayout;
    /**
     * 购卡
     */
    private LinearLayout buyLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_service);

        rechargeLayout = findView(R.id.ll_recharge);
        transferLayout = findView(R.id.ll_transfer);
        searchLayout = findView(R.id.ll_search);
        scoreLayout = findView(R.id.ll_score);
        pwdManagerLayout = findView(R.id.ll_pwd_manager);
        buyLayout = findView(R.id.ll_buy);
    }

    @Override
    protected void initViews() {
        setTitleText("OK卡服务");
        initBackButton();
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Listeners are attached here rather than in initListeners. Each one needs its tile field
     * already filled by initData, otherwise the setOnClickListener call would throw a
     * NullPointerException.
     */
    @Override
    protected void initExtras() {

        //充值
        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //充值卡包列表
                ActivityNavigator.start(VipServiceActivity.this.context, RechargeCardpackListActivity.class,
                        "", VipServiceActivity.this.extras);
            }
        });

        //转赠
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //从卡包列表进入
                ActivityNavigator.start(VipServiceActivity.this.context, TransferCardpackListActivity.class,
                        "", VipServiceActivity.this.extras);
            }
        });

        //查询
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Request code 0 is passed to the permission helper. Only a tap for which this
                // check returns true opens the scanner, with "scanType" set to "scan"; otherwise
                // the tap launches nothing here.
                boolean state = PermissionUtils.checkPermission(VipServiceActivity.this, VipServiceActivity.this.context, Manifest.permission.CAMERA, 0);

                if (state) {

                    //有相机权限后再跳转界面
                    //目的-查询
                    VipServiceActivity.this.extras.putString("scanType", "scan");
                    //扫码
                    ActivityNavigator.start(VipServiceActivity.this.context, CaptureActivity.class,
                            "", VipServiceActivity.this.extras);
                }
            }
        });

        //积分
        scoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从卡包列表进入，传递serviceType类型，做区分
                VipServiceActivity.this.extras.putString("serviceType", "score");
                // Both "score" and "pwdManager" lead to MemberCardListActivity, so this string is
                // the only thing that tells the list which service was chosen. It overwrites
                // whatever the other tile stored.
                ActivityNavigator.start(VipServiceActivity.this.context, MemberCardListActivity.class,
                        "", VipServiceActivity.this.extras);
            }
        });

        //密码管理
        pwdManagerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从卡包列表进入，传递serviceType类型，做区分
                VipServiceActivity.this.extras.putString("serviceType", "pwdManager");
                // Same target as the points tile. The value stays in extras, so a later recharge,
                // transfer or purchase launch from this screen also carries it.
                ActivityNavigator.start(VipServiceActivity.this.context, MemberCardListActivity.class,
                        "", VipServiceActivity.this.extras);
            }
        });

        //购卡
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //售卡点页面
                ActivityNavigator.start(VipServiceActivity.this.context, BCSaleOutletsActivity.class,
                        "", VipServiceActivity.this.extras);
            }
        });

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

}
