/*
 * Shows the invoice lines of one card purchase record. A BCRecordInvoiceUI handed in through start
 * gives the title for the list header and a list of lines. Each row shows a line's name, unit
 * money and count, and the footer shows their summed total. initData reads the extra and finds the
 * ListView, and initListeners relies on both being set when it builds the header, footer, adapter
 * and texts.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bcentity.BCOrderProofUI;
import com.mr.model.bcentity.BCRecordInvoiceUI;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.ListViewUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 购卡记录-发票
 */
public class BCRecordInvoiceActivity extends BCBaseActivity {

	/**
	 * Key under which start stores the BCRecordInvoiceUI in the extras bundle.
	 */
	public static final String TAG = BCRecordInvoiceActivity.class
			.getSimpleName();
	private BCRecordInvoiceUI invoiceUi = null;

	private ListView listView;
	private ArrayList<BCOrderProofUI> invoices;
	private CommonBaseAdapter<BCOrderProofUI> adapter;
	private TextView titleView;
	private TextView sumView;

	/**
	 * Wraps ui as a Serializable under TAG and opens this activity through ActivityNavigator.
	 */
	public static final void start(Context context, BCRecordInvoiceUI ui) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, ui);
		ActivityNavigator.start(context, BCRecordInvoiceActivity.class, bundle,
				false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The invoice data is cast from the value getExtraObject returns; start passes it in the
		// extras under TAG, so a caller that skips start leaves this null and initListeners fails.
		invoiceUi = (BCRecordInvoiceUI) getExtraObject();
		setContentView(R.layout.bc_record_invoice);

		listView = (ListView) findView(android.R.id.list);
	}

	@Override
	protected void initViews() {
		setTitleBar("返回", "凭证信息", 0, "");
	}

	@Override
	protected void initListeners() {
		invoices = invoiceUi.invoices;
		// A record with no invoice list becomes an empty list, so the adapter shows no rows and
		// totalAmount returns 0.
		if (invoices == null) {
			invoices = new ArrayList<BCOrderProofUI>();
		}

		// 列表头部
		View header = View
				.inflate(context, R.layout.bc_record_invoice_header, null);
		titleView = (TextView) header.findViewById(R.id.tvBCRIHInvoiceTitle);
		// Header and footer are added before setAdapter, since ListView on older platform versions
		// refuses addHeaderView once an adapter is set.
		listView.addHeaderView(header);

		// 列表尾部
		View footer = View
				.inflate(context, R.layout.bc_record_invoice_footer, null);
		sumView = (TextView) footer.findViewById(R.id.tvBCRIFSum);
		listView.addFooterView(footer);

		adapter = new CommonBaseAdapter<BCOrderProofUI>(invoices,
				R.layout.bc_record_invoice_item) {
			@Override
			public void bindView(ViewHolder holder, BCOrderProofUI model) {
				holder.setText(R.id.tvBCRIIName, model.name);
				// Each row shows the unit money, not money times number; that product appears only
				// in the footer total.
				holder.setText(R.id.tvBCRIIMoney, "¥" + MoneyUtils.formatMoney(model.money));
				holder.setText(R.id.tvBCRIINum, "x" + model.number);
			}
		};
		listView.setAdapter(adapter);
		ListViewUtils.adjustHeight(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		ViewUtils.setText(titleView, invoiceUi.title);
		// The footer total comes from totalAmount and is formatted the same way as each row's
		// money.
		ViewUtils.setText(sumView, "发票总金额：¥" + MoneyUtils.formatMoney(totalAmount()));
	}

	/**
	 * 发票总金额
	 */
	private int totalAmount() {
		// Sums money * number over every invoice line in int arithmetic; e.g. lines (money 500,
		// number 2) and (money 100, number 3) give 1000 + 300 = 1300 before formatMoney.
		int amount = 0;
		for (int i = 0; i < invoices.size(); i++) {
			BCOrderProofUI model = invoices.get(i);
			amount = amount + model.money * model.number;
		}
		return amount;
	}

	@Override
	protected void initExtras() {
	}

	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View view) {
		// Only the title-bar id tvBCTitleLeft acts, finishing the activity; clicks on other views
		// fall through.
		switch (view.getId()) {
		case R.id.tvBCTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}

	// ====== 网络请求 ======

	@Override
	public void onResponse(String tag, JSONObject data, String cmd) {
	}

	@Override
	public void onErrorResponse(String tag, MR_VolleyError error,
			String errorString) {
	}

}
