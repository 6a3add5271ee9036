/*
 * Shows the result page that goPaySuccess opens when an order is not over 10000, and leads back
 * into the main screen. start packs the upload keys under TAG; initExtras then sets up the title
 * and reads those keys back from extras. customerType picks the message: paid for online
 * customers, submitted for offline ones. Both buttons and the back key open MainActivity on a
 * chosen tab.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.keys.BuyCardUploadIDsKEYS;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 购卡 —— 支付成功（1w以下）
 */
public class BuyCardPaySuccessLess1WActivity extends CommonBaseActivity {
    public static final String TAG = BuyCardPaySuccessLess1WActivity.class.getSimpleName();

    public static final void start(Context context, BuyCardUploadIDsKEYS keys) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, keys);
        ActivityNavigator.start(context, BuyCardPaySuccessLess1WActivity.class, bundle, false);
    }

    private TextView resultText;

    public BuyCardUploadIDsKEYS keys;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_buy_card_pay_success_less_1w);
        resultText = (TextView) findView(R.id.tvBCPSL1WResult);
    }

    protected void initTitle() {
        initBackButton();
        // The back button is set up and then hidden, so the title bar shows no back arrow; the
        // back key is handled in onBackPressed instead.
        ViewUtils.hide(findViewById(R.id.action_bar_back));
        setTitleText("购卡");
    }

    /**
     * Takes a View so it can serve as a click handler; it opens the buy-card tab.
     */
    public void continueBuyCard(View v) {
        MainActivity.start(context, MainActivity.TabTarget.BUYCARD);
    }

    public void mySafePass(View v) {
        MainActivity.start(context, MainActivity.TabTarget.MINE);
    }

    private void loadData() {
        keys = (BuyCardUploadIDsKEYS) extras.getSerializable(TAG);

        // Customer types other than the two person types keep the text from the layout.
        switch (keys.customerType) {
            case PERSON_ONLINE:
                ViewUtils.setText(resultText, "支付成功！");
                break;
            case PERSON_OFFLINE:
                ViewUtils.setText(resultText, "提交成功！");
                break;
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    public void onBackPressed() {
        // super runs the normal back handling first, then MainActivity opens on the buy-card tab
        // instead of returning to the order screen.
        super.onBackPressed();
        MainActivity.start(context, MainActivity.TabTarget.BUYCARD);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        // initTitle runs before loadData, and loadData expects extras to already hold the keys
        // stored by start.
        initTitle();
        loadData();
    }
}
