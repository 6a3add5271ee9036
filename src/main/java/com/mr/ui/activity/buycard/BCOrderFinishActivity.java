/*
 * Shows the result screen after a card purchase: the order number, the phone the activation code
 * was sent to, and a masked activation code fetched from the server. On entry it either resends
 * the activation code first, when the payment mode asks for that, or goes straight to the
 * NewQryPreDetails query. A successful resend also leads into that query. The query's response
 * fills in the masked code, and both the next button and back navigation lead to the main buy-card
 * screen.
 */
package com.mr.ui.activity.buycard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.model.bca2b.BCOrderPaymentModeA2B;
import com.mr.model.bcapi.BCAPIRequest;
import com.mr.model.bcapi.NewQryPreDetails;
import com.mr.model.bcapi.ResendActCode;
import com.mr.utils.SpanItem;
import com.mr.utils.SpanUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;

import org.json.JSONException;
import org.json.JSONObject;
import org.nukuil.j4a.JFString;

public class BCOrderFinishActivity extends BCBaseActivity {

    public static final String TAG = BCOrderFinishActivity.class.getSimpleName();

    private TextView activeCodeText;
    private TextView retryText;
    private TextView sendTeleText;
    private TextView orderNoText;
    private TextView orderDetailText;
    private Button nextButton;

    private NewQryPreDetails preDetails;
    private ResendActCode resendActCode;

    private BCOrderPaymentModeA2B paymentMode = null;
    private boolean isAutoResend = false;

    public static final void start(Context context, BCOrderPaymentModeA2B mode) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, mode);
        ActivityNavigator.start(context, BCOrderFinishActivity.class, bundle, false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        paymentMode = (BCOrderPaymentModeA2B) getExtraObject();
        setContentView(R.layout.bc_order_finish);

        activeCodeText = (TextView) findView(R.id.tvBCOFActiveCode);
        retryText = (TextView) findView(R.id.tvBCOFRetry);
        sendTeleText = (TextView) findView(R.id.tvBCOFSendTele);
        orderNoText = (TextView) findView(R.id.tvBCOFOrderNo);
        orderDetailText = (TextView) findView(R.id.tvBCOFOrderDetail);
        nextButton = (Button) findView(R.id.btnBCNext);

        ViewUtils.setOnClickListener(this, retryText, orderDetailText, nextButton);
    }

    @Override
    protected void initViews() {
        setTitleBar("", "购卡完成", 0, "");
        ViewUtils.setInvisible(titleLeftText);
    }

    @Override
    protected void initListeners() {
        // The payment mode's flag chooses the first request, and both paths end in
        // requestPreDetails.
        isAutoResend = paymentMode.isAutoResendActCode;

        // The code line starts blank and is filled only after the details query succeeds.
        showActiveCode("");
        showSentPhone();
        showOrderNo();

        //是否自动重发激活码
        if (isAutoResend) {
            resendActivationCode();
        } else {
            requestPreDetails();
        }
    }

    private void resendActivationCode() {

        // Also used by the retry text. Each call replaces resendActCode, which onResendSuccess
        // parses into.
        resendActCode = BCAPIRequest.requestResendActCode(this, this,
                paymentMode.orderInfo.orderID);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        super.onErrorResponse(serviceType, error, url);

    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {

        switch (serviceType) {
            case "ResendActCode":
                if (isSuccess()) {
                    onResendSuccess(response);
                } else {
                    showResponseMessage();
                }
                break;

            case "NewQryPreDetails":
                if (isSuccess()) {
                    onPreDetailsSuccess(response);
                } else {
                    showResponseMessage();
                }
                break;
        }
        super.onResponse(serviceType, response, url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvBCOFRetry:
                resendActivationCode();
                break;

            case R.id.tvBCOFOrderDetail:
                // preDetails is set as soon as requestPreDetails runs, so before that the tap does
                // nothing.
                if (preDetails != null) {
                    BCRecordActivity.start(context, preDetails.response);
                }
                break;

            case R.id.btnBCNext:
                gotoMainBuyCard();
                break;
        }
    }

    private void onResendSuccess(JSONObject response) {

        resendActCode.response.parseResponseParams(response);
        showToast("激活码已发送，请注意查收！");
        // After the toast, the details are queried again so the code line is refreshed.
        requestPreDetails();
    }

    private void requestPreDetails() {
        // Creates a new request object on each call; onPreDetailsSuccess parses the response into
        // it. The base class's dialog is shown before sending.
        preDetails = new NewQryPreDetails();
        preDetails.request.orderNo = paymentMode.orderInfo.orderID;
        dialog.show();
        sendRequest("NewQryPreDetails", preDetails.request.toMap(), this);
    }

    private void onPreDetailsSuccess(JSONObject response) {
        try {
            preDetails.response.parseResponseParams(response);
            showActiveCode(maskYard(preDetails.response.yard));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String maskYard(String yard) {

        // Keeps the first two and last two characters with six asterisks between them. Example:
        // 12345678 gives 12******78. A value that JFString.isNull reports gives an empty string.
        return (JFString.isNull(yard)) ? "" : yard.substring(0, 2) + "******" +
                yard.substring(yard.length() - 2);
    }

    private void showActiveCode(String code) {

        SpanItem active01 = new SpanItem("激活码：", R.color.bc2_grey, false, 0);
        SpanItem active02 = new SpanItem(code, R.color.bc2_black, false, 0);
        ViewUtils.setText(activeCodeText, SpanUtils.buildSpan(activeCodeText, active01, active02));
    }

    private void showOrderNo() {

        SpanItem order01 = new SpanItem("订单号：", R.color.bc2_grey, false, 0);
        SpanItem order02 = new SpanItem(paymentMode.orderInfo.orderID, R.color.bc2_black, false, 0);
        ViewUtils.setText(orderNoText, SpanUtils.buildSpan(orderNoText, order01, order02));
    }

    private void showSentPhone() {
        ViewUtils.setText(sendTeleText, "已发送至" + UserUtils.getMobileNo() + "手机号，请查收！");
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then the main buy-card screen is opened as
        // well.
        super.onBackPressed();
        gotoMainBuyCard();
    }
}
