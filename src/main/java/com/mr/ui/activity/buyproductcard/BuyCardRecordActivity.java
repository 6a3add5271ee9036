/*
 * Lists the user's card purchase orders, fetched from the server, and opens an order's details
 * when it is tapped. initViews finds the list and the no-data view, and initExtras then builds the
 * adapter over an empty list and starts the first request. A successful reply replaces the records
 * field and hands the same list to the adapter, so the click listener's position lookup and the
 * shown rows stay in step. When the detail page returns result code 69 with its refresh flag set,
 * the list is requested again.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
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
import com.mr.model.buyproductcard.ShopCardRecord;
import com.mr.model.entity.buyproductcard.EntityQryPreOrderList;
import com.mr.model.keys.BackInfoBuyCardRecordDetail;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.text.StringUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFDate;
import org.nukuil.j4a.JFMath;

/**
 * 购卡记录
 */
public class BuyCardRecordActivity extends CommonBaseActivity implements
        IRequestListener {

    /** 购卡记录 */
    private ListView listView;
    // 无数据提示
    private LinearLayout noDataLayout;

    /**
     * Shared with RecordItemClickListener, which reads items from it by position; it must be the
     * same list the adapter shows.
     */
    ArrayList<EntityQryPreOrderList> records;
    private CommonBaseAdapter<EntityQryPreOrderList> adapter;

    // 购卡记录
    private ShopCardRecord shopCardRecordTask;

    public static final void launch(Context mActivity) {
        ActivityNavigator.start(mActivity, BuyCardRecordActivity.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_buy_card_record);
        listView = (ListView) findView(android.R.id.list);
        noDataLayout = (LinearLayout) findView(R.id.no_data_linear);
    }

    protected void initTitle() {
        initBackButton();
        setTitleText("购卡记录");
    }

    /*
     * (non-Javadoc)
     * @see com.mr.ui.base.CommonBaseActivity#initData()
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();

        // Starts empty so the adapter and list have data before the first reply arrives.
        records = new ArrayList<EntityQryPreOrderList>();

        adapter = new RecordAdapter(this, records, R.layout.activity_buy_card_record_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new RecordItemClickListener(this));

        // Sent last, after the adapter and click listener are in place to take the reply.
        requestRecords();
    }

    /**
     * 格式化订单日期，并保存到订单的 tag
     */
    private String formatRecordDate(EntityQryPreOrderList order) {
        // Example: a cDate in the current year and month 3 becomes "3月"; one from an earlier year
        // Y becomes "Y年3月"; a year later than the current one keeps the raw cDate text.
        String result = order.cDate;
        if (StringUtils.isEmpty(result)) {
            // A null or empty date shows as an empty string and leaves the order's tag untouched.
            result = "";
        } else {
            if (JFDate.getCurrentYear() == JFDate.getYearFrom(result)) {
                result = JFDate.getMonthFrom(result) + "月";
            } else if (JFDate.getCurrentYear() > JFDate.getYearFrom(result)) {
                result = JFDate.getYearFrom(result) + "年" + JFDate.getMonthFrom(result)
                        + "月";
            }
            // The shown label is also stored on the order itself.
            order.tag = result;
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.mr.ui.base.CommonBaseActivity#initIntentParams()
     */
    @Override
    protected void initListeners() {
    }

    /*
     * (non-Javadoc)
     * @see com.mr.ui.base.CommonBaseActivity#handleMessage(android.os.Message)
     */
    @Override
    protected void handleMessage2(Message msg) {
    }

    /**
     * 请求购卡记录
     */
    private void requestRecords() {
        shopCardRecordTask = new ShopCardRecord();
        String userNo = UserUtils.getUserNo();
        // The server looks up records by the logged-in user's number.
        shopCardRecordTask.request.userNo = userNo;

        // The dialog is closed in both onResponse and onErrorResponse.
        dialog.show();
        sendRequest("ShopCardRecord",
                shopCardRecordTask.request.toMap(), this);
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError error, String msg) {
        dialog.dismiss();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.mr.http.util.IRequestListener#onResponse(java.lang.String,
     * org.json.JSONObject, java.lang.String)
     */
    @Override
    public void onResponse(String tag, JSONObject orgin, String msg) {
        switch (tag) {
        case "ShopCardRecord":
            if (TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon
                    .getReturnCode())) {
                try {
                    shopCardRecordTask.response.parseResponseParams(orgin);
                    // Replaces the list instead of filling it, so the click listener must read
                    // this field, not an earlier list.
                    records = shopCardRecordTask.response.data;
                    // 显示无数据
                    if (records.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    showRecords(records);
                } catch (JSONException e) {
                    // A parse failure is only printed; the earlier records stay on screen.
                    e.printStackTrace();
                }
            } else {
                ToastUtils.show(context, 
                        MR_ApplicationController.responseCommon.getMessage());
            }
            break;
        default:
            break;
        }
        // Runs after every tag and outcome, including parse failure, so the dialog never stays
        // open after a reply.
        dialog.dismiss();
    }

    /**
     * 展示数据
     * 
     * @param cards 购卡记录
     */
    private void showRecords(ArrayList<EntityQryPreOrderList> cards) {
        adapter.setItems(cards);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case 69:
            // The detail page returns its result under its own TAG key in the Intent extras.
            BackInfoBuyCardRecordDetail back = (BackInfoBuyCardRecordDetail) data.getExtras()
                    .get(BuyCardRecordDetailActivity.TAG);
            // 刷新
            if (back.isRefresh) {
                // Reloads the whole list; there is no partial update.
                requestRecords();
            }
            break;
        default:
            break;
        }
    }

    /** Shows each order's month, amount in yuan and status. */
    static class RecordAdapter extends CommonBaseAdapter<EntityQryPreOrderList> {
        private final BuyCardRecordActivity activity;

        RecordAdapter(BuyCardRecordActivity activity, ArrayList<EntityQryPreOrderList> items, int layoutResId) {
            super(items, layoutResId);
            this.activity = activity;
        }

        @Override
        public void bindView(ViewHolder holder, EntityQryPreOrderList item) {
            // The date text comes from formatRecordDate, which also stores it on the order as its
            // tag.
            holder.setText(R.id.tv_time, activity.formatRecordDate(item));
            // The stored order sum is in fen and is turned into yuan for display.
            holder.setText(R.id.tv_money, JFMath.fen2yuan(item.orderSum));
            holder.setText(R.id.tv_status, item.getOrderSts());
        }
    }

    /** A tapped order opens its details (result 69 asks for a refresh). */
    static class RecordItemClickListener implements AdapterView.OnItemClickListener {
        private final BuyCardRecordActivity activity;

        RecordItemClickListener(BuyCardRecordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position matches the records field because onResponse gives the adapter that
            // same list.
            BuyCardRecordDetailActivity.start(activity, activity.records.get(position));
        }
    }
}
