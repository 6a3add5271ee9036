/*
 * Shows the member card points passed in extras under "rewardPoint", and closes with result code
 * 87 when the title bar's done button is tapped. initViews and initListeners use the views that
 * initData looks up, so initData has to run first.
 */
package com.mr.ui.activity.vipservice;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

/**
 * 积分查询结果
 */

public class SearchScoreResultActivity extends CommonBaseActivity {

    /**
     * 当前积分
     */
    private TextView scoreText;

    /**
     * 完成
     */
    private TextView rightButton;

    @Override
    protected void initData(Bundle savedInstanceState) {

        setContentView(R.layout.activity_search_score_result);
        scoreText = findView(R.id.tv_score);
        rightButton = findView(R.id.title_right);

    }

    @Override
    protected void initViews() {
        setTitleText("积分查询");

        // The back button is hidden, which leaves the done button as the title bar's only way out.
        findView(R.id.action_bar_back).setVisibility(View.GONE);

        //右侧按钮-完成
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Result code 87 is what the starting activity receives if it launched this screen
                // for a result.
                SearchScoreResultActivity.this.setResult(87);
                SearchScoreResultActivity.this.finish();
            }
        });

    }

    @Override
    protected void initListeners() {
        // A missing "rewardPoint" key gives null, which string concatenation prints as the text
        // "null".
        scoreText.setText("当前会员卡积分" + extras.getString("rewardPoint"));
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

}
