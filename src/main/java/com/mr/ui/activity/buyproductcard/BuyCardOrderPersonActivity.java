/*
 * Drives the personal buy-card order screen. It loads the order summary and, for online customers,
 * goes on to a registration check and then wallet or SMS-confirmed quick payment. Every server
 * call goes through sendRequest with this activity as listener, and onResponse dispatches on the
 * request tag, so each reply starts the next step. The parsed QryPreDetails response held in
 * preDetails is shared state: later requests read the order number, amount and creation date from
 * it, so it must be parsed before any payment call. A successful payment sets isPaid and opens a
 * result page chosen by the order amount.
 */
package com.mr.ui.activity.buyproductcard;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.AccPay;
import com.mr.model.QuickCrdPay;
import com.mr.model.QuickPaySendMsgCode;
import com.mr.model.buyproductcard.QryOrdReg;
import com.mr.model.buyproductcard.QryPreDetails;
import com.mr.model.buyproductcard.ToPayForOrder;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.model.keys.BuyCardOrderKEYS;
import com.mr.model.keys.BuyCardUploadIDsKEYS;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.payment.view.PayPanel;
import com.mr.ui.activity.payment.view.OnPayTypeSelectedListener;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.fragment.MainActivity;
import com.mr.utils.UserUtils;
import com.mr.utils.network.IpAddressProvider;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;
import org.nukuil.j4a.JFMath;

/**
 * 订单购卡（个人）。底部 NextStepButton 的文字根据客户类型确定：<br/>
 * <ul>
 *     <li>线上 -> 去支付</li>
 *     <li>线下 -> 提交</li>
 * </ul>
 */
public class BuyCardOrderPersonActivity extends CommonBaseActivity implements IRequestListener, OnPayTypeSelectedListener {
    /**
     * Used as the Bundle key under which start stores the order keys.
     */
    public static final String TAG = BuyCardOrderPersonActivity.class.getSimpleName();
    
    /**
     * Packs the order keys into a Bundle under TAG and opens this screen through
     * ActivityNavigator; putSerializable requires BuyCardOrderKEYS to be Serializable.
     */
    public static final void start(Context context, BuyCardOrderKEYS keys) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, keys);
        ActivityNavigator.start(context, BuyCardOrderPersonActivity.class, "", bundle);
    }

    /**
     * Layout root handed to PayPanel in loadData.
     */
    private View rootView;
    private TextView resultText;
    private TextView orderNoText;
    private TextView pinText;
    private TextView pinNoText;
    private Button nextButton;

    private QryPreDetails preDetails;
    private QryOrdReg ordReg;
    private ToPayForOrder payForOrder;

    /**
     * Order number and customer type passed in through start; customerType picks both the button
     * label and whether the payment chain continues after the summary.
     */
    public BuyCardOrderKEYS orderKeys;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_card_order_person);
        rootView = findView(R.id.llBCOEORoot);
        resultText = (TextView) findView(R.id.tvBCOEOResult);
        orderNoText = (TextView) findView(R.id.tvBCOEONo);
        pinText = (TextView) findView(R.id.tvBCOEOPIN);
        pinNoText = (TextView) findView(R.id.tvBCOEOPNO);
        nextButton = (Button) findView(R.id.btnNext);

        bindListeners();
    }

    @Override
    protected void setupTitleBar() {
        initActionBar();
        setActionBarTitle("购卡");
    }

    private void bindListeners() {
        nextButton.setOnClickListener(new NextStepListener(this));
    }

    @Override
    protected void loadData() {
        // bankCards is created empty here and handed to PayPanel together with the shared loading
        // dialog and handler.
        bankCards = new ArrayList<>();
        payController = new PayPanel(this, this, rootView, bankCards, loadingDialog, handler);
        payController.setUserNo(UserUtils.getUserNo());
        payController.setScene(PayPanel.Scene.BUY_PRODUCT_CARD);
        extras.putString("userNo", UserUtils.getUserNo());

        orderKeys = (BuyCardOrderKEYS) getSerializableParam();

        ViewUtils.setText(orderNoText, orderKeys.orderNo);
        // The PIN text stays blank until QryPreDetails returns its yard value.
        ViewUtils.setText(pinText, "");
        ViewUtils.setText(pinNoText, UserUtils.getMobileNo());

        // Customer types other than the two person types keep the button label from the layout.
        switch (orderKeys.customerType) {
            case PERSON_ONLINE:
                ViewUtils.setText(nextButton, "去支付");
                break;
            case PERSON_OFFLINE:
                ViewUtils.setText(nextButton, "提交");
                break;
        }

        // Starts the request chain; every later step reads the response to this call.
        queryPreDetails();
    }

    @Override
    protected void afterViews() {

    }

    @Override
    protected void handleMessage(Message msg) {
    }

    /**
     * QryPreDetails
     */
    private void queryPreDetails() {
        // A new QryPreDetails is built on each call, so preDetails.response is only filled once
        // onResponse parses the matching reply.
        preDetails = new QryPreDetails();
        preDetails.request.orderNo =orderKeys.orderNo;
        loadingDialog.show();
        sendRequest("QryPreDetails", preDetails.request.toMap(), this);
    }

    /**
     * QryOrdReg
     */
    protected void queryOrdReg() {
        ordReg = new QryOrdReg();
        ordReg.request.orderNo = orderKeys.orderNo;
        loadingDialog.show();
        sendRequest("QryOrdReg", ordReg.request.toMap(), this);
    }

    /**
     * ToPayForOrder
     */
    protected void payForOrder() {
        payForOrder = new ToPayForOrder();
        payForOrder.request.orderNo = orderKeys.orderNo;
        payForOrder.request.ip = IpAddressProvider.getIpAddress();
        // allMony gets the unconverted orderSum string from QryPreDetails, not the yuan value
        // shown on screen.
        payForOrder.request.allMony = getOrderSum();
        loadingDialog.show();
        sendRequest("ToPayForOrder", payForOrder.request.toMap(), this);
    }

    @Override
    public void onErrorResponse(String tag, MR_VolleyError volleyError, String e) {
        // A failed request only closes the loading dialog; no message is shown and the chain stops
        // at that step.
        loadingDialog.dismiss();
    }

    @Override
    public void onResponse(String tag, JSONObject jsonObject, String e) {
        switch (tag) {
            case "QryPreDetails":
                // Any return code other than MCA00000 shows the server message and leaves
                // preDetails.response unparsed, so the chain stops here.
                if (!TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    break;
                }
                preDetails.response.parseResponseParams(jsonObject);
                QryPreDetails.Response response = preDetails.response;
                ViewUtils.setText(resultText, "请您尽快完成支付，应付金额" + getAmountYuan() + "元！");
                ViewUtils.setText(pinText, response.yard);
                // Only online customers go on to QryOrdReg from here.
                switch (orderKeys.customerType) {
                    case PERSON_ONLINE:
                        queryOrdReg();
                        break;
                    default:
                        break;
                }
                loadingDialog.dismiss();
                // Returns instead of breaking, so the shared dismiss at the end of the method is
                // not reached for this case.
                return;

            case "QryOrdReg":
                // With MCA00000 the registration is parsed and handlePayResult runs; with PWM70002
                // ToPayForOrder is sent first, and its success also ends in handlePayResult.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    ordReg.response.parseResponseParams(jsonObject);
                    handlePayResult();
                } else if (TextUtils.equals("PWM70002", MR_ApplicationController.responseCommon.getReturnCode())) {
                    payForOrder();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "ToPayForOrder":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    payForOrder.response.parseResponseParams(jsonObject);
                    handlePayResult();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "QuickPaySendMsgCode":
                if (TextUtils.equals("MCA00000",
                        MR_ApplicationController.responseCommon.getReturnCode())) {
                    ToastUtils.show(context, "短信下发成功");
                    // quickPay later reads ppdOutOrd and upopTxnTm from this parsed response, so
                    // it has to be parsed before the SMS dialog can be confirmed.
                    sendMsgCode.response.parseResponseParams(jsonObject);

                    payController.showSmsDialog();
                    // Listeners are attached again each time a code is sent, and
                    // setOnClickListener replaces any set on an earlier round.
                    payController.smsDialog.confirmButton.setOnClickListener(new SmsConfirmListener(this));
                    payController.smsDialog.cancelButton.setOnClickListener(new SmsCancelListener(this));
                } else {
                    ToastUtils.show(this, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "QuickCrdPay":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    quickCrdPay.response.parseResponseParams(jsonObject);
                    payController.smsDialog.dismiss();
                    // isPaid is set before goPaySuccess so that the over-10000 page receives it
                    // through keys.isPay.
                    isPaid = true;
                    goPaySuccess();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            // Account payment success takes the same path as QuickCrdPay, including dismissing the
            // SMS dialog.
            case "AccPay":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    accPay.response.parseResponseParams(jsonObject);
                    payController.smsDialog.dismiss();
                    isPaid = true;
                    goPaySuccess();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Closes the loading dialog for every tag except a successful QryPreDetails, which has
        // already returned.
        loadingDialog.dismiss();
    }

    /**
     * 支付结束
     */
    final void goPaySuccess() {
        // The amount check picks the result page; only the over-10000 page is told whether payment
        // happened.
        if (preDetails.response.isBigThan10000()) {
            goPaySuccessOver1W();
        } else {
            String odrerNo = preDetails.response.odrerNo;
            String orderSum = getOrderSum();
            // The keys carry the order number, the unconverted orderSum and the customer type to
            // the result page.
            BuyCardUploadIDsKEYS keys = new BuyCardUploadIDsKEYS(odrerNo, orderSum, orderKeys.customerType);
            BuyCardPaySuccessLess1WActivity.start(context, keys);
        }
    }

    /**
     * 金额超过1w时的结果页
     */
    private void goPaySuccessOver1W() {
        String odrerNo = preDetails.response.odrerNo;
        String orderSum = getOrderSum();
        BuyCardUploadIDsKEYS keys = new BuyCardUploadIDsKEYS(odrerNo, orderSum, orderKeys.customerType);
        // Offline orders reach this method from handlePayResult without any payment, so isPaid is
        // still false for them.
        keys.isPay = isPaid;
        BuyCardPaySuccessMore1WActivity.launch(context, keys);
    }

    /**
     * 支付方式选择结果
     *
     * @param orderId    此处为选择的支付方式 0:钱包(余额支付) 1:快捷支付
     */
    @Override
    public void onPayTypeSelected(String payChannel, String orderId, String regNumber, String account) {
        // Values other than "0" and "1" are ignored, and payChannel, regNumber and account are not
        // read here.
        switch (orderId) {
            case "0":
                accountPay();
                break;

            case "1":
                sendSmsCode();
                break;
        }
    }

    /**
     * Quick and account payments read agreementNo, bankPhone and payPassword from this panel.
     */
    PayPanel payController;
    private ArrayList<EntityBankCardInfo> bankCards;

    /**
     * 钱包支付
     */
    private void walletPay() {
        // Hands the order number and unconverted amount to PayPanel before opening it in wallet
        // mode.
        payController.setOrderNo(preDetails.response.odrerNo);
        payController.setAmount(getOrderSum());
        payController.startPay(com.mr.app.constants.PayType.WALLET_PAY);
    }

    /**
     * 快捷 ———— 发送短信验证码
     */
    final void sendSmsCode() {
        // Reads the agreement number and bank phone from PayPanel, so the panel must have them set
        // before this runs.
        loadingDialog.show();
        sendMsgCode = new QuickPaySendMsgCode();
        sendMsgCode.request.agrNo = payController.agreementNo;
        sendMsgCode.request.bnkPhone = payController.bankPhone; // 银行预留手机
        sendMsgCode.request.totAmt = getOrderSum(); // 总金额
        sendMsgCode.request.userNo = UserUtils.getUserNo();

        sendRequest(ApiPaths.QUICK_PAY_SEND_MSG_CODE, sendMsgCode.request.toMap(), this); // QuickPaySendMsgCodeRQ
    }

    private AccPay accPay;
    private QuickPaySendMsgCode sendMsgCode;
    private QuickCrdPay quickCrdPay;

    /**
     * 快捷 ———— 交易提交
     *
     * @param payPwd  支付密码
     * @param smsCode 短信验证码
     */
    private void quickPay(String payPwd, String smsCode) {
        // Must follow a successful QuickPaySendMsgCode, because ppdOutOrd and upopTxnTm come from
        // sendMsgCode.response; it also needs preDetails parsed for the order number and date.
        loadingDialog.show();
        quickCrdPay = new QuickCrdPay();
        quickCrdPay.request.userNo = UserUtils.getUserNo();
        quickCrdPay.request.totAmt = getOrderSum();
        quickCrdPay.request.payPwd = payPwd;
        // token is sent empty here, as it is in accountPay.
        quickCrdPay.request.token = "";
        quickCrdPay.request.smsCode = smsCode; // 短信码
        // creDt is the order creation date from QryPreDetails, reformatted by
        // UserUtils.formatDate.
        quickCrdPay.request.creDt = UserUtils.formatDate(preDetails.response.cDate); // 创建日期
        quickCrdPay.request.ordNo = preDetails.response.odrerNo; // 订单号
        quickCrdPay.request.ppdOutOrd = sendMsgCode.response.ppdOutOrd;
        quickCrdPay.request.upopTxnTm = sendMsgCode.response.upopTxnTm; // 交易时间
        quickCrdPay.request.agrNo = payController.agreementNo;
        sendRequest(ApiPaths.QUICK_CRD_PAY, quickCrdPay.request.toMap(), this); // QuickCrdPayRQ
    }

    /**
     * 钱包支付
     */
    private void accountPay() {
        loadingDialog.show();
        accPay = new AccPay();
        // Uses the same order number and formatted creation date as quickPay, with the password
        // taken from PayPanel.
        accPay.request.ordNo = preDetails.response.odrerNo;
        accPay.request.creDt = UserUtils.formatDate(preDetails.response.cDate); // 创建日期
        accPay.request.payPwd = payController.payPassword; // 支付密码
        accPay.request.token = "";
        accPay.request.userNo = UserUtils.getUserNo();
        sendRequest(ApiPaths.ACC_PAY, accPay.request.toMap(), this); // AccPayRQ
    }

    /**
     * 是否支付了
     */
    private boolean isPaid = false;

    /**
     * Converts orderSum with JFMath.fen2yuan for display only; requests use the unconverted value
     * from getOrderSum.
     */
    private String getAmountYuan() {
        return JFMath.fen2yuan(preDetails.response.orderSum);
    }

    private String getOrderSum() {
        return preDetails.response.orderSum;
    }

    /**
     * 处理支付结果
     */
    private void handlePayResult() {
        // Online customers go on to choose a payment method. Offline customers get the result page
        // when the order is over 10000, and otherwise return to the buy-card tab of MainActivity.
        switch (orderKeys.customerType) {
            case PERSON_ONLINE:
                walletPay();
                break;

            case PERSON_OFFLINE:
                if (preDetails.response.isBigThan10000()) {
                    goPaySuccessOver1W();
                } else {
                    MainActivity.start(context, MainActivity.TabTarget.BUYCARD);
                }
                break;
        }
    }

}
