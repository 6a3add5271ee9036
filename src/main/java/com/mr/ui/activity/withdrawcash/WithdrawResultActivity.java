/*
 * Shows a withdrawal's outcome: the amount and bank label passed in extras, plus the withdrawable
 * balance fetched again by a user-info query. The title bar's done button, with the back button
 * hidden, sets result 89 and finishes. The fetched balance is also stored in extras under
 * "payAccBal", the key the withdraw screen reads its balance from.
 */
package com.mr.ui.activity.withdrawcash;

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
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

public class WithdrawResultActivity extends CommonBaseActivity implements IRequestListener {

    private TextView withdrawAmountView;
    private TextView withdrawToBankView;
    private TextView accountCashView;
    private TextView doneView;
    private String withdrawAmount;
    private String withdrawToBank;
    private QryUserInfo userInfo;
    private String balance;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdraw_result);
        withdrawAmountView = (TextView) findView(R.id.tv_withdraw_amount);
        withdrawToBankView = (TextView) findView(R.id.tv_withdraw_to_bank);
        accountCashView = (TextView) findView(R.id.tv_account_cash);
        doneView = (TextView) findView(R.id.title_right);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.bill_withdraw);
        doneView.setVisibility(View.VISIBLE);
        doneView.setText("完成");
        hideBackButton();
    }

    @Override
    protected void initListeners() {
        requestUserInfo();
        // The amount arrives as the toFen value put by the withdraw screen.
        withdrawAmount = extras.getString("withdraw_amount");
        withdrawToBank = extras.getString("withdraw_to_bank");
        withdrawAmountView.setText(AmountFormatter.format(withdrawAmount, 2) + " 元");
        withdrawToBankView.setText(withdrawToBank);


    }

    @Override
    protected void initExtras() {
        doneView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(89);
                finish();
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    // 查询用户信息以刷新可提现余额
    private void requestUserInfo() {
        // No progress dialog is shown for this query; any open one is dismissed before sending.
        dialog.dismiss();
        userInfo = new QryUserInfo();
        // The user number comes from the "userNo" extra, whereas the withdraw screen uses
        // UserUtils.
        userInfo.request.userNo = extras.getString("userNo");
        sendRequest(ApiPaths.QRY_USER_INFO, userInfo.request.toMap(), this);
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // Like the withdraw screen, this checks the shared responseCommon code first; the progress
        // dialog is dismissed on both branches.
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {

            if (TextUtils.equals(serviceType, ApiPaths.QRY_USER_INFO)) // 用户信息查询
            {
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    userInfo.response.parseResponseParams(response);
                    balance = userInfo.response.drwBal;

                    // If the balance can't be formatted, only the unit is shown.
                    try {
                        accountCashView.setText(AmountFormatter.format(balance, 2) + " 元");
                    } catch (Exception e) {
                        accountCashView.setText(" 元");
                    }

                    extras.putString("payAccBal", balance);

                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            }
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
