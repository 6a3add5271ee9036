/*
 * Shows the details of one offline store, passed in as a serializable extra under TAG. initViews
 * binds every text view and reads the store, then initExtras fills them in. It sets the name,
 * address, phone, hours and payee account fields, and shows the outlet type and opening date only
 * when they are non-empty. If the extra is missing, the views keep their layout content.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.buyproductcard.EntityQryOfflineMercList;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.misc.ActivityNavigator;

public class OfflineStoreDetailActivity extends CommonBaseActivity
{
	public static final String TAG = OfflineStoreDetailActivity.class
			.getSimpleName();
	
	private EntityQryOfflineMercList store;
	
	// 门店信息
	private TextView tvOSDName;
	private TextView tvOSDOffcial;
	private TextView tvOSDDateMark;
	private TextView tvOSDAddress;
	private TextView tvOSDPhone;
	private TextView tvOSDOpenTime;
	// 收款账号
	private TextView tvOSDPayAccountName;
	private TextView tvOSDPayAccount;
	private TextView tvOSDPayAccountBank;
	private TextView tvOSDPayHeader;
	
	public static final void start(Context context,
			EntityQryOfflineMercList offlineStore)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, offlineStore);
		// The store must be Serializable because it travels in the Bundle under this class's TAG.
		ActivityNavigator.start(context, OfflineStoreDetailActivity.class, bundle,
				false);
	}
	

	@Override
	protected void initViews()
	{
		setContentView(R.layout.activity_offline_store_detail);
		
		tvOSDName = (TextView) findView(R.id.tvOSDName);
		tvOSDOffcial = (TextView) findView(R.id.tvOSDOffcial);
		tvOSDDateMark = (TextView) findView(R.id.tvOSDDateMark);
		tvOSDAddress = (TextView) findView(R.id.tvOSDAddress);
		tvOSDPhone = (TextView) findView(R.id.tvOSDPhone);
		tvOSDOpenTime = (TextView) findView(R.id.tvOSDOpenTime);

		tvOSDPayAccountName = (TextView) findView(R.id.tvOSDPayAccountName);
		tvOSDPayAccount = (TextView) findView(R.id.tvOSDPayAccount);
		tvOSDPayAccountBank = (TextView) findView(R.id.tvOSDPayAccountBank);
		tvOSDPayHeader = (TextView) findView(R.id.tvOSDPayHeader);
		
		// Read here rather than in initExtras, so the field is set before initExtras fills the
		// views. This depends on initViews running first.
		store = (EntityQryOfflineMercList) extras.getSerializable(TAG);
	}

	protected void initTitle()
	{
		initBackButton();
		setTitleText("购卡门店");
	}

	@Override
	protected void initData(Bundle savedInstanceState)
	{
	}

	@Override
	protected void initExtras()
	{
		initTitle();
		// A missing extra leaves every view with its layout default instead of failing.
		if(store != null)
		{
			tvOSDName.setText(store.fullName);
			// Optional fields use GONE rather than an empty label, so they take no space when the
			// value is null or empty.
			if(TextUtils.isEmpty(store.getOutletType()))
			{
				tvOSDOffcial.setVisibility(View.GONE);
			}
			else
			{
				tvOSDOffcial.setVisibility(View.VISIBLE);
				tvOSDOffcial.setText(store.getOutletType());
			}
			
			if(TextUtils.isEmpty(store.getOpeningDate()))
			{
				tvOSDDateMark.setVisibility(View.GONE);
			}
			else
			{
				tvOSDDateMark.setVisibility(View.VISIBLE);
				tvOSDDateMark.setText(store.getOpeningDate());
			}
			
			tvOSDAddress.setText(store.address);
			tvOSDPhone.setText(store.conNum);
			tvOSDOpenTime.setText(store.openingTime);
			
			// makeCt fills both the account-name view and the header view.
			tvOSDPayAccountName.setText(store.makeCt);
			tvOSDPayAccount.setText(store.makeNo);
			tvOSDPayAccountBank.setText(store.opeBank);
			tvOSDPayHeader.setText(store.makeCt);
		}
	}

	@Override
	protected void initListeners()
	{
		// empty
	}

	@Override
	protected void handleMessage2(Message msg)
	{
		// empty
	}

}
