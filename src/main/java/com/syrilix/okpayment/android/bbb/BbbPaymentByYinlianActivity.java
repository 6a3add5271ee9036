/*
 * Sends a recharge request for an entered amount, then hands the payment to a plugin and reads the
 * result the plugin returns. Confirm sends the request with code "02" to YinlianPaymentHandler.
 * startUnionPay launches the plugin's SplashActivity with an XML string, and onActivityResult
 * parses the XML that comes back. On a "0000" result the chooser screen is closed, and then either
 * the account info screen opens or AppContext's refresh flags are set, depending on fromType.
 */
package com.syrilix.okpayment.android.bbb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.ActivityStack;
import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.bean.PaymentXmlResponse;
import com.syrilix.okpayment.android.ui.AccountService;
import com.syrilix.okpayment.android.ui.BaseActivity;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.unionpay.upomp.bypay.activity.SplashActivity;

import java.io.ByteArrayInputStream;

public class BbbPaymentByYinlianActivity extends BaseActivity implements OnClickListener {
	private AppContext appContext;

	private Button backButton;
	private TextView titleView;

	private int fromType = 0;

	FrameLayout loadingLayout;
	private LinearLayout dimLayout;
	private TextView loadingText;

	EditText amountInput;

	private Button confirmButton;

	private Handler paymentHandler = new YinlianPaymentHandler(this);

	boolean pendingFlag = false;

	// # 启动银联支付插件，结果在onActivityResult中返回
	static void startUnionPay(BbbPaymentByYinlianActivity activity, String xml) {
		Intent intent = new Intent(activity, SplashActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("xml", xml);
		intent.putExtras(bundle);
		// onActivityResult never checks request code 1; it reacts only to resultCode.
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// # 后退按钮
		case R.id.app_top_1_back_btn:
			// There is no paying lock on this screen, so back always finishes, after the soft
			// keyboard is hidden.
			AccountService.hideSoftInput(backButton);
			this.finish();
			break;
		case R.id.member_recharge_confirm_btn:
			// Only emptiness is checked; there is no numeric parse or balance check as on the
			// other recharge screens, so the trimmed text goes out as typed.
			String moneyValue = amountInput.getText().toString().trim();
			if (StringUtils.isEmpty(moneyValue)) {
				Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			loadingLayout.setVisibility(View.VISIBLE);
			// The card number, code and password slots are all empty strings; only the method code
			// and the amount are filled.
			AccountService.recharge(appContext, "", "02", moneyValue, "", "", "", "", paymentHandler);
			AccountService.hideSoftInput(v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 20 carries a result to parse; any other code, including a cancel, shows
		// the failure toast.
		if (resultCode == 20) {
			String xml = data.getExtras().getString("xml");
			if (!StringUtils.isEmpty(xml)) {
				try {
					// Any parse failure falls into the catch below, which tells the user the
					// result could not be read.
					PaymentXmlResponse resp = PaymentXmlResponse.parse(new ByteArrayInputStream(xml.getBytes()));
					String msg = resp.getMessage();
					// Success means exactly the code "0000"; any other code shows the response's
					// own message and keeps this screen open.
					if (resp != null && "0000".equals(resp.getCode())) {
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
						// # 关闭充值界面
						ActivityStack.getInstance();
						// Closes the method chooser, so finishing this screen does not return to
						// it.
						ActivityStack.finishActivity(BbbPaymentActivity.class);
						// fromType 0 opens the account info screen; any other value only marks
						// account info and balance for refresh in AppContext.
						if (fromType == 0) {
							startActivity(new Intent(this, BbbbAccountInfoActivity.class));
						} else {
							appContext.refreshAccountInfo = true;
							appContext.refreshBalance = true;
						}
						this.finish();
					} else {
						Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(this, "获取支付结果失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "获取支付结果失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_impose_yinlian_accounts);

		appContext = (AppContext) getApplication();
		
		backButton = (Button) this.findViewById(R.id.app_top_1_back_btn);
		titleView = (TextView) this.findViewById(R.id.app_top_1_title_tv);
		titleView.setText("银联充值");
		backButton.setOnClickListener(this);

		loadingLayout = (FrameLayout) this.findViewById(R.id.app_loading_layout);
		dimLayout = (LinearLayout) this.findViewById(R.id.app_dim_layout);
		dimLayout.getBackground().setAlpha(30);
		dimLayout.setOnClickListener(this);
		loadingText = (TextView) this.findViewById(R.id.app_loading_text);
		loadingText.setText("请求中");

		amountInput = (EditText) this.findViewById(R.id.account_yinlian_impose_amount_edit);
		amountInput.addTextChangedListener(new YinlianTextWatcher(this));
		confirmButton = (Button) this.findViewById(R.id.member_recharge_confirm_btn);
		confirmButton.setOnClickListener(this);

		// # 获取Intent中的参数
		Intent args = getIntent();
		// Passed on by BbbPaymentActivity; a missing extra means 0, which opens the account info
		// screen after a successful payment.
		fromType = args.getIntExtra("fromType", 0);
	}
	   @Override
		protected void onStart()
		{
			super.onStart();
			EasyTracker.getInstance().activityStart(this);
		}
		
		@Override
		protected void onStop() 
		{
			super.onStop();
			EasyTracker.getInstance().activityStop(this);
		}
}
