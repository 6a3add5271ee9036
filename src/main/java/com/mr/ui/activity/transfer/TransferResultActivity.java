/*
 * Shows the result of a transfer from the "transfer_time" extra. Missing, empty or 0 means done at
 * once; 1 means expected within two hours of now; 2 means by the next day. The title-bar finish
 * button closes with result 86, which the earlier transfer screens also pass back before closing.
 */
package com.mr.ui.activity.transfer;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.MaskUtils;

public class TransferResultActivity extends CommonBaseActivity {
    private TextView statusText;
    private TextView timeText;
    private TextView titleRight;
    private int transferTime;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer_result);
        statusText = (TextView) findView(R.id.tv_transfer_status);
        timeText = (TextView) findView(R.id.tv_transfer_time);
        titleRight = (TextView) findView(R.id.title_right);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.home_account_transfer);
        // The title-bar back button is hidden, so the right-hand finish button is the title bar's
        // only exit.
        hideBackButton();
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText(R.string.finish);

    }

    @Override
    protected void initListeners() {
        if (TextUtils.isEmpty(extras.getString("transfer_time"))){
            statusText.setText("转账成功");
            timeText.setVisibility(View.INVISIBLE);
        }else {
            // The extra must be a decimal integer; Integer.valueOf throws NumberFormatException
            // otherwise. Values other than 0, 1 and 2 leave both texts as the layout sets them.
            transferTime = Integer.valueOf(extras.getString("transfer_time"));
            switch (transferTime) {
                case 0:
                    statusText.setText("转账成功");
                    timeText.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    // 60 * 60 * 1000 * 2 = 7,200,000 ms, two hours after the current time, which
                    // fits in an int before being added to the long.
                    String predictTime = MaskUtils.formatTime(Long.valueOf(System.currentTimeMillis()) + (60 * 60 * 1000 * 2));
                    statusText.setText("转账申请已提交，请等待处理");
                    timeText.setText("预计" + predictTime + "前到账");
                    break;
                case 2:
                    statusText.setText("转账申请已提交，请等待处理");
                    timeText.setText("预计次日23:59前到账");
                    break;

            }
        }

    }

    @Override
    protected void initExtras() {
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result 86 is the code TransferToVipCardActivity and TransferCardpackListActivity
                // set when they close after a transfer.
                TransferResultActivity.this.setResult(86);
                finish();
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }
}
