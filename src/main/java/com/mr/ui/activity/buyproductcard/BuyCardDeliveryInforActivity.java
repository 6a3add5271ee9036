/*
 * Collects delivery details for a card purchase and hands them back to the calling screen. start()
 * passes any earlier EntityBuyCardDeliveryInfor as a serialized extra, and initExtras prefills the
 * form from it. The area row launches ChoiceProvinceActivity, and its result code 55 fills the
 * area text. Next builds a new entity from the five fields, returns it under TAG with result code
 * 48 and finishes. The two listener classes reach the package-visible view fields directly.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.buyproductcard.EntityBuyCardDeliveryInfor;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

/**
 * 购买商品卡——收货信息
 *
 */
public class BuyCardDeliveryInforActivity extends CommonBaseActivity {

	/**
	 * Key for both the incoming extra and the returned result extra; the caller reads the result
	 * back by this class's simple name.
	 */
	public static final String TAG = BuyCardDeliveryInforActivity.class.getSimpleName();

	// INPUTS
	EntityBuyCardDeliveryInfor infor;

	// VIEWS
	/** 收件人 */
	EditText nameInput;

	/** 电话 */
	TextView phoneText;

	/** 接收激活码的手机号码 */
	private TextView sendPhoneText;

	/** 所在省 */
	private View areaLayout;

	TextView areaText;

	/** 详细地址 */
	EditText addressInput;

	/** 邮编 */
	EditText postInput;

	/** 下一步 */
	private Button nextButton;



	/**
	 * infor may be null on a first visit; initExtras then leaves the form empty apart from the two
	 * phone lines.
	 */
	public static final void start(Context context, EntityBuyCardDeliveryInfor infor) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, infor);
		ActivityNavigator.start(context, BuyCardDeliveryInforActivity.class, "", bundle);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_buy_card_delivery_infor);

		nameInput = (EditText) findView(R.id.etBCDIName);
		phoneText = (TextView) findView(R.id.tvBCDIphno);
		sendPhoneText = (TextView) findView(R.id.tvBCDISendphno);
		areaLayout = findView(R.id.llBCDIArea);
		areaText = (TextView) findView(R.id.tvBCDIArea);
		addressInput = (EditText) findView(R.id.etBCDIAddress);
		postInput = (EditText) findView(R.id.etBCDIPost);
		nextButton = (Button) findView(R.id.btnNext);

		bindListeners();
	}

	private void bindListeners() {
		areaLayout.setOnClickListener(new AreaSelectListener(this));
		nextButton.setOnClickListener(new DeliveryNextClickListener(this));
	}

	protected void initTitle() {
		initBackButton();
		setTitleText("收货信息");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initExtras() {
		initTitle();
		infor = (EntityBuyCardDeliveryInfor) extras.getSerializable(TAG);

		// Each field is prefilled only when earlier info was passed in.
		if (null != infor) {
			ViewUtils.setText(nameInput, infor.name);
			ViewUtils.setText(phoneText, infor.phone);
			ViewUtils.setText(areaText, infor.area);
			ViewUtils.setText(addressInput, infor.address);
			ViewUtils.setText(postInput, infor.post);
		}
		
		// Runs after the prefill, so the phone field always shows the logged-in user's mobile
		// number, replacing any saved phone.
		ViewUtils.setText(phoneText, UserUtils.getMobileNo());
		// The hint line names the same number as the one the activation code is sent to.
		ViewUtils.setText(sendPhoneText, "激活码将发送至" + UserUtils.getMobileNo() + "，请妥善保存。");
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void handleMessage2(Message msg) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode, not requestCode, so any child that finishes with 55 is handled
		// as the province picker.
		switch (resultCode) {
		// 选择地区返回
		case 55:
			// The picked area comes back under ChoiceProvinceActivity.TAG and replaces the area
			// text.
			String area = data.getStringExtra(ChoiceProvinceActivity.TAG);

			ViewUtils.setText(areaText, area);
			break;
		}
	}

	/** The area row opens the province picker (result 55). */
	static class AreaSelectListener implements View.OnClickListener {
		private final BuyCardDeliveryInforActivity activity;

		AreaSelectListener(BuyCardDeliveryInforActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			ChoiceProvinceActivity.start(activity);
		}
	}

	/** Next gives the delivery info typed back to the caller (result 48). */
	static class DeliveryNextClickListener implements View.OnClickListener {
		private final BuyCardDeliveryInforActivity activity;

		DeliveryNextClickListener(BuyCardDeliveryInforActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// A new entity replaces infor on every tap, built in the order name, phone, area,
			// address, post; the phone is read from the read-only text view.
			activity.infor = new EntityBuyCardDeliveryInfor(ViewUtils.getText(activity.nameInput),
					ViewUtils.getText(activity.phoneText), ViewUtils.getText(activity.areaText),
					ViewUtils.getText(activity.addressInput), ViewUtils.getText(activity.postInput));
			Intent intent = new Intent();
			intent.putExtra(TAG, activity.infor);
			// 48 is the result code BuyCardInforActivty checks before it reads the delivery info
			// back.
			activity.setResult(48, intent);
			activity.finish();
		}
	}
}
