/*
 * Shows the payment-complete screen for a personal card order and passes the same order model on.
 * Tapping Next opens the identity upload step with that model. Tapping the title's back action, or
 * pressing the system Back button, goes to the main buy-card screen through gotoMainBuyCard
 * instead of just returning to the previous screen. Besides this, the screen handles no responses
 * or results of its own.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderPaymentModeA2B;
import com.mr.utils.misc.ActivityNavigator;

import org.json.JSONObject;

/***
 * 个人购卡支付付款成功
 */
public class BCOrderPersonPayCompletionActivity extends BCBaseActivity {

    /**
     * Also serves as the Bundle key that start uses for the order model.
     */
    public static final String TAG = BCOrderPersonPayCompletionActivity.class.getSimpleName();

    /**
     * 下一步
     */
    private Button nextButton;

    /**
     * 保存的数据
     */
    private BCOrderPaymentModeA2B paymentModeData = null;

    /**
     * 启动
     */
    public static final void start(Context context, BCOrderPaymentModeA2B model) {
        Bundle extras = new Bundle();
        extras.putSerializable(TAG, model);
        ActivityNavigator.start(context, BCOrderPersonPayCompletionActivity.class, extras, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The model is not read here; it is only passed on to the identity upload screen.
        paymentModeData = (BCOrderPaymentModeA2B) getExtraObject();
        setContentView(R.layout.bc_order_person_pay_completion);
        nextButton = (Button) findView(R.id.btnBCNext);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "支付完成", 0, "");
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String requestName, MR_VolleyError error, String requestTag) {
        super.onErrorResponse(requestName, error, requestTag);
    }

    @Override
    public void onResponse(String requestName, JSONObject response, String requestTag) {
        super.onResponse(requestName, response, requestTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBCTitleLeft:
                gotoMainBuyCard();
                break;
            case R.id.btnBCNext:
                // The screen stays on the stack; nothing here finishes it.
                BCOrderIdentityUploadActivity.start(context, paymentModeData);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same navigation as the title's back
        // action.
        super.onBackPressed();
        gotoMainBuyCard();
    }
}
