/*
 * Shows the recharge success screen. The title depends on the "from" extra, and for "gradetovip"
 * recharges the card id and balance are shown as well. The back button is hidden, and the finish
 * button returns 85 for "grade" recharges and 79 otherwise, which the calling recharge screens use
 * to close themselves in turn.
 */
package com.mr.ui.activity.recharge;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 充值成功页面
 */
public class RechargeResultActivity extends CommonBaseActivity {

	private TextView titleRight;
    private String fromPage;
    private String rechargeFrom;
    private TextView tvRechargeResult;

	@Override
	protected void initData(Bundle bundle) {
		setContentView(R.layout.activity_recharge_result);
        titleRight = (TextView) findView(R.id.title_right);
        tvRechargeResult = (TextView) findView(R.id.tv_rechargeResult);
	}

	@Override
	protected void initViews() {
        // "recharge_by_cash" gets the account-recharge title; any other value, including a missing
        // one, gets the member-card title.
        fromPage = extras.getString("from");
        if (TextUtils.equals(fromPage, "recharge_by_cash")) {//现金充值
            setTitleRes(R.string.title_account_recharge);
        } else {// 会员卡充值
            setTitleRes(R.string.recharge_member_card);
        }
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(R.string.finish);
        hideBackButton();
	}

	@Override
	protected void initListeners() {
        rechargeFrom = extras.getString("rechargeFrom");
        // Shows the card id, then "充值", then the balance, all taken from the extras.
        if (TextUtils.equals(rechargeFrom, "gradetovip")) {
            String cardId = extras.getString("cardId");
            String cardBal = extras.getString("cardBal");
            tvRechargeResult.setVisibility(View.VISIBLE);
            tvRechargeResult.setText(cardId + "充值" + cardBal);
        }
	}

	@Override
	protected void initExtras() {

        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RechargeCardpackListActivity passes both 85 and 79 up, while
                // RechargeByCashAndBnkCardActivity passes up only 79.
                if (TextUtils.equals(rechargeFrom, "grade")) {
                    setResult(85);
                } else {
                    setResult(79);
                }
                finish();


            }
        });
    }

	@Override
	protected void handleMessage2(Message msg) {
	}
}
