/*
 * Lists offline sale outlets and filters them on the device by opening-time code and district
 * code, chosen from two popup menus under a menu bar. The full list is fetched once from
 * initListeners; parseOutlets keeps it in outlets and shows it. Choosing a popup entry stores the
 * code in openTimeId or areaId, and the list is rebuilt either as the full list or through
 * filterOutlets. filteredOutlets always holds the list the adapter shows, and the item-click
 * handler indexes it to open BCSaleOutletsDetailActivity. Two toggle buttons with indicators track
 * which popup is open, and at most one is open at a time.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bcapi.QryOfflineMercList;
import com.mr.model.entity.buyproductcard.EntityQryOfflineMercList;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.ui.view.popup.FilterPopup;
import com.mr.ui.view.popup.OnPopupListener;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.LogUtils;
import com.mr.utils.UserUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BCSaleOutletsActivity extends BCBaseActivity implements OnPopupListener {

    /**
     * One opening-time menu entry; id is compared with each outlet's openingDate, and "-1" means
     * no time filter.
     */
    public class OpenTimeItem {
        public String id;
        public String label;

        public OpenTimeItem(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    /**
     * One district menu entry; id is compared with each outlet's areaId, and "CNSH" means no
     * district filter.
     */
    public class AreaItem {
        public String id;
        public String label;

        public AreaItem(String id, String label) {
            this.id = id;
            this.label = label;
        }
    }

    private View menuBar;

    private View openTimeLayout;
    private ToggleButton openTimeToggle;
    private View openTimeIndicator;

    private View areaLayout;
    private ToggleButton areaToggle;
    private View areaIndicator;

    private FrameLayout popupContainer;
    private FilterPopup openTimePopup;
    private FilterPopup areaPopup;

    private ArrayList<OpenTimeItem> openTimeItems;
    private ArrayList<AreaItem> areaItems;

    private ListView listView;
    private View emptyView;

    private CommonBaseAdapter<EntityQryOfflineMercList> adapter;

    /**
     * The full server list; filtering never changes it, so the "all" choices can show it again
     * without a new request.
     */
    private ArrayList<EntityQryOfflineMercList> outlets;
    /**
     * The list the adapter is showing; it must stay in step with refreshList so that positions
     * from item clicks point at the right outlet.
     */
    private ArrayList<EntityQryOfflineMercList> filteredOutlets;

    private QryOfflineMercList outletRequest;

    /**
     * "-1" is the "all" opening-time entry, so the screen starts unfiltered.
     */
    private String openTimeId = "-1";
    /**
     * "CNSH" is the "all districts" entry, the district default.
     */
    private String areaId = "CNSH";

    public static final void start(Context ctx, Object data) {
        ActivityNavigator.start(ctx, BCSaleOutletsActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        this.setContentView(R.layout.bc_sale_outlets);

        menuBar = findView(R.id.llBCSOMenuBar);

        openTimeLayout = findView(R.id.llBCSOOpenTime);
        openTimeToggle = (ToggleButton) findView(R.id.tbBCSOOpenTime);
        openTimeIndicator = findView(R.id.viewBCSOOpenTime);
        areaLayout = findView(R.id.llBCSOArea);
        areaToggle = (ToggleButton) findView(R.id.tbBCSOArea);
        areaIndicator = findView(R.id.viewBCSOArea);

        popupContainer = (FrameLayout) findView(R.id.flBCSOSaleOutletsContainer);

        emptyView = findView(R.id.llBCSOEmptyView);
        listView = (ListView) findView(android.R.id.list);

        // The click handlers set up here use both popups, which initListeners creates, so they
        // only work once initListeners has run.
        initToggleListeners();
    }

    /**
     * Each bar opens its own popup and closes the other one: it unchecks the other toggle and
     * hides its indicator, then flips its own toggle, shows its popup when checked and dismisses
     * it when unchecked.
     */
    private void initToggleListeners() {
        openTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                areaToggle.setChecked(false);
                openTimeToggle.setChecked(!openTimeToggle.isChecked());

                areaIndicator.setVisibility(View.GONE);
                openTimeIndicator.setVisibility(openTimeToggle.isChecked() ? View.VISIBLE : View.GONE);

                areaPopup.dismiss();

                if (openTimeToggle.isChecked()) openTimePopup.show();
                else openTimePopup.dismiss();
            }
        });

        areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                openTimeToggle.setChecked(false);
                areaToggle.setChecked(!areaToggle.isChecked());

                openTimeIndicator.setVisibility(View.GONE);
                areaIndicator.setVisibility(areaToggle.isChecked() ? View.VISIBLE : View.GONE);

                openTimePopup.dismiss();

                if (areaToggle.isChecked()) areaPopup.show();
                else areaPopup.dismiss();
            }
        });
    }

    @Override
    protected void initViews() {
        setTitleBar("返回", getString(R.string.bc_offline_store), 0, "");
    }

    @Override
    protected void initListeners() {

        initOpenTimeItems();
        initAreaItems();

        // 291 is the value onPopupItemSelected receives as which for choices from this popup, and
        // 1110 is the one for the area popup below; changing one means changing the matching case
        // there.
        openTimePopup = new FilterPopup(context, 291, menuBar, this, popupContainer,
                new CommonBaseAdapter<OpenTimeItem>(openTimeItems, R.layout.bc_sale_outlets_pop_menu) {

                    @Override
                    public void bindView(ViewHolder holder, OpenTimeItem item) {
                        holder.setText(R.id.tvBCSOPM, item.label);
                    }
                });

        areaPopup = new FilterPopup(context, 1110, menuBar, this, popupContainer,
                new CommonBaseAdapter<AreaItem>(areaItems, R.layout.bc_sale_outlets_pop_menu) {

                    @Override
                    public void bindView(ViewHolder holder, AreaItem item) {
                        holder.setText(R.id.tvBCSOPM, item.label);
                    }
                });

        outlets = new ArrayList<EntityQryOfflineMercList>();
        // Binds one outlet row; the outlet-type label and the opening-date mark are hidden when
        // their text is null or empty, and shown with that text otherwise.
        adapter = new CommonBaseAdapter<EntityQryOfflineMercList>(outlets, R.layout.bc_sale_outlets_item) {

            @Override
            public void bindView(ViewHolder holder, EntityQryOfflineMercList item) {
                holder.setText(R.id.tvBCSOIName, item.fullName);

                if (TextUtils.isEmpty(item.getOutletType())) {
                    holder.setVisibility(R.id.tvBCSOIOffcial, View.GONE);
                } else {
                    holder.setVisibility(R.id.tvBCSOIOffcial, View.VISIBLE);
                    holder.setText(R.id.tvBCSOIOffcial, item.getOutletType());
                }

                if (TextUtils.isEmpty(item.getOpeningDate())) {
                    holder.setVisibility(R.id.tvBCSOIDateMark, View.GONE);
                } else {
                    holder.setVisibility(R.id.tvBCSOIDateMark, View.VISIBLE);
                    holder.setText(R.id.tvBCSOIDateMark, item.getOpeningDate());
                }

                holder.setText(R.id.tvBCSOIAddress, item.address);
                holder.setText(R.id.tvBCSOIOpenTime, item.openingTime);
            }
        };

        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Uses filteredOutlets rather than outlets, because the adapter shows the filtered
                // list whenever a filter is active.
                EntityQryOfflineMercList item = filteredOutlets.get(position);
                BCSaleOutletsDetailActivity.start(context, item);
            }
        });

        // The outlet list is requested only here, once per screen instance.
        requestOutlets();
    }

    /**
     * Order matters: onPopupItemSelected receives a position in this list, so index 0 is "-1"
     * (all), then "01" and "02".
     */
    private void initOpenTimeItems() {
        openTimeItems = new ArrayList<BCSaleOutletsActivity.OpenTimeItem>();
        openTimeItems.add(new OpenTimeItem("-1", "全部"));
        openTimeItems.add(new OpenTimeItem("01", "仅工作日"));
        openTimeItems.add(new OpenTimeItem("02", "周一到周日"));
    }

    /**
     * The first entry "CNSH" is the unfiltered choice; the others are district codes compared with
     * each outlet's areaId.
     */
    private void initAreaItems() {
        areaItems = new ArrayList<BCSaleOutletsActivity.AreaItem>();
        areaItems.add(new AreaItem("CNSH", "全部地区"));
        areaItems.add(new AreaItem("CNSHHGP", "黄浦区"));
        areaItems.add(new AreaItem("CNSHXHI", "徐汇区"));
        areaItems.add(new AreaItem("CNSHCNQ", "长宁区"));
        areaItems.add(new AreaItem("CNSHJAQ", "静安区"));
        areaItems.add(new AreaItem("CNSHPTQ", "普陀区"));
        areaItems.add(new AreaItem("CNSHHKQ", "虹口区"));
        areaItems.add(new AreaItem("CNSHYPU", "杨浦区"));
        areaItems.add(new AreaItem("CNSHMHQ", "闵行区"));
        areaItems.add(new AreaItem("CNSHBAO", "宝山区"));
        areaItems.add(new AreaItem("CNSHJDG", "嘉定区"));
        areaItems.add(new AreaItem("CNSHPDX", "浦东新区"));
        areaItems.add(new AreaItem("CNSHJSH", "金山区"));
        areaItems.add(new AreaItem("CNSHSOJ", "松江区"));
        areaItems.add(new AreaItem("CNSHQPU", "青浦区"));
        areaItems.add(new AreaItem("CNSHFXI", "奉贤区"));
        areaItems.add(new AreaItem("CNSHCMI", "崇明区"));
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
    public void onResponse(String requestKey, JSONObject response, String requestId) {
        // The response is handled before super.onResponse runs, the reverse of the order in
        // BCRecordsActivity.
        switch (requestKey) {

            case "QryOfflineMercList":
                if (isSuccess()) parseOutlets(response);
                else showResponseMessage();
                break;

        }
        super.onResponse(requestKey, response, requestId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvBCTitleLeft:
                finish();
                break;
        }
    }

    /**
     * The dialog is shown before the request is sent; the response arrives in onResponse under the
     * key "QryOfflineMercList".
     */
    private void requestOutlets() {
        outletRequest = new QryOfflineMercList();

        dialog.show();
        sendRequest("QryOfflineMercList", outletRequest.request.toMap(), this);
    }

    /**
     * After a successful parse the full list is both the stored list and the shown list, so any
     * filter already chosen is not applied to it.
     */
    private void parseOutlets(JSONObject response) {
        try {

            outletRequest.response.parseResponseParams(response);
            outlets = outletRequest.response.data;
            filteredOutlets = outlets;

            refreshList(outlets);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list from outlets and also stores it in filteredOutlets. Callers only use it
     * when at least one filter is not its "all" value; with both at "all" the last branch would
     * keep only outlets whose openingDate is "-1". Example: time "-1" and area "CNSHXHI" keeps the
     * outlets whose areaId is "CNSHXHI".
     */
    private ArrayList<EntityQryOfflineMercList> filterOutlets() {

        ArrayList<EntityQryOfflineMercList> filteredOutlets = new ArrayList<EntityQryOfflineMercList>();

        // Only the district is set, so openingDate is ignored.
        if (openTimeId.equals("-1") && !areaId.equals("CNSH")) {

            for (int i = 0; i < outlets.size(); i++) {

                EntityQryOfflineMercList tmp = outlets.get(i);
                if (tmp.areaId.equals(areaId)) filteredOutlets.add(tmp);
            }

            this.filteredOutlets = filteredOutlets;
        } else if (!openTimeId.equals("-1") && areaId.equals("CNSH")) {

            // Only the opening time is set, so areaId is ignored.
            for (int i = 0; i < outlets.size(); i++) {

                EntityQryOfflineMercList tmp = outlets.get(i);
                if (tmp.openingDate.equals(openTimeId)) filteredOutlets.add(tmp);
            }

            this.filteredOutlets = filteredOutlets;
        } else {

            // Both filters are set, so an outlet must match both.
            for (int i = 0; i < outlets.size(); i++) {

                EntityQryOfflineMercList tmp = outlets.get(i);
                if (tmp.openingDate.equals(openTimeId) && tmp.areaId.equals(areaId))
                    filteredOutlets.add(tmp);
            }

            this.filteredOutlets = filteredOutlets;
        }

        return filteredOutlets;
    }

    @Override
    public void onPopupItemSelected(int which, int item) {
        String id = "";
        String label = "";

        switch (which) {

            // opening time popup
            case 291:
                OpenTimeItem openTimeItem = openTimeItems.get(item);
                id = openTimeItem.id;
                label = openTimeItem.label;
                openTimeId = id;

                LogUtils.log("opentimeid=" + id);

                // "01" and "02" put the chosen label on the toggle and filter; "-1" puts back the
                // default "营业时间" caption.
                switch (openTimeId) {
                    case "01":
                    case "02":

                        openTimeToggle.setTextOff(label);
                        openTimeToggle.setTextOn(label);

                        ArrayList<EntityQryOfflineMercList> opendatefilter = filterOutlets();
                        refreshList(opendatefilter);
                        break;
                    case "-1":

                        openTimeToggle.setTextOff("营业时间");
                        openTimeToggle.setTextOn("营业时间");

                        // With the district also at "all" the full list is shown directly, which
                        // keeps filterOutlets from running with both filters at "all".
                        if (areaId.equals("CNSH")) {
                            filteredOutlets = outlets;
                            refreshList(outlets);
                        } else {

                            opendatefilter = filterOutlets();
                            refreshList(opendatefilter);
                        }

                        break;
                }
                break;

            // area popup
            case 1110:
                AreaItem areaItem = areaItems.get(item);
                id = areaItem.id;
                label = areaItem.label;
                areaId = id;

                // Unlike the time toggle, the district toggle always shows the chosen label,
                // including "全部地区" for "CNSH".
                areaToggle.setTextOff(label);
                areaToggle.setTextOn(label);

                LogUtils.log("aid=" + id);

                switch (areaId) {

                    // With the opening time also at "all" the full list is shown directly;
                    // otherwise only the time filter still applies.
                    case "CNSH":

                        if (openTimeId.equals("-1")) {
                            filteredOutlets = outlets;
                            refreshList(outlets);
                        } else {
                            ArrayList<EntityQryOfflineMercList> areafilter = filterOutlets();
                            refreshList(areafilter);
                        }

                        break;

                    default:
                        ArrayList<EntityQryOfflineMercList> areafilter = filterOutlets();
                        refreshList(areafilter);
                        break;
                }
                break;
        }
    }

    /**
     * The parameter hides the outlets field; whichever list is passed becomes the adapter's items
     * and is redrawn at once.
     */
    private void refreshList(ArrayList<EntityQryOfflineMercList> outlets) {
        LogUtils.log("updateUI=" + UserUtils.sizeOf(outlets));
        adapter.setItems(outlets);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called through OnPopupListener. It closes both popups and unchecks the toggles, but keeps the
     * chosen filter values and labels.
     */
    @Override
    public void onPopupDismiss() {

        areaToggle.setChecked(false);
        openTimeToggle.setChecked(false);

        areaIndicator.setVisibility(View.GONE);
        openTimeIndicator.setVisibility(View.GONE);

        openTimePopup.dismiss();
        areaPopup.dismiss();
    }
}
