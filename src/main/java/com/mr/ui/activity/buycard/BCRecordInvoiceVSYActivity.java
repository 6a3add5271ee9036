/*
 * Lists only the names of the lines in a BCRecordInvoiceUI, under a header carrying its title,
 * with no prices, counts or total. start passes the record as a Serializable extra under TAG.
 * initData reads it back and finds the ListView, and initListeners then fills the header, adapter
 * and title from that record.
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
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 购卡记录-发票
 */
public class BCRecordInvoiceVSYActivity extends BCBaseActivity {

	public static final String TAG = BCRecordInvoiceVSYActivity.class
			.getSimpleName();
	private BCRecordInvoiceUI invoiceUi = null;

	private ListView listView;
	private ArrayList<BCOrderProofUI> invoices;
	private CommonBaseAdapter<BCOrderProofUI> adapter;
	private TextView titleView;

	public static final void start(Context context, BCRecordInvoiceUI ui) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, ui);
		ActivityNavigator.start(context, BCRecordInvoiceVSYActivity.class, bundle,
				false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		invoiceUi = (BCRecordInvoiceUI) getExtraObject();
		setContentView(R.layout.bc_record_invoice_vsy);

		listView = (ListView) findView(android.R.id.list);
	}

	@Override
	protected void initViews() {
		setTitleBar("返回", "凭证信息", 0, "");
	}

	@Override
	protected void initListeners() {
		invoices = invoiceUi.invoices;
		// A null invoice list becomes empty, so the list shows only the header.
		if (invoices == null) {
			invoices = new ArrayList<BCOrderProofUI>();
		}

		// 列表头部
		View header = View.inflate(context, R.layout.bc_record_invoice_vsy_header, null);
		titleView = (TextView) header.findViewById(R.id.tvBCRIHInvoiceTitle);
		// The header is added before setAdapter, because older ListView versions reject header
		// views added after an adapter is set.
		listView.addHeaderView(header);

		adapter = new CommonBaseAdapter<BCOrderProofUI>(invoices,
				R.layout.bc_record_invoice_vsy_item) {
			@Override
			public void bindView(ViewHolder holder, BCOrderProofUI model) {
				// The key label shows only on the row at position 0. On other rows it is
				// INVISIBLE, not GONE, so it still takes its space and every name lines up in the
				// same column; e.g. three lines show the label once, beside the first name.
				holder.setVisibility(R.id.tvBCRIVSYIKey ,holder.getPosition()== 0?View.VISIBLE:View.INVISIBLE);
				holder.setText(R.id.tvBCRIVSYIName, model.name);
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

		// titleView exists only once the header above is inflated, so this call must stay after
		// it.
		ViewUtils.setText(titleView, invoiceUi.title);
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
		// Only tvBCTitleLeft is handled, closing the screen.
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
	public void onErrorResponse(String tag, MR_VolleyError error, String errorString) {
	}

}
