/*
 * Shows the closing page of a card purchase and sends the user back into MainActivity on a chosen
 * tab. initExtras sets the title and hides the back arrow. continueBuyCard opens the buy-card tab
 * and mySafePass opens the mine tab; pressing back also opens the buy-card tab, after the usual
 * back handling.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

/**
 * Title:页面标题：买卡最后一页
 */

public class BuyCardLastPageActivity extends CommonBaseActivity{
	
	public static final String TAG =BuyCardLastPageActivity.class.getSimpleName() ;
	public static final void start(Context context){
		ActivityNavigator.start(context, BuyCardLastPageActivity.class, null,false);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_buy_card_last_page);
	}

	protected void initTitle() {
		initBackButton();
		// The arrow is hidden after initBackButton sets it up, so the page is left through its
		// buttons or the system back key.
		ViewUtils.setInvisible(findViewById(R.id.action_bar_back));
		setTitleText("购卡");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		loadData();
	}

	private void loadData() {
		
		
	}

	@Override
	protected void handleMessage2(Message msg) {
		
		
	}
	
	public void continueBuyCard(View v) {
		MainActivity.start(context,MainActivity.TabTarget.BUYCARD);
	}
	public void mySafePass(View v) {
		MainActivity.start(context, MainActivity.TabTarget.MINE);
	}

	@Override
	public void onBackPressed() {
		// super runs first, which by default finishes this page; the buy-card tab is then opened.
		super.onBackPressed();
		MainActivity.start(context,MainActivity.TabTarget.BUYCARD);
	}

	@Override
	protected void initListeners() {
	}
}
