/*
 * Offers the ways to reset the pay password. The match-question entry opens PayPwdUpdateActivity,
 * and the bind-bank-card entry opens AddBankCardActivity; each tags the shared extras with an
 * "updatepwdway" value first. When result code 84 comes back, it is passed on to this screen's
 * caller and the screen closes.
 */
package com.mr.ui.activity.securitycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.bankcard.AddBankCardActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;

public class ForgetPayPwdActivity extends CommonBaseActivity {

	private TextView matchQuestionView;
	private TextView queryBindInfoView;
	private TextView bindBankCardView;

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget_pay_pwd);
		matchQuestionView = (TextView) findView(R.id.tv_match_question);
		queryBindInfoView = (TextView) findView(R.id.tv_query_bind_info);
		bindBankCardView = (TextView) findView(R.id.tv_bind_bankcard);
	}

	@Override
	protected void initViews() {
		initBackButton();
		setTitleRes(R.string.reset_pay_pwd);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initExtras() {

		// extras is shared by both handlers, so each tap overwrites "updatepwdway" before it is
		// forwarded.
		matchQuestionView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				extras.putString("updatepwdway", "matchquestion");
				ActivityNavigator.start(context, PayPwdUpdateActivity.class, "", extras);
			}
		});

		queryBindInfoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		bindBankCardView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				extras.putString("updatepwdway", "bindbankcard");
				ActivityNavigator.start(context, AddBankCardActivity.class, "", extras);
			}
		});
	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 84 is relayed, so a finished reset also closes this menu; any other result
		// keeps it open.
		if (resultCode == 84) {
			setResult(84);
			finish();
		}
	}

}
