/*
 * Shows a user's bill records in a sticky-header list that supports pull-to-refresh and manual
 * load-more, with a popup grid that switches between five record kinds. Pay records come from
 * their own endpoint and are converted into the same item type the other four kinds use, so one
 * adapter and one display path serve all of them. Requests store their endpoint in requestType.
 * onResponse routes each reply by service type into showBillPage. showBillPage uses the shared
 * pageNo, totalPage, isFirstLoad and refreshMode fields to decide whether to replace the list or
 * append to it.
 */
package com.mr.ui.activity.bill;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryCommondList;
import com.mr.model.QryPayList;
import com.mr.model.entity.EntityQryCommondInfo;
import com.mr.model.entity.EntityQryPayInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.adapter.BillRecordAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.FunctionGridView;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.sticklistview.StickyListHeadersListView;
import com.mr.ui.view.xrefresh.BottomLoadMoreCondition;
import com.mr.ui.view.xrefresh.TopRefreshCondition;
import com.mr.ui.view.xrefresh.XRefreshView;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 订单列表界面
 */
public class OrderListActivity extends CommonBaseActivity implements IRequestListener {

    /**
     * Index of the highlighted filter cell, compared against each grid cell's position in
     * bindView; it starts at 0, which is the pay entry selected on entry.
     */
    private int selectedFilterPosition;
    private BillRecordAdapter billAdapter;
    private StickyListHeadersListView listView;
    private XRefreshView refreshLayout;
    private LinearLayout noDataLayout;
    /**
     * Starts as the list the adapter was built with, but showBillPage later points it at the
     * response's own data list on a first load or a pull-down, and load-more appends go into that
     * list.
     */
    private ArrayList<EntityQryCommondInfo> orderInfoList;

    private TextView titleRight;
    private PopupWindow filterPopup;
    private FunctionGridView filterGrid;
    private CommonBaseAdapter<String> filterAdapter;
    /**
     * True on entry and after each filter switch, so the next successful reply replaces the list
     * through setOrdersWithType instead of appending.
     */
    private boolean isFirstLoad;
    private int pageNo;//查询的页码
    private String orderType;//当前筛选的账单类型
    private QryCommondList commondList;//所有接口都共用的接口 统一处理
    /**
     * Rebuilt on every pay request, so the reply is parsed into a fresh response object.
     */
    private QryPayList payList;//缴费api
    /**
     * Null until the first gesture; afterwards either "down" or "up", and showBillPage only tests
     * for "up".
     */
    private String refreshMode;//是上拉还是下拉
    private View topHeaderView;//listView的第一个顶部headerView
    private int firstVisibleIndex;//第一个可以看见的item的position
    /**
     * Read from the reply only when the page just shown was page 1, then kept for later load-more
     * checks.
     */
    private int totalPage;
    /**
     * Endpoint of the most recent request, so refresh and load-more repeat the same kind of query.
     */
    private String requestType;
    /**
     * Created on the thread that builds the activity, and used to delay adapter updates by 200 ms
     * after refresh or load-more.
     */
    private Handler handler = new Handler();

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_list);
        titleRight = (TextView) findView(R.id.title_right);
        listView = (StickyListHeadersListView) findView(R.id.list);
        refreshLayout = (XRefreshView) findView(R.id.refresh_layout);
        //无数据时的提示界面
        noDataLayout = (LinearLayout) findView(R.id.no_data_linear);

        //关闭自动加载更多
        refreshLayout.setAutoLoadMore(false);
        //设置headerView
        View view = View.inflate(context, R.layout.line, null);
        // The inflated line layout becomes the list's first header, ahead of every bill row.
        listView.addHeaderView(view);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
    }

    @Override
    protected void initViews() {
        // The title starts on the pay label because the first request made is the pay list.
        setTitleText("缴费");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("筛选");
        //筛选按钮
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterPopup is created in initListeners, so it must exist before the title
                // button is tapped.
                filterPopup.showAsDropDown(findView(R.id.action_bar));
            }
        });
        initBackButton();
    }

    @Override
    protected void initListeners() {
        //初始化popupWindow
        initFilterPopup();
        // Page 1, first-load mode and type "0" match filter position 0 and the "0" branch of the
        // item click handler.
        pageNo = 1;
        isFirstLoad = true;
        orderType = "0";
        commondList = new QryCommondList();
        orderInfoList = new ArrayList<>();
        //账单记录适配器
        billAdapter = new BillRecordAdapter(context, orderInfoList);
        listView.setAdapter(billAdapter);
        //进入界面默认请求缴费的接口
        requestPayList(ApiPaths.QRY_PAY_LIST);
    }

    @Override
    protected void initExtras() {
        // Decides whether a pull-down may start a refresh, using the position saved by the scroll
        // listener.
        refreshLayout.setOnTopRefreshTime(new TopRefreshCondition() {
            @Override
            public boolean isTop() {
                //获取第一个可见位置对应的子View
                topHeaderView = listView.getListChildAt(firstVisibleIndex);
                // At the very top when position 0 is first and its child is either absent or flush
                // with the top; otherwise the only accepted case is that child's top sitting
                // exactly at 24.
                if (listView.getFirstVisiblePosition() == 0
                        && (topHeaderView == null || topHeaderView.getTop() == 0)) {
                    return true;
                } else {
                    //when listView move down to a new sticky topped
                    return topHeaderView != null && topHeaderView.getTop() == 24;

                }
            }
        });
        refreshLayout.setOnBottomLoadMoreTime(new BottomLoadMoreCondition() {
            @Override
            public boolean isBottom() {
                // Load-more is allowed only when the last attached child's bottom lines up with
                // the list's bottom edge.
                return listView.getBottom() == listView.getListChildAt(listView.getListChildCount() - 1).getBottom();
            }
        });
        //监听滚动，获取当前第一个可见position，以获取各种header（下拉刷新上拉加载时）
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // This is saved so isTop can look up the child at the first visible position.
                firstVisibleIndex = firstVisibleItem;
            }
        });

        refreshLayout.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // refreshMode tells showBillPage whether to replace the list ("down") or append to
                // it ("up").
                refreshMode = "down";
                // Resetting to page 1 makes showBillPage re-read totalPage and take the non-"up"
                // branch, which replaces the list.
                pageNo = 1;
                if (TextUtils.equals(requestType, ApiPaths.QRY_PAY_LIST)) {
                    requestPayList(requestType);
                } else {
                    requestCommondList(requestType);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // pageNo already names the next page, since showBillPage bumps it after each page;
                // with totalPage 3, pages 2 and 3 load, and once pageNo reaches 4 the completion
                // toast shows and the footer stops.
                if (pageNo <= totalPage) {
                    refreshMode = "up";
                    if (TextUtils.equals(requestType, ApiPaths.QRY_PAY_LIST)) {
                        requestPayList(requestType);
                    } else {
                        requestCommondList(requestType);
                    }
                } else {
                    ToastUtils.show(context, R.string.xrefreshview_footer_hint_complete);
                    refreshLayout.stopLoadMore();
                }
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });
        //监听当前黏住的header
        listView.setOnStickyHeaderOffsetChangedListener(new StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
            @Override
            public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header,
                                                    int offsetY) {
                // Fades the pushed header in step with its offset: offset 0 gives alpha 1, half
                // the header height gives 0.5, and the full height gives 0.
                header.setAlpha(1 - (float) offsetY / header.getMeasuredHeight());
            }
        });
        //ListView的onItemClick事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //根据不同的类型跳转不同的页面
                switch (orderType) {
                    case "0":
                        extras.putString("DetailType", "QryPayList");
                        extras.putString("mercOrdNo", orderInfoList.get(position).merOrderNo);
                        extras.putString("ordNo", orderInfoList.get(position).orderNo);
                        extras.putString("txAmt", orderInfoList.get(position).payAmt);
                        ActivityNavigator.start(context, QryConsumeDetailsActivity.class, "", extras);
                        break;
                    case "1":
                        extras.putString("DetailType", QryCommondList.MR_TYPE_QRYCONSUMELIST_BILL);
                        extras.putString("orderNo", orderInfoList.get(position).orderNo);
                        ActivityNavigator.start(context, QryConsumeDetailsActivity.class, "", extras);
                        break;
                    case "2":
                        extras.putString("DetailType", QryCommondList.MR_TYPE_QRECHARGELIST_BILL);
                        extras.putString("orderNo", orderInfoList.get(position).orderNo);
                        extras.putString("orderStateInfo", orderInfoList.get(position).orderStateInfo);
                        ActivityNavigator.start(context, QryTransferDetailsActivity.class, "", extras);
                        break;
                    case "3":
                        extras.putString("DetailType", QryCommondList.MR_TYPE_QRYTRANSFERLIST_BILL);
                        extras.putString("orderNo", orderInfoList.get(position).orderNo);
                        extras.putString("orderStateInfo", orderInfoList.get(position).orderStateInfo);
                        ActivityNavigator.start(context, QryTransferDetailsActivity.class, "", extras);
                        break;
                    case "4":
                        extras.putString("DetailType", QryCommondList.MR_TYPE_QRYWITHDRAWLIST_BILL);
                        extras.putString("orderNo", orderInfoList.get(position).orderNo);
                        extras.putString("orderStateInfo", orderInfoList.get(position).orderStateInfo);
                        ActivityNavigator.start(context, QryTransferDetailsActivity.class, "", extras);
                        break;
                }
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * 消费、充值、转账、提现记录查询
     */
    private void requestCommondList(String type) {
        // Page number is sent as text with a fixed page size of 10, and the user number is read
        // from the activity's extras.
        commondList.request.pageNo = pageNo + "";
        commondList.request.pagNum = "10";
        commondList.request.userNo = extras.getString("userNo");
        dialog.show();
        sendRequest(type, commondList.request
                .toMap(), this);
        // Set after sending, so a refresh or load-more repeats this endpoint.
        requestType = type;
    }

    /**
     * 缴费记录查询
     */
    private void requestPayList(String type) {
        payList = new QryPayList();
        payList.request.pageNo = pageNo + "";
        // Same fixed page size of 10 as the other query. The date range and status fields are sent
        // as empty strings.
        payList.request.pageNum = "10";
        payList.request.qryBegDt = "";
        payList.request.qryEndDt = "";
        payList.request.txnSts = "";
        payList.request.usrNo = extras
                .getString("userNo");
        dialog.show();
        // The request always goes to the pay-list path, and every caller in this class passes that
        // same path as type.
        sendRequest(ApiPaths.QRY_PAY_LIST, payList.request.toMap(),
                OrderListActivity.this);
        requestType = type;
    }

    /**
     * 初始化订单筛选的PopupWindow
     */
    private void initFilterPopup() {
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        View view = View.inflate(context, R.layout.popwindow_bill, null);

        // The popup covers the full display size and takes focus, so the grid receives touches
        // until it is dismissed.
        filterPopup = new PopupWindow(view, point.x, point.y, true);
        filterPopup.setFocusable(true);
        filterPopup.setTouchable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4c000000")));

        filterGrid = (FunctionGridView) findViewIn(view, R.id.home_type_gridview);
        // Label order must match the position cases in the click handler below, and through it the
        // orderType codes "0" to "4".
        ArrayList<String> type = new ArrayList<>();
        type.add("缴费");
        type.add("消费");
        type.add("充值");
        type.add("转账");
        type.add("提现");

        filterAdapter = new CommonBaseAdapter<String>(type, R.layout.item_gridview_order) {
            @Override
            public void bindView(ViewHolder holder, String obj) {
                holder.setText(R.id.tv_type, obj);
                // Only the cell at selectedFilterPosition gets the blue text and background; every
                // other cell is redrawn white, so notifyDataSetChanged moves the highlight.
                if (holder.getPosition() == selectedFilterPosition) {
                    holder.setTextColor(R.id.tv_type, getResources().getColor(
                            R.color.color005DE1));
                    holder.setBackgroundResource(R.id.tv_type, R.drawable.bg_corner_bill_blue);
                } else {
                    holder.setTextColor(R.id.tv_type, getResources().getColor(
                            R.color.color666666));
                    holder.setBackgroundResource(R.id.tv_type, R.drawable.bg_corner_bill_white);
                }
            }
        };
        filterGrid.setAdapter(filterAdapter);
        filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // First-load mode and page 1 make the coming reply replace whatever the previous
                // filter showed.
                isFirstLoad = true;
                selectedFilterPosition = position;
                filterAdapter.notifyDataSetChanged();
                pageNo = 1;
                //各处理不同的接口
                switch (position) {
                    case 0:
                        orderType = "0";
                        setTitleText("缴费");
                        requestPayList(ApiPaths.QRY_PAY_LIST);
                        break;
                    case 1:
                        orderType = "1";
                        setTitleText("消费");
                        requestCommondList(QryCommondList.MR_TYPE_QRYCONSUMELIST_BILL);
                        break;
                    case 2:
                        orderType = "2";
                        setTitleText("充值");
                        requestCommondList(QryCommondList.MR_TYPE_QRECHARGELIST_BILL);
                        break;
                    case 3:
                        orderType = "3";
                        setTitleText("转账");
                        requestCommondList(QryCommondList.MR_TYPE_QRYTRANSFERLIST_BILL);
                        break;
                    case 4:
                        orderType = "4";
                        setTitleText("提现");
                        requestCommondList(QryCommondList.MR_TYPE_QRYWITHDRAWLIST_BILL);
                        break;
                }
                // Dismissed after the request has been sent; the reply arrives later through
                // onResponse.
                filterPopup.dismiss();
            }
        });
    }

    //判断网络返回是否有账单并显示更新数据
    private void showBillPage() {
        // Only non-empty data unhides the list; an empty page leaves both views as they were.
        if (commondList.response.data.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }

        //获取页码
        if (pageNo == 1) {
            // An empty total becomes 0, so the first load-more (pageNo 2 > 0) only shows the
            // completion toast. A non-numeric total makes parseInt throw NumberFormatException.
            if (TextUtils.isEmpty(commondList.response.totalPage)) {
                totalPage = 0;
            } else {
                totalPage = Integer.parseInt(commondList.response.totalPage);
            }
        }
        // Incremented after every shown page, refreshes included, so pageNo always points to the
        // next page to fetch.
        pageNo++;
        //第一次添取所有数据并显示
        if (isFirstLoad) {
            isFirstLoad = false;
            // Takes the response list itself rather than copying it. The adapter also gets
            // orderType so rows can be drawn for the current kind.
            orderInfoList = commondList.response.data;

            billAdapter.setOrdersWithType(orderInfoList, orderType);
            refreshLayout.stopRefresh();
            refreshLayout.stopLoadMore();
        } else {
            //上拉 第一次的数据加上第二次和往后的数据
            if (TextUtils.equals("up", refreshMode)) {
                // Appends the new page to the list shown so far, then hands the whole list to the
                // adapter after 200 ms and closes the footer.
                orderInfoList.addAll(commondList.response.data);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        billAdapter.setOrders(orderInfoList);
                        refreshLayout.stopLoadMore();
                    }
                }, 200);
            } else {
                //下拉 把后来的数据显示到第一页 替换第一页的数据
                orderInfoList = commondList.response.data;
                // The pull-down branch swaps in only the new first page, and the header closes
                // after the same 200 ms delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        billAdapter.setOrders(orderInfoList);
                        refreshLayout.stopRefresh();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The return code is read from the shared responseCommon holder, not from the response
        // argument, and routing runs only when handleReturnCode returns false.
        if (!(ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon
                .getReturnCode(), extras))) {
            // The four commond service types share one parsing object and one display path.
            if (TextUtils.equals(serviceType, QryCommondList.MR_TYPE_QRYCONSUMELIST_BILL) ||
                    TextUtils.equals(serviceType, QryCommondList.MR_TYPE_QRECHARGELIST_BILL) ||
                    TextUtils.equals(serviceType, QryCommondList.MR_TYPE_QRYTRANSFERLIST_BILL) ||
                    TextUtils.equals(serviceType, QryCommondList.MR_TYPE_QRYWITHDRAWLIST_BILL)) {
                // Only this return code leads to parsing. Any other code shows the server message,
                // stops both animations, empties the adapter and shows the no-data layout.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon
                        .getReturnCode())) {
                    commondList.response.parseResponseParams(response);
                    showBillPage();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    refreshLayout.stopLoadMore();
                    refreshLayout.stopRefresh();
                    billAdapter.clear();
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(serviceType, ApiPaths.QRY_PAY_LIST)) {
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // Parsing fills payList.response, whose data size then selects the empty or
                    // the converted branch.
                    payList.response.parseResponseParams(response);
                    // An empty pay list shows the empty layout without touching pageNo or
                    // totalPage. It stops both refresh animations, and a load-more keeps the
                    // loaded list visible.
                    if (payList.response.data.size() == 0) {
                        refreshLayout.stopLoadMore();
                        refreshLayout.stopRefresh();
                        if (isFirstLoad || !TextUtils.equals("up", refreshMode)) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    } else {
                        // Conversion has to run before showBillPage, because showBillPage reads
                        // only commondList.response.
                        convertPayListToBills();
                        showBillPage();
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    refreshLayout.stopLoadMore();
                    refreshLayout.stopRefresh();
                    billAdapter.clear();
                    noDataLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        }
        // The progress dialog is dismissed after every reply, whichever branch ran.
        dialog.dismiss();
    }

    //因为缴费和转账提现的返回对象是不同的 但是只能使用一个Adapter，所以在此处得到缴费的调用接口返回的数据
    //把每个条目的信息转化为EntityQryCommondInfo类 对应一个Item的信息类
    private void convertPayListToBills() {
        //对响应报告对象赋值
        commondList.response.currentNum = payList.response.recNum;
        // Copies the paging fields into the shared response. pagCnt becomes totalPage, which
        // showBillPage parses on page 1.
        commondList.response.pageNo = payList.response.pageNo;
        commondList.response.totalNum = payList.response.totRecNum;
        commondList.response.totalPage = payList.response.pagCnt;

        //获取缴费的具体数据
        ArrayList<EntityQryPayInfo> infoList = payList.response.data;
        // A new list replaces the shared response data, so earlier commond results do not mix into
        // it.
        ArrayList<EntityQryCommondInfo> data = new ArrayList<>();
        for (EntityQryPayInfo i : infoList) {
            EntityQryCommondInfo b = new EntityQryCommondInfo();
            b.orderNo = i.ordNo;
            b.orderDate = i.ordDt;
            // ordDt is split by fixed offsets, so "12345678" gives year "1234", month "56" and day
            // "78". A value shorter than 8 characters makes substring throw
            // StringIndexOutOfBoundsException.
            b.orderYear = i.ordDt.substring(0, 4);
            b.orderMonth = i.ordDt.substring(4, 6);
            b.orderDay = i.ordDt.substring(6, 8);
            b.orderTime = i.ordTm;
            // The raw status code is stored first and stays in place when the status switch below
            // has no matching case.
            b.orderStateInfo = i.ordSts;
            b.payAmt = i.txAmt;
            b.merOrderNo = i.mercOrdNo;
            b.tradeType = i.pesBusTyp;
            // Codes "07" to "10" all get the same mobile top-up label, and an unlisted code leaves
            // prdcName unset. A null code makes the string switch throw NullPointerException.
            switch (i.pesBusTyp) {
                case "01":
                    b.prdcName = "水费缴费";
                    break;
                case "02":
                    b.prdcName = "电费缴费";
                    break;
                case "03":
                    b.prdcName = "燃气缴费";
                    break;
                case "04":
                    b.prdcName = "东方有线缴费";
                    break;
                case "05":
                    b.prdcName = "上海铁通缴费";
                    break;
                case "06":
                    b.prdcName = "电信分账号缴费";
                    break;
                case "07":
                    b.prdcName = "手机充值";
                    break;
                case "08":
                    b.prdcName = "手机充值";
                    break;
                case "09":
                    b.prdcName = "手机充值";
                    break;
                case "10":
                    b.prdcName = "手机充值";
                    break;
                case "11":
                    b.prdcName = "固话充值";
                    break;
                default:
                    break;
            }
            // Several status codes share a label, for example "S2", "S4" and "F2" all become the
            // processing text.
            switch (i.ordSts) {
                case "S1":
                    b.orderStateInfo = "交易成功";
                    break;
                case "S2":
                case "S4":
                case "F2":
                    b.orderStateInfo = "订单处理中";
                    break;
                case "F1":
                    b.orderStateInfo = "交易失败";
                    break;
                case "F3":
                case "S3":
                    b.orderStateInfo = "已退款";
                    break;
                case "F4":
                case "U":
                    b.orderStateInfo = "待付款";
                    break;
                case "BF":
                    b.orderStateInfo = "交易过期";
                    break;
                default:
                    break;
            }
            data.add(b);
        }
        // Only after this assignment can showBillPage read pay records, because it reads
        // commondList.response alone.
        commondList.response.data = data;
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A network error closes the dialog and both animations, but leaves the list, pageNo and
        // totalPage unchanged.
        dialog.dismiss();
        refreshLayout.stopLoadMore();
        refreshLayout.stopRefresh();
    }
}
