/*
 * Shows a member card's balance and transaction records and opens a recharge screen from it. The
 * fromType extra picks the data source. With 1, the card number, password, auth code and a
 * serialized MemberCardInfo come from the intent and fill the views at once. With 0, the progress
 * bar shows and AccountService.loadMemberCardInfo is asked for the data, with its reply going to
 * MbcDetailHandler. The stored balance and fromType then decide in onClick whether recharging is
 * refused and which transaction screen opens.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.MembercardDetailAdapter;
import com.syrilix.okpayment.android.bean.MemberCardInfo;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class MembercardDetailActivity extends BaseActivity implements OnClickListener {
	AppContext appContext;
	private Button backButton;
	private TextView titleView;
	ProgressBar progressBar;
	TextView cardNumberText;
	TextView balanceText;
	Button rechargeButton;
	private ListView listView;
	MembercardDetailAdapter adapter;
	private TextView balanceLabel;
	String carNumber;
	private String pwd;
	private String authCode;
	/**
	 * Backs the adapter; records are added to this same list and the adapter is notified, so the
	 * list object must not be replaced.
	 */
	List cardList = new ArrayList();
	int fromType = 0;
	/**
	 * Starts at 0, so recharge is refused until a balance is set.
	 */
	double balance = 0.00;
	private Handler handler = new MbcDetailHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.recharge_button:
			// Balances under 1 are refused: 0.99 shows the toast, while 1.0 goes on.
			if (this.balance < 1) {
				Toast.makeText(this, "\u4f59\u989d\u4e0d\u8db3", Toast.LENGTH_SHORT).show();
			} else {
				// fromType 0 passes only the balance; fromType 1 also passes the card number, auth
				// code and password it was given.
				switch (fromType) {
				case 0:
					Intent intent = new Intent(this, MbTransactionActivity.class);
					intent.putExtra("mbcYe", balance);
					startActivity(intent);
					break;
				case 1:
					Intent intent2 = new Intent(this, PTMTransactionActivity.class);

					intent2.putExtra("mbcYe", balance);
					intent2.putExtra("carnumber", carNumber);
					intent2.putExtra("authCode", authCode);
					intent2.putExtra("pwd", pwd);
					startActivity(intent2);
					break;
				}
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903094);
		appContext = (AppContext) getApplication();

		backButton = (Button) findViewById(R.id.back_button);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(2131165273);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.process_bar);
		rechargeButton = (Button) findViewById(R.id.recharge_button);
		rechargeButton.setOnClickListener(this);
		// Recharge starts unclickable; in onCreate, only the fromType 1 branch enables it.
		rechargeButton.setClickable(false);

		cardNumberText = (TextView) findViewById(R.id.mbc_cardnumber_text);
		balanceText = (TextView) findViewById(R.id.balance_text);
		listView = (ListView) findViewById(R.id.mbcdetail_list);
		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(2130903083, null);
		// The header is added before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set.
		listView.addHeaderView(header);
		adapter = new MembercardDetailAdapter(this, cardList);
		listView.setAdapter(adapter);
		balanceLabel = (TextView) findViewById(R.id.balance_text);
		Intent intent = this.getIntent();
		fromType = intent.getIntExtra("fromType", 0);
		if (fromType == 1) {
			carNumber = intent.getStringExtra("carnumber");
			pwd = intent.getStringExtra("pwd");
			authCode = intent.getStringExtra("authCode");
			String formattedCarNumber = AccountService.formatCardNumber(carNumber);
			cardNumberText.setText(formattedCarNumber);
			rechargeButton.setVisibility(View.VISIBLE);
			rechargeButton.setClickable(true);
			// For fromType 1, the mbcInfo extra and its records list must both be present; a null
			// in either throws here.
			MemberCardInfo mbcInfo = (MemberCardInfo) intent.getSerializableExtra("mbcInfo");
			balance = mbcInfo.getBalance();
			// A leading space is prefixed, e.g. balance 12.5 becomes " 12.5", before formatMoney.
			balanceText.setText(AccountService.formatMoney(" " + balance));
			mbcInfo.getBalance();
			if (mbcInfo.getRecords().size() > 0) {
				cardList.addAll(mbcInfo.getRecords());
				adapter.notifyDataSetChanged();
			}
		}
		if (fromType == 0) {
			AccountService.showProgress(progressBar);
			// Sends an empty card, password and auth code with type 0; the result arrives later
			// through handler.
			AccountService.loadMemberCardInfo(appContext, "", "", "", 0, handler);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		rechargeButton.setClickable(false);
		if (fromType == 0) {
			AccountService.showProgress(progressBar);
			AccountService.loadMemberCardInfo(appContext, "", "", "", 0, handler);
		} else if (fromType == 1) {
			AccountService.showProgress(progressBar);
			AccountService.loadMemberCardInfo(appContext, carNumber, pwd, authCode, 1, handler);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
