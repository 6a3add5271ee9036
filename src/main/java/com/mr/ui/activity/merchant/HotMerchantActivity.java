package com.mr.ui.activity.merchant;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class HotMerchantActivity extends CommonBaseActivity{
	private TextView 
	nameView,
	typeView,
	timeView,
	busView,
	addressView,
	emailView,
	cardView;
	TextView telView;
	private ImageView icon;
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.merchants_detail_layout_new);
		icon= (ImageView) findView(R.id.merchant_detail_icon);
		nameView=(TextView) findView(R.id.merchant_item_name);
		typeView=(TextView) findView(R.id.merchant_item_type);
		addressView=(TextView) findView(R.id.tv_address);
		telView=(TextView) findView(R.id.tv_tel);
		cardView=(TextView) findView(R.id.tv_card);
		timeView=(TextView) findView(R.id.tv_time);
		busView=(TextView) findView(R.id.tv_bus);
		emailView=(TextView) findView(R.id.tv_email);
	}

	@Override
	protected void initData() {
		initDefaults();
	}

	@Override
	protected void fillData() {
		setTitle("商户详情");
		icon.setImageResource(extras.getInt("icon"));
		nameView.setText(extras.getString("name"));
		typeView.setText(extras.getString("type"));
		telView.setText("12345678");
		addressView.setText(extras.getString("location"));
		cardView.setText("可支付卡\n示例多用途卡，示例单用途卡");
		timeView.setText("10:00-22:00");
		busView.setText("584、隧道三线、82、泰高线、\n陆周线、东川线");
		emailView.setText("http://www.shop.example");
	}

	@Override
	protected void setListeners() {
		telView.setOnClickListener(new TelClickListener(this));
		addressView.setOnClickListener(new AddressClickListener(this));
	}

	@Override
	protected void handleMessage(Message msg) {
	}

}
