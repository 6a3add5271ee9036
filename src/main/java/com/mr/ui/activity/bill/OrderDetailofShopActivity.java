/*
 * Order detail screen with buyer name, phone and location fields. It follows the same flow as the
 * charge detail screen but uses its own layout and no icon. initViews finds the views and fills
 * them through fillDetails, and initExtras sets the title and makes the back view close the
 * screen. All shown values are fixed literals.
 */
package com.mr.ui.activity.bill;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.base.CommonBaseActivity;

public class OrderDetailofShopActivity extends CommonBaseActivity {

    private TextView nameText;
    private TextView statusText;
    private TextView priceText;
    private TextView unitPriceText;
    private TextView orderNumText;
    private TextView userNameText;
    private TextView userPhoneText;
    private TextView userLocText;


    /**
     * Found in initViews but given no listener in this class.
     */
    private Button nextButton;


    @Override
    protected void initViews() {
        setContentView(R.layout.the_order_detail_activity2);

        nameText  = (TextView) findView(R.id.ordersName);
        // This layout's status id is ordersStatuss, which differs from the ordersStatus id the
        // charge detail layout uses.
        statusText = (TextView) findView(R.id.ordersStatuss);
        priceText = (TextView) findView(R.id.ordersPrice);
        unitPriceText = (TextView) findView(R.id.ordersUnitPrice);
        orderNumText = (TextView)findView(R.id.orderNum);
        userNameText = (TextView) findView(R.id.orderUserName);
        userPhoneText = (TextView) findView(R.id.orderUserPhone);
        userLocText = (TextView) findView(R.id.orderUserLoc);
        nextButton = (Button) findView(R.id.orderDetail_btn_next);

        // Must run after the findView calls above, since fillDetails writes to every one of those
        // fields.
        fillDetails();
    }

    private void fillDetails() {

        nameText.setText("北京移动充值50元");
        statusText.setText("等待付款");
        priceText.setText("50.60");
        // unitPriceText receives the same literal text as nameText.
        unitPriceText.setText("北京移动充值50元");
        orderNumText.setText("123456789");
        userNameText.setText("张三");
        userPhoneText.setText("1380000000000");
        userLocText.setText("北京市xxxxxx");
    }

    @Override
    protected void initExtras() {

        setTitleRes(R.string.order_head_title);

        View backLayout = findViewById(R.id.action_bar_back);

        // The nested listener holds this activity and only calls finish on it.
        backLayout.setOnClickListener(new ShopBackClickListener(this));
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
    static class ShopBackClickListener implements View.OnClickListener {
        private final OrderDetailofShopActivity activity;

        ShopBackClickListener(OrderDetailofShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
