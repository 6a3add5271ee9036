package com.mr.ui.activity.scan;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.bankcard.AddBankCardActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 扫描结果，绑定卡页面
 *
 */

public class BindCardActivity extends CommonBaseActivity {

	/**
	 * Level passed in through the extras; it is copied back into the extras before either card
	 * page is opened, so the next page receives the same value.
	 */
	String accLevel;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_bind_card);
	}

	@Override
	protected void initExtras() {
		setTitleRes(R.string.bind_card);
		initBackButton();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		accLevel = extras.getString("accLevel");

	}

	@Override
	protected void initListeners() {
		findView(R.id.iv_bankCard).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared extras is reused, so every extra already in it travels to the next
				// page as well.
				extras.putString("accLevel", accLevel);
				// Only the bank-card path sets "pagerId"; the OK-card path leaves whatever value
				// the extras already holds.
				extras.putString("pagerId", "1");
				ActivityNavigator.start(BindCardActivity.this, AddBankCardActivity.class, "", extras);
				// This page is closed after either choice, so going back from the card page skips
				// it.
				finish();
			}
		});
		findView(R.id.iv_okCard).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				extras.putString("accLevel", accLevel);
				ActivityNavigator.start(context, BindGradeOrMemberCardActivity.class, "", extras);
				finish();
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

}
