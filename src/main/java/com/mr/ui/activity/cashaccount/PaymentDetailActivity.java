/*
 * Shows the user's transaction history as a paged pull-to-refresh list. loadPage builds a
 * QryAllTransInfo request for 10 rows of the userNo held in extras. onResponse parses the reply,
 * appends the rows to paymentDetails and to the adapter, and records the page number the server
 * reports. refreshMode is 0 on the first load, 1 after a pull-down and 2 after a pull-up, and it
 * decides whether a response rebuilds the list or just ends the load-more indicator. Tapping a row
 * copies its fields into extras and opens the order detail screen.
 */
package com.mr.ui.activity.cashaccount;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import com.mr.ui.view.pullToRefresh.PullToRefreshBase;
import com.mr.ui.view.pullToRefresh.PullToRefreshListView;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class PaymentDetailActivity extends CommonBaseActivity implements IRequestListener {

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private PaymentDetailAdapter adapter;
    private ArrayList<EntityPaymentDetail> paymentDetails;
    /**
     * Stays at its last value, so any request after a pull-down or pull-up keeps that mode until
     * the next pull.
     */
    private int refreshMode;
    /**
     * Overwritten from the server's currentPage on each accepted response; a pull-up asks for this
     * value plus one.
     */
    private Integer currentPage = 1;
    /**
     * Starts at 2 so a second page can be requested before any response arrives; it is replaced by
     * pagCnt once page 1 is accepted.
     */
    private int pageCount = 2;

    private QryAllTransInfo qryTransInfo;
    private LinearLayout noDataLayout;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_details);

        refreshListView = (PullToRefreshListView) findView(R.id.ptr_pament_list);//明细列表
        noDataLayout = (LinearLayout) findView(R.id.no_data_linear);//没有数据时显示

        // initListView runs here because initListeners uses listView and needs it set first.
        initListView();
    }

    @Override
    protected void initViews() {
        initBackButton();//初始化back键
        setTitleRes(R.string.account_payment_detail);//支付明细

    }

    private void initListView() {
        // The ListView inside the pull-to-refresh wrapper; the adapter and the row clicks attach
        // to it.
        listView = refreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);//右侧滑动条隐藏
        listView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        listView.setDividerHeight(1);
    }

    @Override
    protected void initListeners() {
        paymentDetails = new ArrayList<>();
        // Every page is added both to paymentDetails and to the adapter, and row clicks read
        // paymentDetails by position, so the two must stay in the same order.
        adapter = new PaymentDetailAdapter(context, paymentDetails);
        listView.setAdapter(adapter);
        // The first load runs with refreshMode 0, so the dialog shows and neither refresh
        // indicator is finished.
        loadPage(1);
    }

    @Override
    protected void initExtras() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//刷新页面
                refreshMode = 1;
                // On refresh the page always goes back to 1.
                currentPage = 1;
                loadPage(currentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//加载更多

                refreshMode = 2;
                // Example: with currentPage 3 this asks for page 4; if pageCount is 3, loadPage
                // ends the pull-up without sending a request.
                loadPage(currentPage + 1);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//点击每个item项
                // position indexes paymentDetails directly.
                extras.putString("orderNo", paymentDetails.get(position).ordNo);
                extras.putString("txTyp", paymentDetails.get(position).txTyp);
                extras.putString("curBal", paymentDetails.get(position).curBal);
                extras.putString("dcFlg", paymentDetails.get(position).dcFlg);
                extras.putString("sysDt", paymentDetails.get(position).sysDt);
                extras.putString("sysTm", paymentDetails.get(position).sysTm);
                extras.putString("crAmt", paymentDetails.get(position).crAmt);
                extras.putString("drAmt", paymentDetails.get(position).drAmt);
                extras.putString("txDesc",paymentDetails.get(position).txDesc);
                ActivityNavigator.start(context, PaymentOrderDetailActivity.class, "", extras);
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    public void loadPage(int refPage) {
        // A pull-up shows no dialog and relies on the pull-up indicator instead.
        if (refreshMode != 2) {//当刷新模式不为加载更多的时候才显示加载中
            dialog.show();
        }
        qryTransInfo = new QryAllTransInfo();
        qryTransInfo.request.userNo = extras.getString("userNo");//用户编号
        // Start and end dates are sent empty, so no date range is set here.
        qryTransInfo.request.startDate = "";
        qryTransInfo.request.endDate = "";
        // pageCount comes from page 1's pagCnt, so any page past it is not requested.
        if (refPage > pageCount) {//通过第一次调用返回的总页数来判断是否需要加载更多
            refreshListView.finishPullUpRefresh();
        } else {
            // The page number and page size go as strings, with 10 rows per page.
            qryTransInfo.request.pageNo = refPage + "";
            qryTransInfo.request.pagNum = "10";
            sendRequest(ApiPaths.QRY_ALL_TRANS_INFO, qryTransInfo.request.toMap(), this);
        }
    }

    @Override
    public void onResponse(String tag, JSONObject jsonObject, String requestTag) {
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        switch (tag) {
            case "QryAllTransInfo":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // data is emptied before parsing so it ends up holding only this response's
                    // rows.
                    qryTransInfo.response.data.clear();
                    qryTransInfo.response.parseResponseParams(jsonObject);
                    // pageNo is the string set in loadPage, so pageCount changes only on a page-1
                    // response.
                    if (qryTransInfo.request.pageNo.equals("1")) {
                        pageCount = new Integer(qryTransInfo.response.pagCnt);//pageCount从后台获取
                    }
                    paymentDetails.addAll(qryTransInfo.response.data);
                    adapter.addDetails(qryTransInfo.response.data);
                    currentPage = Integer.parseInt(qryTransInfo.response.currentPage);
                    // An empty page hides the list and shows the no-data layout, including an
                    // empty later page; no code in this class makes the list visible again.
                    if (qryTransInfo.response.data.size() == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);//没有支付明细的时候显示
                        refreshListView.setVisibility(View.GONE);
                    }
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);//没有支付明细的时候显示
                    refreshListView.setVisibility(View.GONE);
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            default:
                break;
        }
        // For a pull-down, the rows appended above are dropped and both lists are rebuilt from
        // this response alone, so only page 1 remains; the last-updated label is then stamped with
        // the current month, day and time.
        if (refreshMode == 1) {//刷新时 ，清空刷新upDataTime
            paymentDetails.clear();
            adapter.clear();
            paymentDetails.addAll(qryTransInfo.response.data);
            adapter.addDetails(qryTransInfo.response.data);
            refreshListView.setLastUpdatedLabel(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));//刷新时间
            refreshListView.finishPullDownRefresh();
        }
        // For a pull-up the rows were already appended above, so only the indicator needs to end.
        if (refreshMode == 2) {//加载更多
            refreshListView.finishPullUpRefresh();
        }
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String requestTag) {
        // The indicator that matches the current mode is finished so the list leaves its
        // refreshing state; in mode 0 only the dialog closes.
        if (refreshMode == 1) {
            refreshListView.finishPullDownRefresh();
        }
        if (refreshMode == 2) {
            refreshListView.finishPullUpRefresh();
        }
        dialog.dismiss();
    }
}
