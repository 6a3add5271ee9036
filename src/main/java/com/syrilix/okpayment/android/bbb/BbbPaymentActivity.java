/*
 * Shows a chooser of four recharge methods and opens the screen for the row that was tapped. The
 * fromType read from the launching Intent in onCreate is passed on unchanged to whichever screen
 * is started. BbbPaymentByYinlianActivity, for one, uses that value to decide what happens after a
 * successful payment.
 */
package com.syrilix.okpayment.android.bbb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.ui.BaseActivity;
import com.google.analytics.tracking.android.EasyTracker;

public class BbbPaymentActivity extends BaseActivity implements OnClickListener {
	private Button backButton;
	private TextView titleView;

	private int fromType = 0;

	private RelativeLayout pointcardLayout;
	private RelativeLayout unbindCardLayout;
	private RelativeLayout ecityLayout;
	private RelativeLayout yinlianLayout;

	@Override
	public void onClick(View v) {
		// Each row branch builds a fresh Intent that carries fromType; this chooser stays on the
		// stack under the screen it starts.
		Intent intent = null;
		switch (v.getId()) {
		// # 后退按钮
		case R.id.app_top_1_back_btn:
			this.finish();
			break;
		case R.id.account_payment_pointcard_layout:
			intent = new Intent(this, BbbPointcardLoginActivity.class);
			intent.putExtra("fromType", fromType);
			startActivity(intent);
			break;

		case R.id.account_payment_unbind_layout:
			intent = new Intent(this, BbbUnbindCardLoginActivity.class);
			intent.putExtra("fromType", fromType);
			startActivity(intent);
			break;
		case R.id.account_payment_ecity_layout:
			intent = new Intent(this, BbbPaymentByEcityActivity.class);
			intent.putExtra("fromType", fromType);
			startActivity(intent);
			break;
		case R.id.account_payment_yinlian_layout:
			intent = new Intent(this, BbbPaymentByYinlianActivity.class);
			intent.putExtra("fromType", fromType);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_payment_choose);

		backButton = (Button) this.findViewById(R.id.app_top_1_back_btn);
		titleView = (TextView) this.findViewById(R.id.app_top_1_title_tv);
		titleView.setText("充值");
		backButton.setOnClickListener(this);

		pointcardLayout = (RelativeLayout) this.findViewById(R.id.account_payment_pointcard_layout);
		unbindCardLayout = (RelativeLayout) this.findViewById(R.id.account_payment_unbind_layout);
		ecityLayout = (RelativeLayout) this.findViewById(R.id.account_payment_ecity_layout);
		yinlianLayout = (RelativeLayout) this.findViewById(R.id.account_payment_yinlian_layout);

		pointcardLayout.setOnClickListener(this);
		unbindCardLayout.setOnClickListener(this);
		ecityLayout.setOnClickListener(this);
		yinlianLayout.setOnClickListener(this);

		// # 获取Intent中的参数
		Intent args = getIntent();
		// Defaults to 0 when the extra is absent; BbbPaymentByYinlianActivity treats 0 as the case
		// that opens the account info screen after success.
		fromType = args.getIntExtra("fromType", 0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only super is called and setIntent is not, so fromType keeps the value read in onCreate.
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	   @Override
		protected void onStart()
		{
			super.onStart();
			// Paired with activityStop in onStop.
			EasyTracker.getInstance().activityStart(this);
		}
		
		@Override
		protected void onStop() 
		{
			super.onStop();
			EasyTracker.getInstance().activityStop(this);
		}
}
