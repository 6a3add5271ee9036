/*
 * Shows a paged, pull-to-refresh list that holds either a user's card trade records or a
 * card-package history, picked from a launch extra. Each request goes out through sendRequest with
 * this activity as the listener. onResponse checks the shared return code and parses the matching
 * query's response, then updateListData replaces or appends the rows and refreshes the adapter
 * after a short delay. pageNo, totalPages and refreshDirection are shared by the refresh
 * callbacks, the request builders and the response handling. A pull-down resets pageNo to 1, each
 * non-empty page advances it, and load-more asks for a page only while pageNo has not passed
 * totalPages.
 */
package com.mr.ui.activity.cardpackage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBleCrdInfoDetails;
import com.mr.model.QryMigHistory;
import com.mr.model.entity.EntityQryBleCrdInfoDetails;
import com.mr.model.entity.EntityQryMigHistory;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.adapter.MigHistoryAdapter;
import com.mr.ui.adapter.TradeRecordAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.sticklistview.StickyListHeadersListView;
import com.mr.ui.view.xrefresh.BottomLoadMoreCondition;
import com.mr.ui.view.xrefresh.TopRefreshCondition;
import com.mr.ui.view.xrefresh.XRefreshView;
import com.mr.utils.ResponseChecker;
import com.mr.utils.date.DateFormatUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONObject;

public class CardTradeListActivity extends CommonBaseActivity implements IRequestListener {
    private com.mr.ui.view.sticklistview.StickyListHeadersListView listView;
    private XRefreshView refreshView;
    private ArrayList<EntityQryBleCrdInfoDetails> tradeRecords;
    private QryBleCrdInfoDetails tradeQuery;
    private QryMigHistory migHistoryQuery;
    private ArrayList<EntityQryMigHistory> migHistories;
    /**
     * Page number of the next request; starts at 1 and goes up by one after each non-empty page.
     */
    private int pageNo;
    /**
     * Set only when page 1 arrives, and compared against pageNo before each load-more.
     */
    private int totalPages;
    /**
     * Used as the trade request's page size and as the divisor for totalPages in both modes; the
     * history request sends its own literal 10.
     */
    private int pageSize = 10;
    /**
     * "down" for a pull-to-refresh, "up" for load-more, and null until the first gesture, so the
     * first load takes the replace path in updateListData.
     */
    private String refreshDirection;
    private View firstVisibleChild;
    /**
     * Kept current by the scroll listener so that isTop can look up the first visible child.
     */
    private int firstVisibleItem;
    private TradeRecordAdapter tradeRecordAdapter;
    private MigHistoryAdapter migHistoryAdapter;
    private LinearLayout noDataLayout;
    /**
     * Created with the activity, so it posts the delayed adapter updates back to the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Chooses the mode for every branch that follows: trade records when true, card-package
     * history when false.
     */
    private boolean isTradeRecord;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_card_trade_list);
        listView = (StickyListHeadersListView) findView(R.id.list);
        refreshView = (XRefreshView) findView(R.id.refresh_layout);
        noDataLayout = (LinearLayout) findView(R.id.no_data_linear);
        refreshView.setAutoLoadMore(false);
        // The inflated separator becomes the list's first header row.
        listView.addHeaderView(View.inflate(context, R.layout.line, null));
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
    }

    @Override
    protected void initViews() {
        // The mode comes from the "CardTradeRecord" extra; any value other than "trade", including
        // a missing one, gives the history list.
        if (TextUtils.equals(extras.getString("CardTradeRecord"), "trade")) {
            setTitleRes(R.string.my_card_trade_record);
            isTradeRecord = true;
        } else {
            isTradeRecord = false;
            setTitleText("卡包历史记录");
        }
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // Depends on isTradeRecord being set already by initViews. Only the chosen mode's query,
        // list and adapter are created, so the other mode's fields stay null.
        pageNo = 1;
        if (isTradeRecord) {
            tradeQuery = new QryBleCrdInfoDetails();
            tradeRecords = new ArrayList<EntityQryBleCrdInfoDetails>();
            tradeRecordAdapter = new TradeRecordAdapter(context, tradeRecords);
            listView.setAdapter(tradeRecordAdapter);
            requestTradeList();
        } else {
            migHistoryQuery = new QryMigHistory();
            migHistories = new ArrayList<EntityQryMigHistory>();
            migHistoryAdapter = new MigHistoryAdapter(context, migHistories);
            listView.setAdapter(migHistoryAdapter);
            requestMigHistory();
        }
    }

    @Override
    protected void initExtras() {
        // XRefreshView calls this to decide whether a pull gesture at the top may start a refresh.
        refreshView.setOnTopRefreshTime(new TopRefreshCondition() {
            @Override
            public boolean isTop() {
                firstVisibleChild = listView.getListChildAt(firstVisibleItem);
                // 首项顶部位于 0 或 24 时视为已到顶部
                return (listView.getFirstVisiblePosition() == 0
                        && (firstVisibleChild == null || firstVisibleChild.getTop() == 0))
                        || (firstVisibleChild != null && firstVisibleChild.getTop() == 24);
            }
        });

        // Load-more may start only when the last child's bottom lines up with the list's bottom
        // edge.
        refreshView.setOnBottomLoadMoreTime(new BottomLoadMoreCondition() {
            @Override
            public boolean isBottom() {
                return listView.getBottom() == listView.getListChildAt(listView.getListChildCount() - 1).getBottom();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                CardTradeListActivity.this.firstVisibleItem = firstVisibleItem;
            }
        });

        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                refreshDirection = "down";
                // A refresh always reloads from page 1. The rows are replaced rather than appended
                // because refreshDirection is "down".
                pageNo = 1;
                if (isTradeRecord) {
                    requestTradeList();
                } else {
                    requestMigHistory();
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Take 25 trade records: totalPages is 3 and pageNo is 2 after the first page.
                // Load-more then fetches pages 2 and 3, and once pageNo reaches 4 it only shows
                // the completion toast.
                if (pageNo <= totalPages) {
                    refreshDirection = "up";
                    if (isTradeRecord) {
                        requestTradeList();
                    } else {
                        requestMigHistory();
                    }
                } else {
                    ToastUtils.show(context, R.string.xrefreshview_footer_hint_complete);
                    refreshView.stopLoadMore();
                }
            }

            @Override
            public void onHeaderMove(double fraction, int maxOverScrollY) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isTradeRecord) {
                    // Copies the tapped record's journal number, status and card number into the
                    // shared extras bundle, which is passed on to the detail screen.
                    extras.putString("jrnNo", tradeRecords.get(position).jrnNo);
                    extras.putString("status", tradeRecords.get(position).status);
                    extras.putString("cardNo", tradeRecords.get(position).cardNo);
                    ActivityNavigator.start(context, CardTradeDetailsActivity.class, "", extras);
                }
            }
        });
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    private void requestTradeList() {
        dialog.show();
        // The same tradeQuery is used for every page, and only the paging and user fields change;
        // both date bounds are sent empty.
        tradeQuery.request.pagNo = pageNo + "";
        tradeQuery.request.pagNum = pageSize + "";
        tradeQuery.request.begDat = "";
        tradeQuery.request.endDat = "";
        tradeQuery.request.usrNo = extras.getString("userNo");
        sendRequest(ApiPaths.QRY_BLE_CRD_INFO_DETAILS,
                tradeQuery.request.toMap(), this);
    }

    public void requestMigHistory() {
        dialog.show();
        // A fresh query object is made on each call, so any earlier history response is dropped
        // before the new one arrives.
        migHistoryQuery = new QryMigHistory();
        migHistoryQuery.request.currentPage = pageNo + "";
        migHistoryQuery.request.pagNum = "10";
        // Both bounds are yyyyMMdd dates with six zeros added. The end date is today's date with
        // its dashes removed, so the window covers the last two calendar years.
        migHistoryQuery.request.begDat = getDateTwoYearsAgo() + "000000";
        migHistoryQuery.request.endDat =
                DateFormatUtils.getCurrentDate().replace("-", "") + "000000";
        migHistoryQuery.request.userNo = extras.getString("userNo");
        sendRequest(ApiPaths.QRY_MIG_HISTORY, migHistoryQuery.request.toMap(), this);

    }

    /**
     * 获取当期日期的前两年的日期
     * @return yyyyMMdd 格式的日期
     */
    private String getDateTwoYearsAgo() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // This goes back two calendar years. From Feb 29 the date falls to Feb 28, because the
        // day is clamped to a valid one.
        calendar.add(Calendar.YEAR, -2);
        return format.format(calendar.getTime());
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        dialog.dismiss();
        // When handleReturnCode returns true, handling stops here and no list or indicator state
        // is changed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) return;
        if (TextUtils.equals(serviceType, ApiPaths.QRY_BLE_CRD_INFO_DETAILS)) {
            // The body is parsed only when the shared return code equals MCA00000. Any other code
            // stops both indicators and shows the server's message.
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                tradeQuery.response.parseResponseParams(response);
                // An empty page stops the refresh indicators and leaves pageNo and the list
                // unchanged; the no-data view shows only while the list has no rows.
                if (tradeQuery.response.data.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    updateListData();
                } else {
                    refreshView.stopLoadMore();
                    refreshView.stopRefresh();
                    noDataLayout.setVisibility(tradeRecords.isEmpty() ? View.VISIBLE : View.GONE);
                }
            } else {
                refreshView.stopLoadMore();
                refreshView.stopRefresh();
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
        if (TextUtils.equals(serviceType, ApiPaths.QRY_MIG_HISTORY)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                migHistoryQuery.response.parseResponseParams(response);
                if (migHistoryQuery.response.data.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    updateListData();
                } else {
                    refreshView.stopLoadMore();
                    refreshView.stopRefresh();
                    noDataLayout.setVisibility(migHistories.isEmpty() ? View.VISIBLE : View.GONE);
                }
            } else {
                refreshView.stopLoadMore();
                refreshView.stopRefresh();
                // Unlike the trade branch, a failed history query also shows the no-data view,
                // even when rows are already listed.
                noDataLayout.setVisibility(View.VISIBLE);
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }

    }

    private void updateListData() {
        // The page count is read only from the first page. For example, 25 records gives 25 / 10 +
        // 1 = 3, and 20 records also gives 3 because of integer division. An empty count gives 0,
        // so every later load-more ends at the completion toast.
        if (pageNo == 1) {
            if (isTradeRecord) {
                if (TextUtils.isEmpty(tradeQuery.response.totRecNum)) {
                    totalPages = 0;
                } else {
                    totalPages = Integer.parseInt(tradeQuery.response.totRecNum)
                            / pageSize + 1;
                }
            } else {
                if (TextUtils.isEmpty(migHistoryQuery.response.pageNumber)) {
                    totalPages = 0;
                } else {
                    totalPages = Integer.parseInt(migHistoryQuery.response.pageNumber)
                            / pageSize + 1;
                }
            }
        }
        // Moves pageNo on so the next load-more asks for the following page.
        pageNo++;

        if (isTradeRecord) {
            if (TextUtils.equals("up", refreshDirection)) {
                // Load-more adds the new page after the rows already shown.
                tradeRecords.addAll(tradeQuery.response.data);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tradeRecordAdapter.setOrders(tradeRecords);
                        refreshView.stopLoadMore();
                    }
                }, 200);
            } else {
                tradeRecords.clear();
                // After the old list is emptied, the field points at the response's own list, and
                // later load-more pages are appended to that list.
                tradeRecords = tradeQuery.response.data;
                // The adapter update and the indicator stop run 200 ms later on the main thread.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tradeRecordAdapter.setOrders(tradeRecords);
                        refreshView.stopRefresh();
                    }
                }, 200);
            }
        } else {
            if (TextUtils.equals("up", refreshDirection)) {
                migHistories.addAll(migHistoryQuery.response.data);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        migHistoryAdapter.setOrders(migHistories);
                        refreshView.stopLoadMore();
                    }
                }, 200);
            } else {
                migHistories.clear();
                // Unlike the trade branch, this keeps the same list object and refills it with the
                // new page.
                migHistories.addAll(migHistoryQuery.response.data);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        migHistoryAdapter.setOrders(migHistories);
                        refreshView.stopRefresh();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
        refreshView.stopLoadMore();
        refreshView.stopRefresh();
        // A network error shows the no-data view even if rows from earlier pages are still listed.
        noDataLayout.setVisibility(View.VISIBLE);
    }
}
