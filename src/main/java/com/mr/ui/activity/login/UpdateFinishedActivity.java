/*
 * Shows the account-upgrade finished screen with the masked userId from the extras and the
 * expected migration notice. The back view is hidden; the right title, shown as 完成, opens
 * LoginActivity and the wallet button opens MainActivity, both passing the extras on, and neither
 * finishes this screen.
 */
package com.mr.ui.activity.login;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.text.StringUtils;

public class UpdateFinishedActivity extends CommonBaseActivity {

	private Button		myWalletButton;
	private TextView	detailView;
	private TextView	rightTitleView;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_update_finished);

		myWalletButton = (Button) findView(R.id.btn_myAnFuBao);
		detailView = (TextView) findView(R.id.tv_update_detail);
		rightTitleView = (TextView) findView(R.id.title_right);
	}

	@Override
	protected void initViews() {
		findView(R.id.action_bar_back).setVisibility(View.GONE);
		findView(R.id.title_right).setVisibility(View.VISIBLE);
		setTitleText("账户升级");
		rightTitleView.setText("完成");
	}

	@Override
	protected void initListeners() {
		// An absent userId becomes an empty string before masking.
		detailView.setText("原卡包数据预计24小时内迁移至新账户:\n" + StringUtils.maskMobile(extras.getString("userId", ""))
				+ ",具体信息以短信通知为主");
	}

	@Override
	protected void initExtras() {
		myWalletButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.start(context,MainActivity.class, "",extras);
			}
		});

		findView(R.id.title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.start(context,LoginActivity.class, "",extras);
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

}
