/*
 * Recharge screen for either a landline number (`fromType` 0) or a telecom account serial number
 * (any other value). `onCreate` shows the matching input layout, prefills the last saved number,
 * and fills the shared amount list from `appContext.cachedData`. When no cached data exists, it
 * shows a loading bar and queries with `handler` instead. Tapping the grid sets `selectedIndex`,
 * and confirm validates the number and saves it. `openDetail` then uses that same index to read
 * parallel lists from the cached data and opens `FzxhDetailActivity`.
 */
package com.syrilix.okpayment.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syrilix.okpayment.android.AppContext;
import com.syrilix.okpayment.android.R;
import com.syrilix.okpayment.android.adapter.ChargeAmountAdapter;
import com.syrilix.okpayment.android.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class PublicUtilitiesDXFZHActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so one list is shared by every instance of this activity and by its adapter. It is
	 * cleared and refilled when cached data exists in `onCreate`.
	 */
	static List items = new ArrayList();

	AppContext appContext;

	private InputMethodManager inputMethodManager;

	// 标题栏相关
	private Button backButton;
	private TextView titleText;

	ProgressBar progressBar;

	private LinearLayout layoutDxfzh;
	private LinearLayout layoutGh;

	// 分账序号
	EditText editDxfzhNumber;
	// 固话
	EditText editGhNumber;

	private Button buttonConfirm;

	TextView textHint;

	private GridView gridView;

	ChargeAmountAdapter adapter;

	// 0 - 固话 1 - 电信分账序号
	private int fromType;

	/**
	 * -1 means no amount is chosen; both confirm branches refuse to continue while it is -1.
	 */
	int selectedIndex = -1;

	/**
	 * Receives the result of the `queryData` call made in `onCreate` when no cached data exists.
	 */
	private Handler handler = new ResultHandler(this);

	boolean scanning = false;

	/**
	 * 隐藏软键盘显示
	 */
	final void hideSoftKeyboard(View view) {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * `selectedIndex` must be a valid position in `items` and in every parallel list of
	 * `cachedData`, because one index picks the name, sale price, extra fee, service fee and
	 * quantity. If `cachedData` is null, nothing opens and no message is shown.
	 */
	private void openDetail(String fzxh, String fromType) {
		// The unboxing casts require `items` to hold Integers and the fee lists to hold Doubles.
		int intValue = (Integer) items.get(selectedIndex);

		if (appContext.cachedData != null) {
			String itemName = (String) appContext.cachedData.getItemNames().get(selectedIndex);
			double salePrice = (Double) appContext.cachedData.getSalePrices().get(selectedIndex);
			double extraFee = (Double) appContext.cachedData.getExtraFees().get(selectedIndex);
			double serviceFee = (Double) appContext.cachedData.getServiceFees().get(selectedIndex);
			int quantity = (Integer) appContext.cachedData.getQuantities().get(selectedIndex);

			Intent intent = new Intent(this, FzxhDetailActivity.class);
			intent.putExtra("sum", intValue);
			intent.putExtra("num", quantity);
			intent.putExtra("item", itemName);
			intent.putExtra("fee", serviceFee);
			intent.putExtra("xsj", salePrice);
			intent.putExtra("wyj", extraFee);
			intent.putExtra("fzxh", fzxh);
			// 充值类型，区分话费和电信分账序号
			intent.putExtra("fromtype", fromType);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {

		hideSoftKeyboard(view);

		switch (view.getId()) {

		case R.id.btn_qd_ensure_next: {
			// Landline path: spaces are stripped and exactly 8 characters are required, so "6123
			// 4567" becomes "61234567" and passes.
			if (fromType == 0) {
				String number = editGhNumber.getText().toString().trim();
				if (StringUtils.isEmpty(number)) {
					Toast.makeText(this, 2131165373, Toast.LENGTH_SHORT).show();
					return;
				}
				number = number.replace(" ", "");
				if (number.length() != 8) {
					Toast.makeText(this, 2131165373, Toast.LENGTH_SHORT).show();
					return;
				}

				if (selectedIndex == -1) {
					Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
					return;
				}

				// Stored under the same key that `onCreate` looks up with `getPref` to prefill the
				// field.
				appContext.putCache("lastcache_ghNumber", number);

				// The "021" prefix is added only for landlines; "61234567" is sent as
				// "02161234567".
				openDetail("021" + number, "00");
			} else {
				String number = editDxfzhNumber.getText().toString().trim();
				if (StringUtils.isEmpty(number)) {
					Toast.makeText(this, 2131165372, Toast.LENGTH_SHORT).show();
					return;
				}
				// The serial-number path strips spaces but has no length rule, only the non-empty
				// check.
				number = number.replace(" ", "");
				if (selectedIndex == -1) {
					Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
					return;
				}
				appContext.putCache("lastcache_dxfzxhNumber", number);
				openDetail(number, "08");
			}

			break;
		}

		case R.id.button_app_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(2130903121);

		this.appContext = (AppContext) PublicUtilitiesDXFZHActivity.this.getApplication();

		// Looked up once here; `hideSoftKeyboard` skips hiding if this is null.
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		backButton = (Button) findViewById(R.id.button_app_back);
		titleText = (TextView) findViewById(R.id.text_app_title);
		backButton.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress);

		layoutDxfzh = (LinearLayout) findViewById(R.id.layout_dxfzh);
		layoutGh = (LinearLayout) findViewById(R.id.layout_gh);

		editDxfzhNumber = (EditText) findViewById(R.id.edit_dxfzh_number);
		editDxfzhNumber.addTextChangedListener(new CardNumberWatcher(this));

		editGhNumber = (EditText) findViewById(R.id.edit_gh_number);
		editGhNumber.addTextChangedListener(new CardConfirmWatcher(this));

		gridView = (GridView) findViewById(R.id.gridview_charge_amount);
		adapter = new ChargeAmountAdapter(this, items);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));

		textHint = (TextView) findViewById(R.id.text_hint_charge_amount);

		buttonConfirm = (Button) findViewById(R.id.btn_qd_ensure_next);
		buttonConfirm.setOnClickListener(this);

		Intent it = getIntent();
		// 0 - 固话 1 - 电信分账序号
		fromType = it.getIntExtra("fromType", 0);

		if (fromType == 0) {
			titleText.setText("固话充值");

			layoutDxfzh.setVisibility(View.GONE);

			layoutGh.setVisibility(View.VISIBLE);

			String lastGhNumber = appContext.getPref("lastcache_ghNumber");
			if (!StringUtils.isEmpty(lastGhNumber)) {
				editGhNumber.setText(lastGhNumber);
				editGhNumber.setSelection(editGhNumber.getText().toString().length());
			}
		} else {
			titleText.setText("分帐序号");

			layoutDxfzh.setVisibility(View.VISIBLE);
			layoutGh.setVisibility(View.GONE);

			String lastDxfzhNumber = appContext.getPref("lastcache_dxfzxhNumber");
			if (!StringUtils.isEmpty(lastDxfzhNumber)) {
				editDxfzhNumber.setText(lastDxfzhNumber);
				editDxfzhNumber.setSelection(editDxfzhNumber.getText().toString().length());
			}
		}

		// With cached data, the amounts are copied into the shared list. Each position's checked
		// state in the adapter's static map is reset to false, so no amount shows as selected
		// before the grid redraws.
		if (appContext.cachedData != null) {
			textHint.setVisibility(View.VISIBLE);

			items.clear();

			items.addAll(appContext.cachedData.getSums());

			for (int i = 0; i < items.size(); i++) {
				ChargeAmountAdapter.checkedStates.put(i, false);
			}
			adapter.notifyDataSetChanged();
		} else {
			// Without cached data the grid stays empty, and the loading bar shows while the "dx"
			// query runs.
			AccountService.showLoading(progressBar);
			AccountService.queryData(appContext, "dx", handler);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics session tracking is started here and stopped in `onStop`, so the two calls
		// stay paired with the visible lifetime.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
