/*
 * Shows the cash account screen by requesting the user's info for the userNo held in extras, then
 * showing the drwBal balance to two decimals. The profile fields from the response are copied into
 * the shared extras bundle. Each of the four buttons (recharge, transfer, withdraw and the
 * title-bar detail link) passes that same bundle to the next screen. When a returned result code
 * is 86, 79 or 89, this screen closes and hands the same code back to its caller.
 */
package com.mr.ui.activity.cashaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryUserInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.transfer.TransferByCashActivity;
import com.mr.ui.activity.withdrawcash.WithdrawCashMainActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class CashAccountActivity extends CommonBaseActivity implements IRequestListener {

    private TextView balanceText, rechargeText, transferText, withdrawText, rightTitleText;
    /**
     * Raw drwBal string from the last accepted user-info response; it is also stored in extras as
     * payAccBal.
     */
    private String balance;
    /**
     * Replaced on each requestUserInfo call; onResponse parses into this instance, so it must be
     * the one whose request was just sent.
     */
    private QryUserInfo userInfo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cashaccount);

        balanceText = (TextView) findView(R.id.tv_cash_balance);//余额
        rechargeText = (TextView) findView(R.id.tv_recharge);//充值
        transferText = (TextView) findView(R.id.tv_transfer);//转账
        withdrawText = (TextView) findView(R.id.tv_withdraw);//提现
        rightTitleText = (TextView) findView(R.id.title_right);//明细
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.cashaccount_title);//现金账户
        rightTitleText.setVisibility(View.VISIBLE);//标题显示明细
        rightTitleText.setText("明细");//标题显示明细
        initBackButton();//初始化back键
    }

    @Override
    protected void initListeners() {
        // The request starts as the screen sets up; the dialog it shows is closed in onResponse or
        // onErrorResponse.
        requestUserInfo();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void initExtras() {
        // Every button forwards the same extras bundle, so the profile fields reach the next
        // screen only if the user-info response was handled before the tap.
        rechargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.start(context, RechargeInputMoneyActivity.class, "", extras);
            }
        });
        transferText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.start(context, TransferByCashActivity.class, "", extras);
            }
        });
        withdrawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.start(context, WithdrawCashMainActivity.class, "", extras);
            }
        });
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.start(context, PaymentDetailActivity.class, "", extras);
            }
        });
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String requestTag) {
        // On a network error only the dialog closes; the balance text is not set and extras gain
        // no profile fields.
        dialog.dismiss();
    }

    @Override
    public void onResponse(String tag, JSONObject jsonObject, String requestTag) {
        // When handleReturnCode returns true, the tag switch is skipped and only the dialog is
        // closed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        switch (tag) {
            case "QryUserInfo":
                // The return code comes from the shared MR_ApplicationController.responseCommon,
                // not from jsonObject.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    userInfo.response.parseResponseParams(jsonObject);
                    balance = userInfo.response.drwBal;
                    balanceText.setText(AmountFormatter.format(balance, 2));
                    // Downstream screens read these values by key, so renaming a key here needs
                    // the same change where it is read.
                    extras.putString("idNo", userInfo.response.idNo);
                    extras.putString("accLevel", userInfo.response.accLevel);
                    extras.putString("userName", userInfo.response.cusRealName);
                    extras.putString("orderNum", userInfo.response.orderNum);
                    extras.putString("undoNum", userInfo.response.undoNum);
                    extras.putString("payAccBal", userInfo.response.drwBal);
                    extras.putString("crdNum", userInfo.response.quickCrdNum);
                    extras.putString("imgUrl", userInfo.response.imgUrl);
                    extras.putString("mobileNo", userInfo.response.mobileNo);
                    extras.putString("email", userInfo.response.email);
                    extras.putString("regDt", userInfo.response.regDt);
                    extras.putString("countCrdNo", userInfo.response.countCrdNo);
                    extras.putString("prof", userInfo.response.prof);
                    extras.putString("address", userInfo.response.address);
                    extras.putString("prov",userInfo.response.prov);
                } else {
                    // Any other return code shows the server message and leaves the balance and
                    // extras unchanged.
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Reached for every tag, including ones with no case, so the dialog always closes here.
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked and requestCode is ignored; any other code leaves this screen
        // open.
        switch (resultCode) {
            case 86:
                setResult(resultCode);
                finish();
                break;
            case 79:
                setResult(resultCode);
                finish();
                break;
            case 89:
                setResult(resultCode);
                finish();
                break;
        }
    }


    public void requestUserInfo() {//获取用户信息,赋值给界面
        dialog.show();
        // A fresh object per call means the data from an earlier response is not parsed into
        // again.
        userInfo = new QryUserInfo();
        // If extras has no userNo, getString returns null and the request carries a null user
        // number.
        userInfo.request.userNo = extras.getString("userNo");
        sendRequest(ApiPaths.QRY_USER_INFO, userInfo.request.toMap(), this);
    }


}
