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
	 * Level passed in through the bundle; it is copied back into the bundle before either card
	 * page is opened, so the next page receives the same value.
	 */
	String accLevel;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_card);
	}

	@Override
	protected void initTitle() {
		setTitleRes(R.string.bind_card);
		showBackButton();
	}

	@Override
	protected void initData() {

		accLevel = bundle.getString("accLevel");

	}

	@Override
	protected void initListener() {
		findView(R.id.iv_bankCard).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared bundle is reused, so every extra already in it travels to the next
				// page as well.
				bundle.putString("accLevel", accLevel);
				// Only the bank-card path sets "pagerId"; the OK-card path leaves whatever value
				// the bundle already holds.
				bundle.putString("pagerId", "1");
				ActivityNavigator.start(BindCardActivity.this, AddBankCardActivity.class, "", bundle);
				// This page is closed after either choice, so going back from the card page skips
				// it.
				finish();
			}
		});
		findView(R.id.iv_okCard).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle.putString("accLevel", accLevel);
				ActivityNavigator.start(context, AddOKCardActivity.class, "", bundle);
				finish();
			}
		});
	}

	@Override
	protected void handleMessage(Message msg) {

	}

}
