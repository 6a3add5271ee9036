/*
 * Shows the outcome of a mobile recharge or life-payment order: the formatted payment amount, a
 * result line and a finish button. If the screen is opened from an order-detail listing, the
 * button is usable at once; otherwise a one-second repeating countdown task starts and the button
 * stays disabled. queryLifePay and queryMobileResult each send an order-status request keyed by
 * the "ordNo" extra, with this activity as listener. onResponse branches on the service type to
 * write the success, processing or failure text and enable the button, and onErrorResponse enables
 * it too.
 */
package com.mr.ui.activity.moblierecharge;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryLifePayResult;
import com.mr.model.QryMblResult;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ToastUtils;

import java.util.Timer;

import org.json.JSONObject;

public class MobileRechargeResultActivity extends CommonBaseActivity implements IRequestListener {

    // 支付金额
    private String paymentMoney;
    /**
     * Selects the display path in initExtras: "QryConsumeList" and "MerchantOrderDeails" mean the
     * screen was opened from a detail view, and any other value, including null, starts the
     * countdown.
     */
    private String detailType;
    private TextView payMoneyView;
    private Button finishButton;
    TextView explainView;

    TextView resultView;

    private QryLifePayResult lifePayResult;

    private QryMblResult mblResult;

    /**
     * Boxed Boolean filled from the extras with a default of true, so a missing key behaves like
     * true.
     */
    private Boolean payGoal;

    /**
     * Created in initViews and scheduled in initExtras.
     */
    Timer countdownTimer;

    String type;
    String pesBusType;

    /**
     * Package-private like several fields here, so classes in the same package that are handed
     * this activity, such as the countdown task, can read and change it.
     */
    int countdown = 5;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_mobileflow_recharge_result);
        payMoneyView = findView(R.id.tv_payMoney);
        finishButton = findView(R.id.btn_finish);
        explainView = findView(R.id.tv_explain);
        resultView = findView(R.id.tv_rechargeResult);
        countdownTimer = new Timer();
    }

    protected void initTitle() {
        setTitleRes(R.string.ok_cashier);
        findView(R.id.action_bar_back).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        type = extras.getString("type");
        pesBusType = extras.getString("pesBusTyp");
        payGoal = extras.getBoolean("payGoal", true);
        detailType = extras.getString("detailType");
        // 根据payGoal显示或隐藏说明标签
        if (!payGoal) {
            explainView.setVisibility(View.INVISIBLE);
        } else {
            explainView.setVisibility(View.VISIBLE);
        }
        // 获取界面传入的支付金额信息，进行金额组装，显示
        paymentMoney = extras.getString("paymentMoney");
        payMoneyView.setText(AmountFormatter.format(paymentMoney, 2));

        // 查看详情跳入
        if (TextUtils.equals(detailType, "QryConsumeList") || TextUtils.equals(detailType, "MerchantOrderDeails")) {
            explainView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            finishButton.setEnabled(true);
            finishButton.setBackgroundResource(R.drawable.bg_corner_btn_blue);
        } else {
            CountdownTask task = new CountdownTask(this);
            // First tick after one second, then every second. The timer is created in initViews, so
            // initViews must run before initExtras.
            countdownTimer.schedule(task, 1000, 1000);
            // The button stays disabled until one of the response callbacks re-enables it and
            // swaps in the blue background.
            finishButton.setEnabled(false);
            explainView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh request with fixed returnCode, status and service values and empty merchant
     * fields; only the order number comes from the caller's extras.
     */
    final void queryLifePay() {
        lifePayResult = new QryLifePayResult();
        lifePayResult.request.returnCode = "000000";
        lifePayResult.request.status = "SUCCESS";
        lifePayResult.request.service = "PAGERESULT";
        lifePayResult.request.ordNo = extras.getString("ordNo");
        lifePayResult.request.mercId = "";
        lifePayResult.request.mercOrdNo = "";
        // The progress dialog is dismissed again in onErrorResponse, on the handled-return-code
        // path and in both known service branches of onResponse.
        dialog.show();
        sendRequest(ApiPaths.QRY_LIFE_PAY_RESULT,
                lifePayResult.request.toMap(),
                MobileRechargeResultActivity.this);
    }

    /**
     * mblResult must be assigned before the response arrives, because the QryMblResult branch of
     * onResponse parses into mblResult.response.
     */
    final void queryMobileResult() {
        dialog.show();
        mblResult = new QryMblResult();
        mblResult.request.returnCode = "000000";
        mblResult.request.status = "SUCCESS";
        mblResult.request.ordNo = extras.getString("ordNo");
        sendRequest(ApiPaths.QRY_MBL_RESULT, mblResult.request.toMap(), MobileRechargeResultActivity.this);
    }

    @Override
    protected void initListeners() {
        finishButton.setOnClickListener(new FinishClickListener(this));
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The return code is read from the application-wide responseCommon, not from the response
        // argument; when the checker handles the code itself, nothing on screen is updated.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        // serviceType carries names such as "QryMblResult"; an unknown type falls to default and
        // leaves the dialog showing.
        switch (serviceType) {
            // The explain label is shown again here because initExtras hid it on the countdown path.
            case "QryMblResult": {
                mblResult.response.parseResponseParams(response);
                explainView.setVisibility(View.VISIBLE);
                String message = mblResult.response.returnMsg;
                // "MCA00000" is the only success code here; any other code shows the failure text
                // together with returnMsg parsed from this response.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    resultView.setText("充值成功");
                    explainView.setText("预计一小时内到账，以实际到账时间为准。");
                } else {
                    resultView.setText("充值失败");
                    explainView.setText(message);
                }
                finishButton.setEnabled(true);
                finishButton.setBackgroundResource(R.drawable.bg_corner_btn_blue);
                dialog.dismiss();
            }
            break;
            case "QryLifePayResult": {
                // Three outcomes: "MCA00000" gives success, "PES00015" gives order in progress,
                // and any other code gives failure plus a toast with the common message.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    resultView.setText("缴费成功");
                } else if (TextUtils.equals("PES00015", MR_ApplicationController.responseCommon.getReturnCode())) {
                    resultView.setText("订单处理中");
                } else {
                    resultView.setText("缴费失败");
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                finishButton.setEnabled(true);
                finishButton.setBackgroundResource(R.drawable.bg_corner_btn_blue);
                dialog.dismiss();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // The result text is left as it was; only the button is restored, so the user can always
        // leave the screen after a network error.
        finishButton.setEnabled(true);
        finishButton.setBackgroundResource(R.drawable.bg_corner_btn_blue);
        dialog.dismiss();
    }

}
