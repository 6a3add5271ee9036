/*
 * Lists the user's transactions page by page in a pull-to-refresh list. initData creates the
 * shared paymentList and adapter and loads page 1. loadPage sends QryAllTransInfo with ten rows
 * per page. onResponse appends the parsed rows, records the server's current page and, for page 1,
 * the total page count. refreshMode picks which refresh indicator onResponse and onErrorResponse
 * close: 1 for pull-down, 2 for pull-up. An empty page or a rejected return code replaces the list
 * with the no-data layout.
 */
package com.mr.ui.activity.account;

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
import com.mr.model.QryAllTransInfo;
import com.mr.model.entity.EntityPaymentDetail;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.adapter.PaymentDetailAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.pullToRefresh.PullToRefreshListView;
import com.mr.utils.misc.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PaymentDetailActivity extends CommonBaseActivity implements
		IRequestListener {

	private LinearLayout noDataLayout;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private PaymentDetailAdapter paymentAdapter;

	ArrayList<EntityPaymentDetail> paymentList;

	/**
	 * Overwritten by each reply's currentPage field.
	 */
	Integer currentPage = 1;
	/**
	 * Starts at 2 so that page 2 can be requested before the page 1 reply sets the real count from
	 * pagCnt.
	 */
	private int totalPages = 2;
	/**
	 * An int field starts at 0, so until it is set neither refresh-finish branch runs and loadPage
	 * shows the loading dialog.
	 */
	int refreshMode; // 1是下拉，2是上拉

	/**
	 * onResponse reads the page number that was sent and the parsed rows from this object. Each
	 * loadPage call replaces it.
	 */
	QryAllTransInfo transInfoRequest;

	@Override
	protected void initViews(Bundle savedInstanceState) {

		setContentView(R.layout.activity_payment_details);

		refreshListView = (PullToRefreshListView) findView(R.id.ptr_pament_list);
		noDataLayout = (LinearLayout) findView(R.id.no_data_linear);

		setupListView();
	}

	@Override
	protected void initTitleBar() {

		initTitleBack();
		setTitleText(R.string.account_payment_detail);
	}

	/**
	 * The inner ListView comes from the pull-to-refresh wrapper. It gets a white background and a
	 * 1-pixel divider.
	 */
	private void setupListView() {
		listView = refreshListView.getRefreshableView();
		listView.setVerticalScrollBarEnabled(false);
		listView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		listView.setDividerHeight(1);
	}

	@Override
	protected void initData() {

		paymentList = new ArrayList<EntityPaymentDetail>();
		paymentAdapter = new PaymentDetailAdapter(context, paymentList);
		listView.setAdapter(paymentAdapter);
		loadPage(1);
	}

	public void loadPage(int pageIndex) {

		// Pull-up loads skip the dialog, leaving the list's own pull-up indicator to show
		// progress.
		if (refreshMode != 2) { // 保持上拉刷新页面
			loadingDialog.show();
		}

		transInfoRequest = new QryAllTransInfo();
		transInfoRequest.request.userNo = sharedData.getString("userNo");
		transInfoRequest.request.startDate = "";
		transInfoRequest.request.endDate = "";

		// No request is sent past the last page, and only the pull-up indicator is closed. For
		// example, with totalPages 3, loadPage(4) ends here.
		if (pageIndex > totalPages) {
			refreshListView.finishPullUpRefresh();
		} else {
			transInfoRequest.request.pageNo = pageIndex + "";
			transInfoRequest.request.pagNum = "10";
			sendRequest(ApiPaths.QRY_ALL_TRANS_INFO, transInfoRequest.request.toMap(),
					this);
		}
	}

	@Override
	public void onResponse(String api, JSONObject data, String errorCode) {

		switch (api) {

		case "QryAllTransInfo":

			if (TextUtils.equals("MCA00000",
					MR_ApplicationController.responseCommon
							.getReturnCode())) {

				// Empties data before parsing, so the rows added below are only this reply's rows.
				transInfoRequest.response.data.clear();
				transInfoRequest.response.parseResponseParams(data);
				// pagCnt is read only from the page 1 reply, and it must be numeric for new
				// Integer to succeed.
				if (transInfoRequest.request.pageNo.equals("1")) {
					totalPages = new Integer(transInfoRequest.response.pagCnt);
				}

				paymentList.addAll(transInfoRequest.response.data);
				paymentAdapter.appendData(transInfoRequest.response.data);
				currentPage = Integer
						.parseInt(transInfoRequest.response.currentPage);

				// An empty reply hides the list on any page, not only on the first.
				if (transInfoRequest.response.data.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					refreshListView.setVisibility(View.GONE);
				}

			} else {
				noDataLayout.setVisibility(View.VISIBLE);
				refreshListView.setVisibility(View.GONE);
				ToastUtils.show(context,
						MR_ApplicationController.responseCommon.getMessage());
			}
			break;
		}

		// Pull-down replaces the whole list with this reply's rows and stamps the label with the
		// local time as MM-dd HH:mm.
		if (refreshMode == 1) {
			paymentList.clear();
			paymentAdapter.clear();
			paymentList.addAll(transInfoRequest.response.data);
			paymentAdapter.appendData(transInfoRequest.response.data);
			refreshListView.setLastUpdatedLabel(new SimpleDateFormat(
					"MM-dd HH:mm").format(new Date()));
			refreshListView.finishPullDownRefresh();
		}

		if (refreshMode == 2) {
			refreshListView.finishPullUpRefresh();
		}

		loadingDialog.dismiss();

	}

	@Override
	public void onErrorResponse(String api, MR_VolleyError error, String errCode) {
		// A transport error leaves the rows unchanged. Only the indicators and the dialog are
		// closed.
		if (refreshMode == 1) {
			refreshListView.finishPullDownRefresh();
		}

		if (refreshMode == 2) {
			refreshListView.finishPullUpRefresh();
		}

		loadingDialog.dismiss();
	}

	@Override
	protected void bindListeners() {
		refreshListView.setOnRefreshListener(new PullRefreshListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void handleMessage(Message msg) {
	}
}
