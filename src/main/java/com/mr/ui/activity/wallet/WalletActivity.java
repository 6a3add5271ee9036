/*
 * Wallet screen that loads the user's card counts, points and cash balance through the
 * QRY_WALLET_INFO request, and lets the user hide or show the two amounts. initData looks up the
 * views, opens the "WALLET_INFO" store and sends the request with the progress dialog shown.
 * onResponse or onErrorResponse closes the dialog, and a successful reply fills the fields and
 * reapplies the saved visibility. initListeners switches the cash area between balance and "open
 * wallet" by the "accLevel" extra. onActivityResult reloads or reveals that area for certain
 * result codes, and onClick routes taps by view id to toggles or to other screens.
 */
package com.mr.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryWalletInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.authen.AuthenRealNameActivity;
import com.mr.ui.activity.bankcard.MyBankCardActivity;
import com.mr.ui.activity.cardpackage.CardpackListActivity;
import com.mr.ui.activity.cashaccount.CashAccountActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.PrefsStore;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 我的钱包页面
 */
public class WalletActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener {
    /**
     * 卡内积分
     */
    private TextView remainPointText;

    /**
     * 零钱余额
     */
    private TextView cashBalanceText;

    /**
     * 银行卡数量
     */
    private TextView bankcardNumText;

    /**
     * 我的银行卡
     */
    private RelativeLayout myBankcardLayout;

    /**
     * 零钱余额
     */
    private RelativeLayout cashBalanceLayout;

    /**
     * 卡内积分眼睛按钮
     */
    private ImageView remainPointEye;

    /**
     * 零钱余额眼睛按钮
     */
    private ImageView cashEye;

    /**
     * 开通钱包
     */
    private TextView openWalletText;

    /**
     * 我的会员卡
     */
    private RelativeLayout memberCardLayout;

    /**
     * 我的积分卡
     */
    private RelativeLayout pointCardLayout;

    /**
     * 会员卡数量
     */
    private TextView memberCardNumText;

    /**
     * 积分卡数量
     */
    private TextView pointCardNumText;

    /**
     * 钱包类
     */
    private QryWalletInfo walletInfo;

    /**
     * 会员卡数量
     */
    private String memberCardNum;

    /**
     * 积分卡数量
     */
    private String pointCardNum;

    /**
     * 卡内积分余额
     */
    private String points;

    /**
     * 零钱余额
     */
    private String cashBalance;

    /**
     * 银行卡数量
     */
    private String quickCardNum;

    /**
     * Holds the shown or hidden choice for points and cash. It is read both by the eye taps in
     * onClick and by applyPointsVisibility and applyCashVisibility.
     */
    private PrefsStore walletPrefs;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wallet);
        remainPointText = findView(R.id.tv_remain_point);
        cashBalanceText = findView(R.id.tv_cash_balance);
        bankcardNumText = findView(R.id.tv_bankcard_num);
        myBankcardLayout = findView(R.id.rl_my_bankcard);
        cashBalanceLayout = findView(R.id.rl_cash_balance);
        remainPointEye = findView(R.id.iv_eye_point);
        cashEye = findView(R.id.iv_eye_cash);
        openWalletText = findView(R.id.tv_open_wallet);
        memberCardLayout = findView(R.id.rl_my_member_card);
        pointCardLayout = findView(R.id.rl_my_point_card);
        memberCardNumText = findView(R.id.tv_member_card_num);
        pointCardNumText = findView(R.id.tv_point_card_num);
        walletPrefs = new PrefsStore(getApplicationContext(), "WALLET_INFO");
        // The request starts here, so this.dialog must already exist when initData runs.
        // walletPrefs is created first because the reply reads it.
        loadWalletInfo();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    protected void initViews() {

        StatusBarUtils.setStatusBarColor(this, R.color.main_blue_color);

        //actionBar标题文本
        setTitleText(getResources().getString(R.string.wallet));

        //actionBar返回按钮
        initBackButton();
    }

    @Override
    protected void initListeners() {
        String accLevel = extras.getString("accLevel");

        // An "accLevel" of "0" hides the balance, its eye and the bank card row, and disables the
        // cash row. Any other value, a missing one included, shows the balance but leaves the bank
        // card row as the layout set it.
        if (TextUtils.equals(accLevel, "0")) {
            cashBalanceText.setVisibility(View.GONE);
            cashEye.setVisibility(View.GONE);
            openWalletText.setVisibility(View.VISIBLE);
            myBankcardLayout.setVisibility(View.GONE);
            cashBalanceLayout.setClickable(false);
        } else {
            cashBalanceText.setVisibility(View.VISIBLE);
            cashEye.setVisibility(View.VISIBLE);
            openWalletText.setVisibility(View.GONE);
            cashBalanceLayout.setClickable(true);
        }
    }

    @Override
    protected void initExtras() {
    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {

        // The return code is read from the shared MR_ApplicationController.responseCommon, not
        // from response. When handleReturnCode returns true, the reply is dropped once the dialog
        // is closed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {

            dialog.dismiss();
            return;
        }

        switch (serviceType) {
            case "QryWalletInfo":
                // 查询钱包信息
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // parseResponseParams fills walletInfo.response. The five strings are copied
                    // out so that the eye toggles and card rows can use them later.
                    walletInfo.response.parseResponseParams(response);
                    this.memberCardNum = walletInfo.response.mebCrdNum;
                    this.pointCardNum = walletInfo.response.pointCrdNum;
                    this.points = walletInfo.response.curPoints;
                    this.cashBalance = walletInfo.response.drwBal;
                    this.quickCardNum = walletInfo.response.quickCrdNum;

                    memberCardNumText.setText(this.memberCardNum);
                    pointCardNumText.setText(this.pointCardNum);
                    bankcardNumText.setText(this.quickCardNum);

                    // The saved visibility is applied to points and cash once the new values arrive.
                    applyPointsVisibility();
                    applyCashVisibility();

                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            default:
                break;
        }

        // Reached for every serviceType, unknown ones included, so the dialog opened by
        // loadWalletInfo closes on this path too.
        this.dialog.dismiss();

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Failures only close the dialog; all text fields keep their previous content.
        this.dialog.dismiss();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    private void loadWalletInfo() {
        this.walletInfo = new QryWalletInfo();

        this.walletInfo.request.userNo = UserUtils.getUserNo();
        this.dialog.show();
        this.sendRequest(ApiPaths.QRY_WALLET_INFO,
                this.walletInfo.request.toMap(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch is on resultCode, not requestCode. Codes 86, 79, 89, 90 and 91 reload the
        // wallet, while 94 reveals the balance, its eye and the bank card row and enables the cash
        // row without a reload.
        switch (resultCode) {
            case 86:
                this.loadWalletInfo();
                break;
            case 79:
                this.loadWalletInfo();
                break;
            case 89:
                this.loadWalletInfo();
                break;
            case 90:
                this.loadWalletInfo();
                break;
            case 91:
                this.loadWalletInfo();
                break;
            case 94:
                cashBalanceText.setVisibility(View.VISIBLE);
                cashEye.setVisibility(View.VISIBLE);
                openWalletText.setVisibility(View.GONE);
                myBankcardLayout.setVisibility(View.VISIBLE);
                cashBalanceLayout.setClickable(true);
                break;
            default:
                break;
        }
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.iv_eye_point:
                // Each eye tap flips the stored flag and redraws at once: a shown amount becomes
                // "****" with a closed eye, and a hidden one becomes the formatted amount with an
                // open eye.
                if (walletPrefs.isPointsVisible()) {
                    hidePoints();
                    walletPrefs.setPointsVisible(false);
                } else {
                    showPoints();
                    walletPrefs.setPointsVisible(true);
                }

                break;
            case R.id.rl_my_member_card:
                // Both card rows open the same card package list and pass the cash balance as
                // "payAccBal". Before the first successful reply, that value is still null.
                extras.putString("payAccBal", cashBalance);
                ActivityNavigator.start(context, CardpackListActivity.class, "", extras);
                break;
            case R.id.rl_my_point_card:
                extras.putString("payAccBal", cashBalance);
                ActivityNavigator.start(context, CardpackListActivity.class, "", extras);
                break;
            case R.id.rl_cash_balance:
                ActivityNavigator.start(context, CashAccountActivity.class, "", extras);
                break;
            case R.id.iv_eye_cash:
                if (walletPrefs.isCashVisible()) {
                    hideCash();
                    walletPrefs.setCashVisible(false);
                } else {
                    showCash();
                    walletPrefs.setCashVisible(true);
                }
                break;
            case R.id.tv_open_wallet:
                ActivityNavigator.start(context, AuthenRealNameActivity.class, "", extras);
                break;
            case R.id.rl_my_bankcard:

                // Bank cards require real-name verification. An unverified user is sent to
                // verification instead, and the method returns without opening the card list.
                if (!UserUtils.isRealNameVerified()) {
                    ActivityNavigator.start(context, AuthenRealNameActivity.class, "", extras);
                    return;
                }
                ActivityNavigator.start(context, MyBankCardActivity.class, "", extras);
                break;
            default:
                break;
        }
    }

    /**
     * Called after each successful wallet reply, so the new values follow the stored choice
     * instead of always appearing.
     */
    public void applyPointsVisibility() {
        if (this.walletPrefs.isPointsVisible()) {
            showPoints();
        } else {
            hidePoints();
        }
    }

    public void applyCashVisibility() {
        if (this.walletPrefs.isCashVisible()) {
            showCash();
        } else {
            hideCash();
        }
    }

    /**
     * 显示卡内积分
     */
    private void showPoints() {
        this.remainPointEye.setImageResource(R.mipmap.eye_open);
        this.remainPointText.setText(AmountFormatter.format(this.points, 2));

    }

    /**
     * 隐藏卡内积分
     */
    private void hidePoints() {
        this.remainPointEye.setImageResource(R.mipmap.eye_close);
        // Masking replaces only the text. The value stays in points, so showing it again needs no
        // new request.
        this.remainPointText.setText("****");
    }

    /**
     * 显示零钱余额
     */
    private void showCash() {
        this.cashEye.setImageResource(R.mipmap.eye_open);
        this.cashBalanceText.setText(AmountFormatter.format(this.cashBalance, 2));
    }

    /**
     * 隐藏零钱余额
     */
    private void hideCash() {
        this.cashEye.setImageResource(R.mipmap.eye_close);
        this.cashBalanceText.setText("****");
    }

}
