/*
 * Loads the user's cards from the server, shows them in a draggable list sorted by each card's
 * stored order, and sends the arranged order back when the title-bar action is tapped.
 * initListeners creates the shared empty card list, the adapter and both request models, then
 * fires the card query, so the views found in initData must already exist. Both requests report to
 * onResponse, which branches on the service type: the card query result is sorted and handed to
 * the adapter, and a successful order save closes the screen. Both requests take the user number
 * from the extras under "userNo".
 */
package com.mr.ui.activity.carddetail;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBleCrdInfo;
import com.mr.model.SetWithholdOrder;
import com.mr.model.entity.EntityQryBleCrdInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.adapter.DragListAdapter;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.DragListView;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class PayOrderActivity extends CommonBaseActivity implements
        IRequestListener {
    private DragListView dragListView;

    private QryBleCrdInfo cardQuery;
    private SetWithholdOrder withholdOrder;
    /**
     * Reassigned to the parsed server list in onResponse, so the adapter sees the new list only
     * through setCards, not through the list it was built with.
     */
    private ArrayList<EntityQryBleCrdInfo> cards;
    /**
     * Read back from the adapter at submit time, so it reflects the order after the user has
     * dragged items.
     */
    private ArrayList<EntityQryBleCrdInfo> orderedCards;

    private TextView titleRight;

    private DragListAdapter cardAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_order);
        titleRight = (TextView) findView(R.id.title_right);
        dragListView = (DragListView) findView(R.id.dlv_card);
    }

    @Override
    protected void initViews() {
        setTitleText("\u6263\u6b3e\u987a\u5e8f");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("\u5b8c\u6210");
        // Tapping the right title text is the only way the order is submitted.
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitCardOrder();
            }
        });
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // The adapter starts on an empty list so the view can be bound before the query returns.
        cards = new ArrayList<>();
        cardAdapter = new DragListAdapter(context, cards);
        dragListView.setAdapter(cardAdapter);

        cardQuery = new QryBleCrdInfo();
        withholdOrder = new SetWithholdOrder();

        // Called last because onResponse uses cardQuery and cardAdapter, which are both created
        // above.
        requestCardList();
    }

    /**
     * Queries the user's cards.
     */
    private void requestCardList() {
        dialog.show();
        // Page 0 with a page size of 10000 asks for every card in a single page.
        cardQuery.request.pagNo = "0";
        cardQuery.request.pagNum = "10000";
        cardQuery.request.usrNo = extras.getString("userNo");
        sendRequest(ApiPaths.QRY_BLE_CRD_INFO,
                cardQuery.request.toMap(), this);
    }

    /**
     * Submits the card order as arranged in the list, card ids joined with "|".
     */
    private void submitCardOrder() {
        withholdOrder.request.usrNo = extras.getString("userNo");
        // The count comes from the list loaded from the server, not from the adapter's reordered
        // list.
        withholdOrder.request.cardNum = cards.size() + "";
        StringBuilder cardOrder = new StringBuilder();
        orderedCards = cardAdapter.getCards();
        // For ids A, B and C in dragged order this builds "A|B|C|", with a separator after every
        // id including the last.
        for(int count=0;count<orderedCards.size();count++){
            cardOrder = cardOrder.append(orderedCards.get(count).cardId)
                    .append("|");
        }
        withholdOrder.request.cardOrder = cardOrder.toString().trim();
        // The dialog is dismissed in onResponse or onErrorResponse.
        dialog.show();
        sendRequest(ApiPaths.SET_WITHHOLD_ORDER,
                withholdOrder.request.toMap(), this);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg2) {

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The return code is read from the shared MR_ApplicationController.responseCommon rather
        // than from response; a code that ResponseChecker handles ends the call before either
        // service branch.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), this.extras)) {
            dialog.dismiss();
            return;
        }
        if (TextUtils.equals(ApiPaths.QRY_BLE_CRD_INFO, serviceType)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                cardQuery.response.parseResponseParams(response);
                cards = cardQuery.response.data;
                // Sorting before setCards makes the list first appear in the stored order.
                sortCards();
                cardAdapter.setCards(cards);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        } else if (TextUtils.equals(ApiPaths.SET_WITHHOLD_ORDER, serviceType)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                // The screen closes only on success; after a failure the user stays on the list
                // and can tap again.
                finish();
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
        // Reached after either branch, and also when the service type matches neither.
        dialog.dismiss();
    }

    /**
     * Sorts the cards by their stored order.
     */
    private void sortCards() {
        CrdOrderComparator crdOrderComparator = new CrdOrderComparator();
        Collections.sort(cards, crdOrderComparator);
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        dialog.dismiss();
    }

    /**
     * Cards with an empty crdOrder sort after the cards with a set order, and keep the order the
     * server put them in among themselves. Orders are parsed as doubles, so "2" sorts before "10".
     */
    private class CrdOrderComparator implements Comparator<Object> {
        @Override
        public int compare(Object model0, Object model1) {
            int ret = 0;
            EntityQryBleCrdInfo item0 = (EntityQryBleCrdInfo) model0;
            EntityQryBleCrdInfo item1 = (EntityQryBleCrdInfo) model1;
            // Both orders are set, so they compare numerically: "3.0" and "3" are equal and leave
            // ret at 0.
            if (!TextUtils.isEmpty(item0.crdOrder) && !TextUtils.isEmpty(item1.crdOrder)) {
                if (Double.parseDouble(item0.crdOrder) > Double.parseDouble(item1.crdOrder)) {
                    ret = 1;
                } else {
                    if (Double.parseDouble(item0.crdOrder) != Double.parseDouble(item1.crdOrder)) {
                        ret = -1;
                    }
                }
            } else if (!TextUtils.isEmpty(item0.crdOrder)) {
                ret = -1;
            } else if (!TextUtils.isEmpty(item1.crdOrder)) {
                ret = 1;
            }
            return ret;
        }
    }
}
