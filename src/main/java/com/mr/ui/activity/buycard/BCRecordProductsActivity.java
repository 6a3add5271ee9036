/*
 * Shows the card lines of one purchase record, each with a display name, count and subtotal, and a
 * footer with the total of all lines. The list arrives through start as a Serializable extra.
 * initData reads it, and initListeners builds the list and total and then asks the server for the
 * goods list. When that reply succeeds, each line whose type and price match a goods entry gets
 * that entry's name in tmpShowName, and the adapter is refreshed so the rows show it.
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
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.NewShopCardRecord2RespInfo;
import com.mr.model.bcapi.QryGoodsAdmin;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.ListViewUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFString;

/**
 * 购卡记录-详情
 */
public class BCRecordProductsActivity extends BCBaseActivity {

	public static final String TAG = BCRecordProductsActivity.class
			.getSimpleName();
	private ArrayList<NewShopCardRecord2RespInfo> products;

	private ListView listView;
	private CommonBaseAdapter<NewShopCardRecord2RespInfo> adapter;
	private TextView sumView;

	private QryGoodsAdmin qryGoodsRequest;
	private ArrayList<QryGoodsAdminRespInfo> goodsList;

	public static final void start(Context context, ArrayList<NewShopCardRecord2RespInfo> ui) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(TAG, ui);
		ActivityNavigator.start(context, BCRecordProductsActivity.class, bundle, false);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Unchecked cast of the extra stored by start; this same list is later renamed in place
		// and passed back to the adapter.
		products = (ArrayList<NewShopCardRecord2RespInfo>) getExtraObject();

		setContentView(R.layout.bc_record_products);
		listView = (ListView) findView(android.R.id.list);
		sumView = (TextView) findView(R.id.tvBCRPFSum);
	}

	@Override
	protected void initViews() {
		setTitleBar("返回", "购卡详情", 0, "");
	}

	@Override
	protected void initListeners() {
		// 列表头部
        View header = View.inflate(context, R.layout.bc_record_products_header, null);
        listView.addHeaderView(header);

		// 列表尾部
		View footer = View.inflate(context, R.layout.bc_record_products_footer,
				null);
		// Reassigns sumView to the footer's own text view, so the total below is written into the
		// footer rather than into the view found in initData.
		sumView = (TextView) footer.findViewById(R.id.tvBCRPFSum);
		listView.addFooterView(footer);

		adapter = new CommonBaseAdapter<NewShopCardRecord2RespInfo>(products,
				R.layout.bc_record_products_item) {
				@Override
				public void bindView(ViewHolder holder, NewShopCardRecord2RespInfo model) {
					// The name falls back to crdTypeCn while JFString.isNull reports tmpShowName
					// as null, which holds until the goods reply fills it.
					holder.setText(R.id.tvBCRPIFaceprice, JFString.isNull(model.tmpShowName)?model.crdTypeCn:model.tmpShowName);
				holder.setText(R.id.tvBCRPIBuyNumber, "x" + model.ordNum);
				// The subtotal is count times unit price, each converted by MoneyUtils.toInt; e.g.
				// ordNum "3" and ddj "500" give 1500 before formatMoney.
				holder.setText(R.id.tvBCRPIBuySum,
						"¥" + MoneyUtils.formatMoney(MoneyUtils.toInt(model.ordNum)
								* MoneyUtils.toInt(model.ddj)));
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

		ViewUtils.setText(sumView, "合计：¥" + MoneyUtils.formatMoney(totalAmount()));

		// Sent after the rows are bound, so the reply only renames lines already on screen; the
		// request object is kept to parse that reply.
		qryGoodsRequest = BCAPIRequest.requestQryGoodsAdmin(this,this,"","", BCAPIRequest.EffFlg.NORMAL);
	}

	/**
	 * 购卡总金额
	 */
	private int totalAmount() {
		int amount = 0;
		// Same product as the row subtotal, summed over all lines; e.g. lines (ddj 500, ordNum 3)
		// and (ddj 200, ordNum 1) total 1500 + 200 = 1700.
		for (int i = 0; i < products.size(); i++) {
			int ddj = MoneyUtils.toInt(products.get(i).ddj);
			amount = amount + ddj
					* MoneyUtils.toInt(products.get(i).ordNum);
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
		switch (tag) {
			case "QryGoodsAdmin":
				if (isSuccess()) {
					handleQryGoodsResponse(data);
				} else {
					showResponseMessage();
				}
				break;
		}
		// The base onResponse runs after the tag handling, for every tag.
		super.onResponse(tag, data, cmd);
	}

	@Override
	public void onErrorResponse(String tag, MR_VolleyError error,
			String errorString) {
	}

	/**
	 * [查询商品信息] 回调解析
	 */
	private void handleQryGoodsResponse(JSONObject data) {
		try {
			qryGoodsRequest.response.parseResponseParams(data);
			goodsList = qryGoodsRequest.response.data;
			// Matching runs only when both lists have entries; otherwise rows keep their current
			// names, though setItems below still runs.
			if (UserUtils.isNotEmpty((List<?>) goodsList) && UserUtils.isNotEmpty((List<?>) products)) {
				for (int i = 0; i < UserUtils.sizeOf(products); i++) {
					NewShopCardRecord2RespInfo cardRecord = products.get(i);
					for (int j = 0; j < UserUtils.sizeOf(goodsList); j++) {
						QryGoodsAdminRespInfo qryGoodsAdminRespInfo = goodsList.get(j);
						// A line matches a goods entry when crdType equals menuId and cardTyp
						// equals price; the first match wins and the inner loop stops. E.g. a line
						// with crdType "A" and cardTyp "100" takes goodNm from the entry with
						// menuId "A" and price "100".
						if (cardRecord.crdType.equals(qryGoodsAdminRespInfo.menuId) && cardRecord.cardTyp.equals(qryGoodsAdminRespInfo.price)) {
							cardRecord.tmpShowName = qryGoodsAdminRespInfo.goodNm;
							break;
						}
					}
				}
			}

			// Passes the updated list back to the adapter so the rows redraw with the new names.
			adapter.setItems(products);
		} catch (JSONException e) {
			// If parsing throws JSONException the stack trace is printed and setItems is skipped,
			// leaving the old names.
			e.printStackTrace();
		}


	}

}
