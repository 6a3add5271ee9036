/*
 * Collects a refund reason and sends the refund request for one order. start() passes
 * BuyCardRefundKEYS as a Serializable extra, and initExtras reads them back and shows the order
 * number. Tapping the reason field opens BuyCardRefundReasonActivity, and its result code 60 fills
 * the reason text. Tapping next sends RefPreOrder with the keys and that text; a successful reply
 * closes this screen with result code 67 and a BackInfoRefund(true).
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.BaseBack;
import com.mr.model.buyproductcard.RefPreOrder;
import com.mr.model.entity.buyproductcard.EntityBuyCardRefundReason;
import com.mr.model.keys.BackInfoRefund;
import com.mr.model.keys.BuyCardRefundKEYS;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.LogUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/** 退款申请
 *  订单号 + 退款原因(选择项)
 */
public class BuyCardRefundActivity extends CommonBaseActivity implements IRequestListener{

    public static final String TAG = BuyCardRefundActivity.class.getSimpleName();

    private RefPreOrder refPreOrder;

    /**
     * Set in initExtras from the extra; requestRefPreOrder reads orderNo and chkNo from it.
     */
    public BuyCardRefundKEYS keys;

    private TextView orderIdText;
    TextView reasonText;
    private TextView nextButton;

    public static final void start(Context context,BuyCardRefundKEYS keys){
        Bundle b=new Bundle();
        b.putSerializable(TAG, keys);
        ActivityNavigator.start(context, BuyCardRefundActivity.class,
                "", b);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_buy_card_refund);
        orderIdText=(TextView)findView(R.id.tvBCROrderID);
        reasonText=(TextView)findView(R.id.tvBCRRefundReason);
        nextButton = (TextView)findView(R.id.btnNext);
        reasonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen reason comes back through onActivityResult with result code 60.
                BuyCardRefundReasonActivity.start(context);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = ViewUtils.getText(reasonText);
                // Blocks the request until reasonText holds non-empty text, so an empty reReason
                // is never sent.
                if(TextUtils.isEmpty(reason)){
                    ToastUtils.show(context, "请选择退款原因");
                    return;
                }

                requestRefPreOrder();
            }
        });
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
        // If the extra is absent, keys is null and the toString call below throws
        // NullPointerException.
        keys=(BuyCardRefundKEYS)extras.getSerializable(TAG);
        LogUtils.log(keys.toString());
        ViewUtils.setText(orderIdText, keys.orderNo);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    final void requestRefPreOrder() {
        refPreOrder = new RefPreOrder();
        refPreOrder.request.orderNo = keys.orderNo;
        refPreOrder.request.chkNo = keys.chkNo;
        refPreOrder.request.reReason = ViewUtils.getText(reasonText);
        dialog.show();
        // The request name is the class's simple name, matching the "RefPreOrder" case in
        // onResponse.
        sendRequest(RefPreOrder.class.getSimpleName(),refPreOrder.request.toMap(),this);
    }



    @Override
    public void onErrorResponse(String requestName, MR_VolleyError error, String msg) {
        dialog.dismiss();
    }

    @Override
    public void onResponse(String requestName, JSONObject response, String tag) {
        switch (requestName){
            case "RefPreOrder":
                // Success is judged by the shared responseCommon return code. On any other code
                // its message is shown and this screen stays open.
                if(TextUtils.equals("MCA00000",MR_ApplicationController.responseCommon.getReturnCode())){
                    refPreOrder.response.parseResponseParams(response);
                    // Closing with 67 is what makes BuyCardRecordDetailActivity re-query and show
                    // its refund tip.
                    setResultBack(new BackInfoRefund(true),TAG,67);
                }else{
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

        }
        dialog.dismiss();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 60 is handled. data then carries the reason under
        // BuyCardRefundReasonActivity.TAG, and the screen shows its reason field.
        switch (resultCode){
            case 60: //退款原因选择返回
                Bundle b=data.getExtras();
                EntityBuyCardRefundReason m= (EntityBuyCardRefundReason)b.get(BuyCardRefundReasonActivity.TAG);
                ViewUtils.setText(reasonText, m.reason);
                break;
        }
    }

    /** Gives the caller the result under the key and closes this screen. */
    private void setResultBack(BaseBack result, String key, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra(key, result);
        setResult(resultCode, intent);
        finish();
    }
}
