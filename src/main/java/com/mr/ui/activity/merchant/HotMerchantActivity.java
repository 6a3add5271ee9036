/*
 * Fills a merchant detail screen in which icon, name, type and address come from the launching
 * extras and phone, cards, hours, bus lines and website are fixed text. initExtras writes into
 * views that initViews found, so it depends on running after initViews. Tapping the phone number
 * opens the dialer, and tapping the address starts a map search.
 */
package com.mr.ui.activity.merchant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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
	/**
	 * Left package-visible so the static TelClickListener can read its current text.
	 */
	TextView telView;
	private ImageView icon;
	@Override
	protected void initViews() {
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
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		setTitleText("商户详情");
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
	protected void initListeners() {
		telView.setOnClickListener(new TelClickListener(this));
		addressView.setOnClickListener(new AddressClickListener(this));
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	/** Tap on the phone number: opens the dialer with it. */
	static class TelClickListener implements View.OnClickListener {
		private final HotMerchantActivity activity;

		TelClickListener(HotMerchantActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Builds tel: plus the shown text, so the fixed 12345678 becomes tel:12345678, and the
			// dialer opens with it filled in without placing the call.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.telView.getText())));
		}
	}

	/** Tap on the address: shows it in a map application. */
	static class AddressClickListener implements View.OnClickListener {
		private final HotMerchantActivity activity;

		AddressClickListener(HotMerchantActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A geo:0,0 Uri with a q query asks a map app to search for the address; Uri.encode
			// escapes spaces and punctuation so the whole address stays one query value.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(((TextView) v).getText().toString()))));
		}
	}

}
