/*
 * Lists either a user's card trade records or their card migration history, chosen by whether the
 * CardTradeRecord extra equals "trade". That same check picks the title in initListeners and, in
 * initExtras, the request to send and the adapter bound to the list. Both requests ask for page 1
 * with 10 rows for the user in the userNo extra. onResponse appends the parsed rows to the
 * matching list, switches to the no-data layout when nothing is shown, and ends any pull-down or
 * pull-up refresh according to refreshMode. refreshMode stays 0 until it is set to 1 or 2, and
 * only those two values end a refresh.
 */
package com.mr.ui.activity.cardpackage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBleCrdInfoDetails;
import com.mr.model.QryMigHistory;
import com.mr.model.entity.EntityQryBleCrdInfoDetails;
import com.mr.model.entity.EntityQryMigHistory;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.adapter.MigHistoryAdapter;
import com.mr.ui.adapter.TradeRecordAdapter;
import com.mr.ui.view.pullToRefresh.PullToRefreshListView;
import com.mr.utils.text.StringUtils;
import com.mr.utils.date.DateFormatUtils;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录及原卡交易记录
 * 
 */
public class CardTradeRecord extends CommonBaseActivity implements IRequestListener{

	private ListView listView;
	private PullToRefreshListView refreshListView;
	private LinearLayout noDataLayout;
	private TradeRecordAdapter tradeAdapter;
	private MigHistoryAdapter recordAdapter;
	/**
	 * The adapters are built over these list objects. Rows are added in place and the adapter is
	 * notified, so the lists are never replaced.
	 */
	private ArrayList<EntityQryBleCrdInfoDetails> tradeList = new ArrayList<>();
	private ArrayList<EntityQryMigHistory> recordList = new ArrayList<>();
	private EntityQryMigHistory entityQryMigHistory;

	/**
	 * A value of 1 marks a pull-down refresh and 2 a pull-up. These are the only two values the
	 * response handlers act on.
	 */
	int refreshMode;
	private QryBleCrdInfoDetails tradeRequest; //卡交易记录请求
	private QryMigHistory migRequest;           //迁移记录请求

	/**
	 * pageNo is set to 1 in initExtras before the first request, and it is passed into the query
	 * methods as their page number.
	 */
	int pageNo;
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_card_trade_record);
		refreshListView = (PullToRefreshListView)findView(R.id.lv_card_trade_record);
		noDataLayout = (LinearLayout)findView(R.id.no_data_linear);
		initListView();
	}

	@Override
	protected void initListeners() {
		String fromPage = this.extras.getString("CardTradeRecord");
		if (TextUtils.equals(fromPage, "trade")) {
			setTitleRes(R.string.my_card_trade_record);
		} else {
			setTitleRes(R.string.my_card_old_record);
		}
		initBackButton();
	}

	private void initListView()
	{
		listView = refreshListView.getRefreshableView();
		listView.setVerticalScrollBarEnabled(false);
		// The list gets a white background with no dividers and no vertical scroll bar.
		listView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		listView.setDividerHeight(0);
	}


	@Override
	protected void initExtras() {
		pageNo = 1; // 默认请求第一页
		String fromPage = this.extras.getString("CardTradeRecord");
		if (TextUtils.equals(fromPage, "trade")) {
			// The request is sent before the adapter is created, and onResponse calls
			// tradeAdapter, so the adapter has to be assigned before that reply is handled.
			queryTradeRecords(pageNo,3); //发送交易记录请求
			setTradeAdapter();
		} else {
			queryMigRecords(pageNo,3); //发送迁移记录请求
			setRecordAdapter();
		}


		// The listener is built with this activity, so it can call the public query methods and
		// set refreshMode.
		refreshListView.setOnRefreshListener(new RefreshListener(this)); //刷新监听

	}

	public void queryTradeRecords(int pageNo,int pager) {
		dialog.show();
		tradeRequest = new QryBleCrdInfoDetails();
		// The trade query sends its page number as pagNo, while the migration query sends it as
		// currentPage. The page size is fixed at "10" in both.
		tradeRequest.request.pagNo = pageNo+"";
		tradeRequest.request.pagNum="10";
		tradeRequest.request.begDat = "";
		tradeRequest.request.endDat = "";
		tradeRequest.request.usrNo = extras.getString("userNo");

		sendRequest(ApiPaths.URL_QRY_BLE_CRD_INFO_DETAILS, tradeRequest.request
				.toMap(), this);
	}

	public void queryMigRecords(int pageNo,int pager) {
		dialog.show();
		migRequest = new QryMigHistory();
		migRequest.request.currentPage = pageNo+"";
		migRequest.request.pagNum ="10";
		// The yyyyMMdd start date plus six zeros gives a 14-digit yyyyMMddHHmmss value at
		// midnight, two years before today.
		migRequest.request.begDat = getStartDate()+"000000";
		// Dashes are removed from the current date so it has the same digits-only yyyyMMdd form as
		// the start date, and the same six zeros are appended.
		migRequest.request.endDat = DateFormatUtils.getCurrentDate().replace("-", "")+"000000";
		migRequest.request.userNo = extras.getString("userNo");
		sendRequest(ApiPaths.URL_QRY_MIG_HISTORY, migRequest.request
				.toMap(), this);
	}

	private String getStartDate() {
		SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyyMMdd");
		// The calendar starts at now and goes back two calendar years. Only the date part is kept
		// by the yyyyMMdd format.
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(new Date());
		c.add(Calendar.YEAR, -2);
		return simpleDateFormat.format(c.getTime());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}
	
	@Override
	protected void handleMessage2(Message msg) {
	}

	@Override
	public void onResponse(String requestName, JSONObject response, String url) {
		switch (requestName) {
			case "QryBleCrdInfoDetails":
				// Success is decided from the shared responseCommon return code rather than from
				// the response argument.
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					try {
						tradeRequest.response.parseResponseParams(response);
						// New rows are added to the end of the list, so rows from earlier pages
						// stay shown.
						tradeList.addAll(tradeRequest.response.data);
						tradeAdapter.notifyDataSetChanged();
						// The no-data layout appears only when the list is still empty after this
						// reply's rows are added.
						if (tradeAdapter.getCount() == 0) {
							noDataLayout.setVisibility(View.VISIBLE);
							refreshListView.setVisibility(View.GONE);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}else {
					// On a failed page the existing rows are kept. The no-data layout shows only
					// if nothing has loaded yet, and the message is toasted in both cases.
					if (tradeList.isEmpty()) {
						noDataLayout.setVisibility(View.VISIBLE);
						refreshListView.setVisibility(View.GONE);
					}
					ToastUtils.show(context,MR_ApplicationController.responseCommon.getMessage());
				}
				// Only a pull-down refresh updates the last-updated label, using the current time
				// in MM-dd HH:mm format.
				if (refreshMode ==1) {//下拉刷新的时间
					refreshListView.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					refreshListView.finishPullDownRefresh();
				}
				if (refreshMode == 2) {
					refreshListView.finishPullUpRefresh();
				}
				break;
			case "QryMigHistory":
				if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
					try {
						migRequest.response.parseResponseParams(response);
						recordList.addAll(migRequest.response.data);
						recordAdapter.notifyDataSetChanged();
						if (recordAdapter.getCount() == 0) {
							noDataLayout.setVisibility(View.VISIBLE);
							refreshListView.setVisibility(View.GONE);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}else {
					// As with trade records, a failed migration page hides the list only when no
					// earlier rows exist.
					if (recordList.isEmpty()) {
						noDataLayout.setVisibility(View.VISIBLE);
						refreshListView.setVisibility(View.GONE);
					}
					ToastUtils.show(context,MR_ApplicationController.responseCommon.getMessage());
				}
				if (refreshMode ==1) {//下拉刷新的时间
					refreshListView.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
					refreshListView.finishPullDownRefresh();
				}
				if (refreshMode == 2) {
					refreshListView.finishPullUpRefresh();
				}
				break;
		}
		// The dialog is dismissed after the switch, so this also happens for request names that
		// neither case matches.
		dialog.dismiss();
		}

	//卡包交易记录列表适配器
	public void setTradeAdapter()
	{
		tradeAdapter = new TradeRecordAdapter(this,tradeList);

		listView.setAdapter(tradeAdapter);
	}

	private void setRecordAdapter() {
		recordAdapter = new MigHistoryAdapter(this,recordList);
		listView.setAdapter(recordAdapter);
	}


	@Override
	public void onErrorResponse(String requestName, MR_VolleyError error, String requestUrl) {
		// A network error only ends the refresh and closes the dialog. It shows no toast and
		// leaves the list and the no-data layout as they were.
		if (refreshMode == 1) {
			refreshListView.finishPullDownRefresh();
		}
		if (refreshMode == 2) {
			refreshListView.finishPullUpRefresh();
		}
		dialog.dismiss();
		}
	
	
	/**
	 * The value is divided by 100 before formatting, so "12345" gives "123.45" and "5" gives
	 * "0.05". Input that StringUtils.isEmpty reports as empty returns "0.00", and non-numeric text
	 * throws NumberFormatException.
	 */
	public String formatAmount(String inputString){
		String retString = "0.00";
		if (!StringUtils.isEmpty(inputString)) {
			Double inputDouble = new Double(inputString)/100;
			DecimalFormat decimalFormat = new DecimalFormat("######0.00");
			 retString = decimalFormat.format(inputDouble)+"";
		}
		return retString;
	}

}
