/*
 * Shows the signed-in user's card purchase records as a list, newest first, each row with up to
 * three product thumbnails, the total item count and the order sum. Each onResume first loads the
 * goods catalogue (QryGoodsAdmin), and its response then starts the record requests
 * (NewShopCardRecord). Pages are fetched one after another: parseRecords appends each page to
 * records and asks for the next one until pageNo passes the page count the server reports. Every
 * row looks up its thumbnails by matching its detail lines against the loaded catalogue, so the
 * catalogue has to arrive before any record. Tapping a row opens BCRecordActivity for that record.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.NewShopCardRecord;
import com.mr.model.bcapi.NewShopCardRecord1RespInfo;
import com.mr.model.bcapi.NewShopCardRecord2RespInfo;
import com.mr.model.bcapi.QryGoodsAdmin;
import com.mr.model.bcapi.QryGoodsAdminRespInfo;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.LogUtils;
import com.mr.utils.MoneyUtils;
import com.mr.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFMath;

public class BCRecordsActivity extends BCBaseActivity {

    private ListView listView;
    private View emptyView;

    /**
     * Holds data1 from every page received since the last onResume. The same list backs the
     * adapter and is sorted in place, so the rows and the position-based helpers below always read
     * the same order.
     */
    private ArrayList<NewShopCardRecord1RespInfo> records = new ArrayList<NewShopCardRecord1RespInfo>();

    /**
     * Replaced on every page request; parseRecords reads the response of the latest one, which
     * works because the next page is only requested after the current one has been handled.
     */
    private NewShopCardRecord recordRequest;
    private QryGoodsAdmin goodsAdminRequest;
    private CommonBaseAdapter<NewShopCardRecord1RespInfo> adapter;
    /**
     * Page to ask for next, starting at 1; reset in onResume and advanced by parseRecords after
     * each page it adds.
     */
    private int pageNo = 1;
    /**
     * Catalogue entries used by getPicUrl. It is null until parseGoodsAdmin runs, and records are
     * only requested from there, so no row is bound before it is set.
     */
    private ArrayList<QryGoodsAdminRespInfo> goodsAdmins;

    public static final void start(Context ctx) {
        ActivityNavigator.start(ctx, BCRecordsActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        this.setContentView(R.layout.bc_records);

        listView = (ListView) findView(android.R.id.list);
        emptyView = findView(R.id.ivEmptyView);
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", "购卡记录", 0, "");
    }

    @Override
    protected void initListeners() {

        // Binds one record row. The thumbnail, count and sum helpers take holder.getPosition() as
        // an index into records, which relies on the adapter showing records in the same order.
        adapter = new CommonBaseAdapter<NewShopCardRecord1RespInfo>(records, R.layout.bc_records_item) {

            @Override
            public void bindView(ViewHolder holder, NewShopCardRecord1RespInfo item) {

                holder.setText(R.id.tvBCRITime, item.cDate);
                holder.setImageResource(R.id.ivBCRIStatus, getStatusIcon(item));

                LogUtils.log("======================== " + holder.getPosition() + " =====================");
                // A null array (no detail lines) hides all four image views; a length of 3 or more
                // shows three thumbnails and the "more" indicator, and 2 or 1 show that many and
                // hide the rest.
                String[] pics = getPicUrls(holder.getPosition());
                if (pics == null) {
                    holder.setVisibility(R.id.ivBCRI1, View.INVISIBLE);
                    holder.setVisibility(R.id.ivBCRI2, View.INVISIBLE);
                    holder.setVisibility(R.id.ivBCRI3, View.INVISIBLE);
                    holder.setVisibility(R.id.ivBCRIMore, View.INVISIBLE);
                } else if (3 <= pics.length) {
                    holder.setVisibility(R.id.ivBCRI1, View.VISIBLE);
                    holder.setVisibility(R.id.ivBCRI2, View.VISIBLE);
                    holder.setVisibility(R.id.ivBCRI3, View.VISIBLE);
                    holder.setVisibility(R.id.ivBCRIMore, View.VISIBLE);

                    LogUtils.log("pics.0=|" + pics[0] + "|");
                    LogUtils.log("pics.1=|" + pics[1] + "|");
                    LogUtils.log("pics.2=|" + pics[2] + "|");

                    holder.setImageUrl(R.id.ivBCRI1, pics[0]);
                    holder.setImageUrl(R.id.ivBCRI2, pics[1]);
                    holder.setImageUrl(R.id.ivBCRI3, pics[2]);
                } else if (2 == pics.length) {
                    holder.setVisibility(R.id.ivBCRI1, View.VISIBLE);
                    holder.setVisibility(R.id.ivBCRI2, View.VISIBLE);
                    holder.setVisibility(R.id.ivBCRI3, View.INVISIBLE);
                    holder.setVisibility(R.id.ivBCRIMore, View.INVISIBLE);

                    LogUtils.log("pics.0=|" + pics[0] + "|");
                    LogUtils.log("pics.1=|" + pics[1] + "|");

                    holder.setImageUrl(R.id.ivBCRI1, pics[0]);
                    holder.setImageUrl(R.id.ivBCRI2, pics[1]);
                } else if (1 == pics.length) {
                    holder.setVisibility(R.id.ivBCRI1, View.VISIBLE);
                    holder.setVisibility(R.id.ivBCRI2, View.INVISIBLE);
                    holder.setVisibility(R.id.ivBCRI3, View.INVISIBLE);
                    holder.setVisibility(R.id.ivBCRIMore, View.INVISIBLE);

                    LogUtils.log("pics.0=|" + pics[0] + "|");

                    holder.setImageUrl(R.id.ivBCRI1, pics[0]);
                }

                // Example: detail lines with ordNum "2" and "3" show 5 items; the sum goes through
                // JFMath.fen2yuan and then MoneyUtils.formatMoney.
                holder.setText(R.id.tvBCRICount, "共" + getGoodsCount(holder.getPosition()) + "件商品");
                holder.setText(R.id.tvBCRIPrice, "合计：¥" + MoneyUtils.formatMoney(getOrderSum(holder.getPosition())));
            }

        };

        // ListView.setDividerHeight takes pixels, so this gap is 20 px whatever the screen
        // density.
        listView.setDividerHeight(20);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The adapter is backed by records, so the clicked item is the record drawn in
                // that row.
                NewShopCardRecord1RespInfo item = (NewShopCardRecord1RespInfo) parent.getItemAtPosition(position);
                BCRecordActivity.start(context, item);

            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    @Override
    public void onErrorResponse(String responseKey, MR_VolleyError error, String requestId) {
        super.onErrorResponse(responseKey, error, requestId);
    }

    @Override
    public void onResponse(String responseKey, JSONObject response, String requestId) {
        super.onResponse(responseKey, response, requestId);

        // Each response is handled only when isSuccess() holds; otherwise the server message is
        // shown and the request chain stops there.
        switch (responseKey) {

            case "QryGoodsAdmin":
                if (isSuccess()) parseGoodsAdmin(response);
                else showResponseMessage();
                break;

            case "NewShopCardRecord":
                if (isSuccess()) parseRecords(response);
                else showResponseMessage();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The left title-bar view closes the screen.
            case R.id.tvBCTitleLeft:
                finish();
                break;
        }
    }

    /**
     * Builds a fresh request for pageNo with the current user number; its response comes back
     * through onResponse under the key "NewShopCardRecord".
     */
    private void requestRecords() {
        recordRequest = new NewShopCardRecord();
        recordRequest.request.userNo = UserUtils.getUserNo();
        recordRequest.request.page = "" + pageNo;
        sendRequest("NewShopCardRecord", recordRequest.request.toMap(), this);
    }

    /**
     * Example with pgNum "2": page 1 is added and page 2 requested, page 2 is added and page 3
     * requested, and the page 3 response (3 > 2) is not added and only triggers the final sort.
     * The list is also re-sorted and redrawn after every page, so rows appear while later pages
     * load.
     */
    private void parseRecords(JSONObject response) {
        try {

            recordRequest.response.parseResponseParams(response);

            // keep requesting the next page until the reported page count is exceeded
            if (pageNo > MoneyUtils.toInt(recordRequest.response.pgNum)) {
                sortRecords();
            } else {
                records.addAll(recordRequest.response.data1);
                pageNo++;
                requestRecords();

                sortRecords();
            }

        } catch (JSONException e) {
            // A parse failure is only printed; no further page is requested, so the list stays at
            // the pages already added.
            e.printStackTrace();
        }
    }

    private void sortRecords() {
        // Orders by cDate descending as plain string comparison, so a record whose cDate string
        // compares greater comes first.
        Collections.sort(records, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByDate((NewShopCardRecord1RespInfo) lhs, (NewShopCardRecord1RespInfo) rhs);
            }

            public int compareByDate(NewShopCardRecord1RespInfo lhs, NewShopCardRecord1RespInfo rhs) {
                return rhs.cDate.compareTo(lhs.cDate);
            }

        });

        // Hands the sorted list back to the adapter so the rows are redrawn in the new order.
        adapter.setItems(records);
    }

    /**
     * Maps the record's orderSts code to a status image: "94" gives bc_record_yiquxiao, "97", "98"
     * and "99" give bc_record_tuikuan, "01" bc_record_shenhezhong, "02" bc_record_yipeisong and
     * "04" bc_record_yiwancheng.
     */
    private int getStatusIcon(NewShopCardRecord1RespInfo record) {
        int icon = R.mipmap.bc_record_tuikuan;
        switch (record.orderSts) {
            case "94":
                icon = R.mipmap.bc_record_yiquxiao;
                break;
            case "97":
                icon = R.mipmap.bc_record_tuikuan;
                break;
            case "98":
                icon = R.mipmap.bc_record_tuikuan;
                break;
            case "99":
                icon = R.mipmap.bc_record_tuikuan;
                break;
            case "01":
                icon = R.mipmap.bc_record_shenhezhong;
                break;
            case "02":
                icon = R.mipmap.bc_record_yipeisong;
                break;
            case "04":
                icon = R.mipmap.bc_record_yiwancheng;
                break;

            default:
                // Any other code returns the transparent color resource, which bindView passes to
                // setImageResource like the images above.
                icon = R.color.transparent;
                break;
        }

        return icon;
    }

    /**
     * Returns null when the record has no detail lines, otherwise one URL for each of the first
     * three detail lines at most; a record with five lines still gives three URLs.
     */
    private String[] getPicUrls(int position) {
        String[] pics = null;

        if (null != records.get(position) && !UserUtils.isEmpty(records.get(position).data2)) {

            ArrayList<NewShopCardRecord2RespInfo> rec = records.get(position).data2;
            int size = rec.size();

            if (3 <= size) {
                NewShopCardRecord2RespInfo record1 = rec.get(0);
                NewShopCardRecord2RespInfo record2 = rec.get(1);
                NewShopCardRecord2RespInfo record3 = rec.get(2);

                pics = new String[]{getPicUrl(record1), getPicUrl(record2), getPicUrl(record3)};

            } else if (2 == size) {
                NewShopCardRecord2RespInfo record1 = rec.get(0);
                NewShopCardRecord2RespInfo record2 = rec.get(1);
                pics = new String[]{getPicUrl(record1), getPicUrl(record2)};
            } else if (1 == size) {
                NewShopCardRecord2RespInfo record = rec.get(0);
                pics = new String[]{getPicUrl(record)};
            } else {
                pics = new String[]{};
            }
        }

        return pics;
    }

    /**
     * Finds the catalogue entry for one detail line and returns the base URL followed by that
     * entry's picXt; without a match, or for a null line, it returns an empty string.
     */
    private String getPicUrl(NewShopCardRecord2RespInfo record) {

        if (null == record) return "";

        QryGoodsAdminRespInfo tmp;
        for (int i = 0; i < goodsAdmins.size(); i++) {
            tmp = goodsAdmins.get(i);
            // A match needs both pairs to be equal: the entry's menuId to the line's crdType and
            // the entry's price to the line's cardTyp. The first matching entry wins.
            if (tmp.menuId.equals(record.crdType) && tmp.price.equals(record.cardTyp)) {
                return Config.getBaseUrl() + tmp.picXt;
            }
        }

        return "";
    }

    /**
     * Adds up ordNum over all detail lines through MoneyUtils.toInt; a record with no detail lines
     * counts 0.
     */
    private int getGoodsCount(int position) {
        int count = 0;

        if (null != records.get(position) && !UserUtils.isEmpty(records.get(position).data2)) {

            ArrayList<NewShopCardRecord2RespInfo> rec = records.get(position).data2;
            for (int i = 0; i < rec.size(); i++)
                count += MoneyUtils.toInt(rec.get(i).ordNum);
        }

        return count;
    }

    /**
     * Returns "0" for a missing record, otherwise the record's orderSum passed through
     * JFMath.fen2yuan.
     */
    private String getOrderSum(int position) {
        return null == records.get(position)
                ? "0"
                : JFMath.fen2yuan(records.get(position).orderSum);
    }

    /**
     * Stores the catalogue and only then starts paging, which keeps getPicUrl from running before
     * goodsAdmins is set.
     */
    private void parseGoodsAdmin(JSONObject response) {
        try {
            goodsAdminRequest.response.parseResponseParams(response);
            goodsAdmins = goodsAdminRequest.response.data;

            requestRecords();
            dialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each return to the screen clears the list and starts again from page 1, so pages appended
     * earlier are not added twice.
     */
    @Override
    protected void onResume() {
        super.onResume();

        records.clear();
        pageNo = 1;
        showLoading();
        // Only the catalogue is requested here; its response in onResponse is what starts the
        // record requests.
        goodsAdminRequest = BCAPIRequest.requestQryGoodsAdmin(this, this, "", "", BCAPIRequest.EffFlg.ALL);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops the requests still pending for this screen, so no response from the paging chain
        // arrives after the screen is paused.
        MR_ApplicationController.cancelPendingRequests(className);
    }

    public static final String TAG = BCRecordsActivity.class.getSimpleName();
}
