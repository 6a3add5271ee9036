/*
 * Offers a fixed list of three refund reasons and returns the one tapped. Each item click sends
 * that EntityBuyCardRefundReason back under TAG with result code 60 and closes the screen.
 * BuyCardRefundActivity reads this result in onActivityResult.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import com.mr.model.BaseBack;

import com.syrilix.okpayment.android.R;
import com.mr.model.entity.buyproductcard.EntityBuyCardRefundReason;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.base.CommonBaseAdapter;
import com.mr.ui.view.holder.ViewHolder;
import com.mr.utils.misc.ActivityNavigator;

import java.util.ArrayList;

/** 退款原因
 */
public class BuyCardRefundReasonActivity extends CommonBaseActivity {

    public static final String TAG = BuyCardRefundReasonActivity.class.getSimpleName();

    private ListView listView;
    private CommonBaseAdapter<EntityBuyCardRefundReason> adapter;

    ArrayList<EntityBuyCardRefundReason> reasons;

    /**
     * Passes no extras; the reasons are built locally in initExtras.
     */
    public static final void start(Context context) {
        ActivityNavigator.start(context, BuyCardRefundReasonActivity.class,
                "", null);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_buy_card_refund_reason);
        listView = (ListView) findView(android.R.id.list);
    }

    protected void initTitle() {
        initBackButton();
        setTitleText("退款");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initExtras() {
        initTitle();
        // The order of these adds fixes the positions the click listener reads.
        reasons = new ArrayList<EntityBuyCardRefundReason>();
        reasons.add(new EntityBuyCardRefundReason("暂不想购买"));
        reasons.add(new EntityBuyCardRefundReason("发票信息错误"));
        reasons.add(new EntityBuyCardRefundReason("转账操作失误"));
        adapter = new CommonBaseAdapter<EntityBuyCardRefundReason>(reasons, R.layout.activity_buy_card_refund_reason_item) {
            @Override
            public void bindView(ViewHolder holder, EntityBuyCardRefundReason item) {

            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes reasons directly, the same list the adapter was built with.
                EntityBuyCardRefundReason m = reasons.get(position);
                // The reason goes out through setResultBack's BaseBack parameter under TAG; 60 is
                // the code BuyCardRefundActivity checks before reading it.
                setResultBack(m, TAG, 60);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /** Gives the caller the result under the key and closes this screen. */
    private void setResultBack(BaseBack result, String key, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra(key, result);
        setResult(resultCode, intent);
        finish();
    }
}
