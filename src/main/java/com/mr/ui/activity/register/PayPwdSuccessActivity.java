/*
 * Shows the success screen after the payment password is set or reset. The back button is hidden
 * and a "完成" action appears at the top right. The "fromFlag" extra picks the title and message.
 * Tapping the action routes by a separate extra, "complementInfo_fromFlg": to the cash account,
 * the card pack list or the main screen, or to result 98 for a password update. The screen then
 * finishes whichever branch ran.
 */
package com.mr.ui.activity.register;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.cardpackage.CardpackListActivity;
import com.mr.ui.activity.cashaccount.CashAccountActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 支付密码设置成功
 */
public class PayPwdSuccessActivity extends CommonBaseActivity {

    private TextView titleRightView;
    private String fromFlag;
    private TextView resultText;
    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_pwd_success);
        titleRightView = (TextView) findView(R.id.title_right);
        resultText = (TextView) findView(R.id.tv_known_pwd_reset);
    }

    @Override
    protected void initViews() {
        findView(R.id.action_bar_back).setVisibility(View.GONE);
        findView(R.id.title_right).setVisibility(View.VISIBLE);
        titleRightView.setText("完成");
    }

    @Override
    protected void initListeners() {
        // The set-password texts are the default; the "knowPwd_resetPwd" flag replaces both title
        // and message with the reset wording.
        setTitleText(getString(R.string.wallet_set_pay_pwd));
        resultText.setText(getString(R.string.set_pay_pwd_success));
        if (TextUtils.equals(extras.getString("fromFlag"), "knowPwd_resetPwd")) {
            setTitleText(getString(R.string.reset_known_pwd));
            resultText.setText(getString(R.string.reset_pay_pwd_success));
        }
    }

    @Override
    protected void initExtras() {
        // Read once and used by the click handler below; it is a different extra from the
        // "fromFlag" that picks the texts.
        fromFlag = extras.getString("complementInfo_fromFlg");
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unmatched value starts no screen and sets no result, so only the finish()
                // after the switch runs.
                switch (fromFlag) {
                    case "FromCashAmount":
                        ActivityNavigator.start(context, CashAccountActivity.class, "", extras);
                        break;
                    case "FromCardPack":
                        ActivityNavigator.start(context, CardpackListActivity.class, "", extras);
                        break;
                    case "PayPwdUpdate":
                        setResult(98);
                        finish();
                        break;
                    case "FromRegister":
                        ActivityNavigator.start(context, MainActivity.class, "", extras);
                        // Result 26 is set after the main screen is started; the finish() after
                        // the switch then closes this screen.
                        setResult(26);
                        break;
                }
                finish();
            }
        });
    }
}
