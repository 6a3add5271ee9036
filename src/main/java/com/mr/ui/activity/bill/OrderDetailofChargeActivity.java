/*
 * Order detail screen with an icon. initViews finds the text fields, icon and next button and
 * fills them at once through fillDetails. initExtras sets the title and hooks the title-bar back
 * view to a listener that closes the screen. Every displayed value is a fixed literal in
 * fillDetails; nothing is read from extras or a request.
 */
package com.mr.ui.activity.bill;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class OrderDetailofChargeActivity extends CommonBaseActivity {

    private TextView nameText;
    private TextView statusText;
    private TextView priceText;
    private TextView unitPriceText;
    private TextView chargeText;
    private TextView orderIdText;
    private TextView waterIdText;
    private TextView chargeTimeText;
    private TextView typeText;
    private TextView numberText;
    private ImageView iconView;


    /**
     * Found in initViews but given no listener in this class.
     */
    private Button nextButton;

    @Override
    protected void initViews() {
        setContentView(R.layout.the_order_detail_activity);

        nameText  = (TextView) findView(R.id.ordersName);
        statusText = (TextView) findView(R.id.ordersStatus);
        priceText = (TextView) findView(R.id.ordersPrice);
        unitPriceText = (TextView) findView(R.id.ordersUnitPrice);
        chargeText = (TextView)findView(R.id.orderPriceCharge);
        orderIdText = (TextView) findView(R.id.ordersDealTime_orderid);
        waterIdText = (TextView) findView(R.id.ordersDealTime_waterid);
        chargeTimeText = (TextView) findView(R.id.ordersDealTime_chargetime);
        typeText = (TextView) findView(R.id.ordersDealTime_type);
        numberText = (TextView)findView(R.id.ordersDealTime_info_number);
        iconView = (ImageView) findView(R.id.orders_icon);
        nextButton = (Button) findView(R.id.orderDetail_btn_next);

        // fillDetails writes to every field found above, so it must stay after all the findView
        // calls.
        fillDetails();

    }

    private void fillDetails() {

        nameText.setText("北京移动充值50元");
        statusText.setText("等待付款");
        priceText.setText("50.60");
        // The unit price text is the cardpackage_currency string resource followed by a fixed
        // amount.
        unitPriceText.setText(getResources().getString(R.string.cardpackage_currency) + "0.56元");
        chargeText.setText("北京移动充值50元");
        orderIdText.setText("123456789");
        waterIdText.setText("123456789");
        chargeTimeText.setText("2016-07-07");
        numberText.setText("充值");
        iconView.setImageResource(R.drawable.card_icon_mobile);
    }

    @Override
    protected void initExtras() {

        setTitleRes(R.string.order_head_title);

        // Looked up as a plain View, since only a click listener is needed, so no cast is
        // required.
        View backLayout = findViewById(R.id.action_bar_back);

        backLayout.setOnClickListener(new ChargeBackClickListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /** Back in the title bar: closes the screen. */
    static class ChargeBackClickListener implements View.OnClickListener {
        private final OrderDetailofChargeActivity activity;

        ChargeBackClickListener(OrderDetailofChargeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

}
