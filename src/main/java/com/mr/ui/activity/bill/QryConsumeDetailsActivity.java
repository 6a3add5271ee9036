/*
 * Shows the details of one bill entry, either a consumption order or a utility or phone payment,
 * chosen by the "DetailType" extra, and lets the user pay an entry that is still unpaid.
 * initListeners sends one detail query. onResponse is the single callback for every request: it
 * parses each reply by service type, fills the views and shows the pay area only for certain order
 * states. Pressing the button starts a chain of requests (token, then cash info) whose reply
 * decides which payment dialog variant opens. Fields such as orderNo, orderDate, token and
 * orderInfoToCash carry values from one step to the next, so each request uses the results of the
 * one before it. Confirming in the dialog starts payment, and success opens the result screen and
 * closes this one.
 */
package com.mr.ui.activity.bill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryConsumeDetails;
import com.mr.model.QryOrderInfoToCash;
import com.mr.model.QryPayDetails;
import com.mr.model.RegTokenInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.moblierecharge.MobileResultActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.pay.CardPaymentView;
import com.mr.ui.view.pay.PayDialogListener;
import com.mr.ui.view.popup.listener.PopupListener;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IRequestListener to receive replies for every sendRequest call made with this, and
 * PayDialogListener and PopupListener because the CardPaymentView built in showPayDialog is given
 * this as both of its listeners.
 */
public class QryConsumeDetailsActivity extends CommonBaseActivity implements IRequestListener, PayDialogListener, PopupListener {

    /**
     * 评论
     */
    private Button btnComment;
    private LinearLayout mainLayout;

    private TextView merNameText;
    private TextView orderDescText;
    private TextView infoText;
    private TextView statusText;
    private TextView payMethodText;
    private TextView storeOrderNumberText;
    private TextView orderNumberText;
    private TextView createTimeText;
    private TextView orderTypeText;
    private TextView poundageText;
    private RelativeLayout commentLayout;
    private RelativeLayout merNameLayout;
    private LinearLayout payTypeLayout;
    private ImageView typeImage;

    /**
     * Only one of these two is created in initListeners, depending on detailType; the other stays
     * null for the life of the screen.
     */
    private QryConsumeDetails consumeDetails;
    private QryPayDetails payDetails;

    /**
     * On the consume path this comes from the extras; on the pay path it comes from the details
     * reply. It is shown in orderNumberText and sent as ordNo by requestPayToken.
     */
    private String orderNo;

    /**
     * Filled from the RegTokenInfo reply and read only by requestOrderInfoToCash.
     */
    private String token;
    /**
     * Raw amount from the QryOrderInfoToCash reply, passed unchanged to the pay dialog.
     */
    private String txnAmount;
    /**
     * Label passed as "type" to the result screen. It is the product name on the consume path and
     * the category label chosen in showPayDetails on the pay path.
     */
    private String orderType;

    /**
     * 支付渠道标志
     */
    private String cqpPayFlg;
    /**
     * Like cqpPayFlg, these flags are set only from the QryOrderInfoToCash reply, and any value
     * other than "0" counts as enabled.
     */
    private String okPayFlg;
    private String cashPayFlg;
    private String dqpPayFlg;
    private String pesBusType;
    /**
     * Text shown in the pay dialog through setPayInfo.
     */
    private String productName;

    /**
     * 订单日期
     */
    private String orderDate;

    /**
     * Created in requestOrderInfoToCash. Its reply supplies the order number, date and amount that
     * onConfirmPay and navigateToPayResult read later.
     */
    private QryOrderInfoToCash orderInfoToCash;
    private RegTokenInfo regTokenInfo;

    /**
     * Either "QryConsumeList" or "QryPayList"; it selects both the detail request that is sent and
     * what the pay button does.
     */
    private String detailType;

    /**
     * Null until showPayDialog builds it. onActivityResult and onPopupDismiss then call methods on
     * this same instance.
     */
    private CardPaymentView payDialog;

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Binds the views that both detail types use. orderTypeText is bound later in onResponse,
        // and only when the reply has a pay mode.
        setContentView(R.layout.activity_detail_others_consume);
        mainLayout = (LinearLayout) findView(R.id.lly_main);
        btnComment = (Button) findView(R.id.btn_comment);
        commentLayout = (RelativeLayout) findView(R.id.rl_comment);
        merNameText = (TextView) findView(R.id.tv_merName);
        merNameLayout = (RelativeLayout) findView(R.id.rl_merName);
        infoText = (TextView) findView(R.id.tv_info);
        poundageText = (TextView) findView(R.id.tv_poundage);
        statusText = (TextView) findView(R.id.tv_status);
        payMethodText = (TextView) findView(R.id.tv_pay_method);
        orderDescText = (TextView) findView(R.id.tv_order_desc);
        storeOrderNumberText = (TextView) findView(R.id.tv_stroe_oder_number);
        orderNumberText = (TextView) findView(R.id.tv_oder_number);
        createTimeText = (TextView) findView(R.id.tv_creat_time);
        payTypeLayout = (LinearLayout) findView(R.id.lly_payType);
        typeImage = (ImageView) findView(R.id.iv_type);
    }


    @Override
    protected void initViews() {
        hideBackButton();
        setTitleRes(R.string.title_bill_details);
    }

    @Override
    protected void initListeners() {
        // The switch below runs on this value, so it selects which detail endpoint is called and
        // which reply type onResponse will receive.
        detailType = extras.getString("DetailType");
        // The progress dialog is shown before the request. onResponse and onErrorResponse both
        // dismiss it.
        dialog.show();
        switch (detailType) {
            case "QryConsumeList":
                // The consume path sets the shop icon here; the pay path sets its icon later in
                // showPayDetails from the business type.
                typeImage.setImageResource(R.mipmap.icon_shop);
                orderNo = extras.getString("orderNo");
                consumeDetails = new QryConsumeDetails();
                consumeDetails.request.userNo = extras.getString("userNo");
                consumeDetails.request.orderNo = extras.getString("orderNo");
                sendRequest(ApiPaths.QRY_CONSUME_DETAILS, consumeDetails.request.toMap(), this);
                break;
            case "QryPayList":
                payDetails = new QryPayDetails();
                payDetails.request.usrNo = extras.getString("userNo");
                // The pay path queries by merchant order number, and the platform order number
                // comes back in the reply.
                payDetails.request.mercOrdNo = extras.getString("mercOrdNo");
                sendRequest(ApiPaths.QRY_PAY_DETAILS, payDetails.request.toMap(), this);
                break;
        }
    }

    @Override
    protected void initExtras() {
        btnComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both types call requestPayToken. They differ only in which detail reply filled
                // orderNo and orderDate beforehand.
                switch (detailType) {
                    case "QryConsumeList":
                        requestPayToken();
                        break;
                    case "QryPayList":
                        requestPayToken();
                        break;
                }
            }
        });
    }

    /**
     * 申请支付令牌
     */
    private void requestPayToken() {
        // A new request object is built on each press. Its date and order number come from the
        // detail reply parsed earlier.
        regTokenInfo = new RegTokenInfo();
        regTokenInfo.request.creDt = orderDate;
        regTokenInfo.request.ordNo = orderNo;
        sendRequest(ApiPaths.REG_TOKEN_INFO, regTokenInfo.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The shared return code from the application controller is checked first. If
        // handleReturnCode reports it handled the code, no service-specific branch runs.
        // responseCommon holds the code and message of the latest reply and is read again by each
        // branch below.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        switch (serviceType) {
            case "QryConsumeDetails":
                // "MCA00000" is the success code tested in every branch; any other code shows the
                // server message as a toast.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    consumeDetails.response.parseResponseParams(response);
                    // orderDate is stored here because requestPayToken later sends it as creDt when a
                    // payment token is requested.
                    orderDate = consumeDetails.response.orderDate;
                    productName = consumeDetails.response.prdcName;
                    // On this path the result screen's "type" label is the product name.
                    orderType = productName;
                    String payCapMode = consumeDetails.response.payCapMod;
                    // The order-type row is made visible only when the reply has a non-empty pay
                    // mode. orderTypeText must be bound here before showPayCapMode writes to it.
                    if (!TextUtils.isEmpty(payCapMode)) {
                        findView(R.id.lly_order_type).setVisibility(View.VISIBLE);
                        orderTypeText = (TextView) findView(R.id.tv_order_type);
                        showPayCapMode(payCapMode);
                    }
                    showConsumeDetails();
                    // BB and BC are the states that showConsumeDetails labels as waiting for
                    // payment. Only these reveal the pay area on the consume path.
                    if (StringUtils.isEqual(consumeDetails.response.orderStateNo, "BC") ||
                            StringUtils.isEqual(consumeDetails.response.orderStateNo, "BB")) {
                        commentLayout.setVisibility(View.VISIBLE);
                    } else {
                        commentLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "QryPayDetails":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // A JSONException from parsing or display is caught and logged here, so the
                    // state check below still runs.
                    try {
                        payDetails.response.parseResponseParams(response);
                        orderDate = payDetails.response.ordDt;
                        // orderNo is taken from the response here, while the consume path takes it
                        // from the extras. Either way, requestPayToken sends it as ordNo.
                        orderNo = payDetails.response.ordNo;
                        pesBusType = payDetails.response.pesBusTyp;
                        showPayDetails();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On the pay path only the state "U" reveals the pay area.
                    if (StringUtils.isEqual(payDetails.response.ordSts, "U")) {
                        commentLayout.setVisibility(View.VISIBLE);
                    } else {
                        commentLayout.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "RegTokenInfo":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    regTokenInfo.response.parseResponseParams(response);
                    // Payment runs as a chain of calls. RegTokenInfo gives a token,
                    // requestOrderInfoToCash sends that token with QryOrderInfoToCash, and that
                    // response supplies the amount and channel flags for showPayDialog.
                    token = regTokenInfo.response.token;
                    requestOrderInfoToCash();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "QryOrderInfoToCash":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    orderInfoToCash.response.parseResponseParams(response);
                    // The amount is kept in its raw form here. navigateToPayResult converts it
                    // later with formatAmount, which divides by 100.
                    txnAmount = orderInfoToCash.response.txnAmt;
                    dqpPayFlg = orderInfoToCash.response.dqpPayFlg;
                    cqpPayFlg = orderInfoToCash.response.cqpPayFlg;
                    okPayFlg = orderInfoToCash.response.okPayFlg;
                    cashPayFlg = orderInfoToCash.response.cashPayFlg;
                    showPayDialog();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // The progress dialog is dismissed after every branch, including service types that match
        // no case.
        dialog.dismiss();
    }

    /**
     * 展示支付对话框
     */
    private void showPayDialog() {
        // The OK pay and cash pay flags pick the outer branch, and the credit and debit quick-pay
        // flags (or real-name status) pick the mode code inside it. For example, ok "1", cash "1",
        // cqp "0" and dqp "1" match the second inner branch and give 2321. Ok "1" with cash "0"
        // gives 2322 for a verified user and 2326 otherwise.
        if (isOkPayEnabled() && isCashPayEnabled()) {
            if (isCqpPayEnabled() && isDqpPayEnabled()) {
                payDialog = new CardPaymentView(this, 2320, this, this);
            } else if (!isCqpPayEnabled() && isDqpPayEnabled()) {
                payDialog = new CardPaymentView(this, 2321, this, this);
            } else if (isCqpPayEnabled() && !isDqpPayEnabled()) {
                payDialog = new CardPaymentView(this, 2327, this, this);
            } else {
                payDialog = new CardPaymentView(this, 2328, this, this);
            }
        } else if (isOkPayEnabled() && !isCashPayEnabled()) {
            if (UserUtils.isRealNameVerified()) {
                payDialog = new CardPaymentView(this, 2322, this, this);
            } else {
                payDialog = new CardPaymentView(this, 2326, this, this);
            }
        } else if (!isOkPayEnabled() && isCashPayEnabled()) {
            if (isCqpPayEnabled() && isDqpPayEnabled()) {
                payDialog = new CardPaymentView(this, 2323, this, this);
            } else if (!isCqpPayEnabled() && isDqpPayEnabled()) {
                payDialog = new CardPaymentView(this, 2324, this, this);
            } else if (isCqpPayEnabled() && !isDqpPayEnabled()) {
                payDialog = new CardPaymentView(this, 2329, this, this);
            } else {
                payDialog = new CardPaymentView(this, 2336, this, this);
            }
        } else {
            // With both the OK and cash flags at "0", no dialog is built and payDialog keeps
            // whatever value it had before.
            ToastUtils.show(context, "无可用支付方式");
            return;
        }
        // The product name and raw amount are set on the dialog before it is shown.
        payDialog.setPayInfo(productName, txnAmount);
        payDialog.show();
    }

    /**
     * 借记卡快捷标示
     */
    private Boolean isDqpPayEnabled() {
        // Only the exact string "0" disables a channel. "1", an empty string or any other value
        // returns true. The other three flag checks follow the same rule.
        return !dqpPayFlg.equals("0");
    }

    /**
     * OK卡标示
     */
    private Boolean isOkPayEnabled() {
        return !okPayFlg.equals("0");

    }

    /**
     * 网银元素标示
     */
    private Boolean isCashPayEnabled() {
        return !cashPayFlg.equals("0");

    }

    /**
     * 信用卡快捷标示
     */
    private Boolean isCqpPayEnabled() {
        return !cqpPayFlg.equals("0");
    }

    /**
     * 获取交易所需信息
     */
    private void requestOrderInfoToCash() {
        // A new object replaces the previous one, so onConfirmPay and navigateToPayResult always
        // read the latest reply. The token comes from the RegTokenInfo step.
        orderInfoToCash = new QryOrderInfoToCash();
        orderInfoToCash.request.token = this.token;
        sendRequest(ApiPaths.QRY_ORDER_INFO_TO_CASH, orderInfoToCash.request.toMap(), this);
    }

    /**
     * 展示交易方式
     */
    private void showPayCapMode(String payCapMode) {
        // A code not listed here leaves orderTypeText unchanged.
        switch (payCapMode) {
            case "1":
                orderTypeText.setText("账户支付");
                break;
            case "2":
                orderTypeText.setText("快捷支付");
                break;
            case "3":
                orderTypeText.setText("网银支付");
                break;
            case "7":
                orderTypeText.setText("网关支付");
                break;
            case "9":
                orderTypeText.setText("信用卡快捷支付");
                break;
            case "A":
                orderTypeText.setText("借记卡快捷支付");
                break;
            case "O":
                orderTypeText.setText("OK卡支付");
                break;
            case "W":
                orderTypeText.setText("喔噻支付");
                break;
        }
    }

    /**
     * 显示缴费详情
     */

    private void showPayDetails() {
        // The label is reset first, so a business type matching no case leaves an empty label, and
        // the icon keeps its layout default.
        orderType = "";
        switch (payDetails.response.pesBusTyp) {
            case "02":
                orderType = "电费缴费";
                typeImage.setImageResource(R.mipmap.electric_fee);
                break;
            case "01":
                orderType = "水费缴费";
                typeImage.setImageResource(R.mipmap.water_fee);
                break;
            case "03":
                orderType = "燃气缴费";
                typeImage.setImageResource(R.mipmap.gas_fee);
                break;
            case "04":
                orderType = "东方有线缴费";
                typeImage.setImageResource(R.mipmap.ocn_fee);
                break;
            case "06":
                orderType = "电信分账号缴费";
                typeImage.setImageResource(R.mipmap.sh_tel);
                break;
            case "11":
                orderType = "固话充值";
                typeImage.setImageResource(R.mipmap.tel_fee);
                break;
            // Four business codes all map to the mobile recharge label and icon.
            case "07":
            case "08":
            case "09":
            case "10":
                orderType = "手机充值";
                typeImage.setImageResource(R.mipmap.mobile_fee);
                break;
            case "05":
                orderType = "上海铁通缴费";
                typeImage.setImageResource(R.mipmap.rail);
                break;
        }
        // productName takes the category label so the pay dialog shows it. On this path orderType
        // and productName end up the same.
        productName = orderType;
        orderDescText.setText(orderType);
        merNameText.setText(orderType);
        String orderStatus;
        // Maps the order status code to a label; unknown codes give an empty string. Some codes
        // share a label, for example S2, S4 and F2.
        switch (payDetails.response.ordSts) {
            case "S1":
                orderStatus = "交易成功";
                break;
            case "S3":
                orderStatus = "已退款";
                break;
            case "S2":
                orderStatus = "订单处理中";
                break;
            case "S4":
                orderStatus = "订单处理中";
                break;
            case "F1":
                orderStatus = "交易失败";
                break;
            case "F2":
                orderStatus = "订单处理中";
                break;
            case "F3":
                orderStatus = "已退款";
                break;
            case "F4":
                orderStatus = "待付款";
                break;
            case "BF":
                orderStatus = "交易过期";
                break;
            case "U":
                orderStatus = "待付款";
                break;
            default:
                orderStatus = "";
                break;
        }
        statusText.setText(orderStatus);
        // The amount and platform order number here come from the extras given by the caller, not
        // from the reply. The merchant number and time come from the reply.
        infoText.setText("¥" + (AmountFormatter.format(extras.getString("txAmt"), 2)));
        orderNumberText.setText(extras.getString("ordNo"));
        storeOrderNumberText.setText(payDetails.response.mercOrdNo);
        // Date and time are joined into one string for formatDateTime, so the date part must come
        // first to fit its yyyyMMddHHmmss layout.
        createTimeText.setText(formatDateTime(payDetails.response.ordDt
                + payDetails.response.ordTm));
    }

    /**
     * 显示消费明细式界面
     */
    private void showConsumeDetails() {
        // The amount on this path comes from the reply's payAmt field.
        infoText.setText("¥" + (AmountFormatter.format(consumeDetails.response.payAmt, 2)));
        // A state code that matches no case leaves the status text as it was.
        switch (consumeDetails.response.orderStateNo) {
            case "BA":
                statusText.setText("预登记");
                break;
            case "BB":
            case "BC":
                statusText.setText("等待付款");
                break;
            case "BD":
                statusText.setText("交易成功");
                break;
            case "BE":
                statusText.setText("交易关闭");
                break;
            case "BF":
                statusText.setText("交易过期");
                break;
            case "RR":
            case "R1":
            case "RQ":
                statusText.setText("退款请求已受理");
                break;
            case "R8":
            case "R9":
                statusText.setText("审批拒绝");
                break;
            case "RP":
                statusText.setText("部分退款成功");
                break;
            case "RF":
                statusText.setText("退款成功");
                break;
        }

        merNameText.setText(consumeDetails.response.merName);
        orderDescText.setText(consumeDetails.response.prdcName);
        orderNumberText.setText(orderNo);
        storeOrderNumberText.setText(consumeDetails.response.mercOrderNo);
        String payType;
        // The same pay mode code fills this payment-method row, while showPayCapMode fills the
        // order-type row. Code "1" gets a different label here than there. An unknown code leaves
        // the text unchanged.
        switch (consumeDetails.response.payCapMod) {
            case "1":
                payType = "账户余额";
                payMethodText.setText(payType);
                break;
            case "2":
                payType = "快捷支付";
                payMethodText.setText(payType);
                break;
            case "3":
                payType = "网银支付";
                payMethodText.setText(payType);
                break;
            case "W":
                payType = "喔噻支付";
                payMethodText.setText(payType);
                break;
            case "7":
                payType = "网关支付";
                payMethodText.setText(payType);
                break;
            case "O":
                payType = "OK卡支付";
                payMethodText.setText(payType);
                break;
            case "9":
                payType = "信用卡快捷支付";
                payMethodText.setText(payType);
                break;
            case "A":
                payType = "借记卡快捷支付";
                payMethodText.setText(payType);
                break;
            default:
                payType = "";
        }
        createTimeText.setText(formatDateTime(consumeDetails.response.orderDate
                + consumeDetails.response.orderTime));
    }

    /**
     * yyyyMMddHHmmss 转为 yyyy-MM-dd HH:mm:ss
     */
    public String formatDateTime(String time) {
        // Null gives an empty string, and a string shorter than 14 characters is returned as is.
        // Otherwise only the first 14 characters are used. For example, "12345678901234" becomes
        // "1234-56-78 90:12:34", and any extra characters are dropped.
        if (time != null) {
            StringBuilder dateTime = new StringBuilder();
            if (time.length() >=14) {
                dateTime.append(time.substring(0, 4)).append("-")
                        .append(time.substring(4, 6)).append("-")
                        .append(time.substring(6, 8)).append(" ")
                        .append(time.substring(8, 10)).append(":")
                        .append(time.substring(10, 12)).append(":")
                        .append(time.substring(12, 14));
                return dateTime.toString();

            }
            return time;
        }
        return "";
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // On a network error the progress dialog is closed and nothing else happens.
        dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 32 and 33 carry "getType": "scan" comes with a "cardNum" extra, while "input"
        // passes true and an empty number. Result 32 feeds the card number and 33 the bound-card
        // number. Result 59 closes this screen. These all act on the pay dialog built earlier.
        if (resultCode == 32) {
            String getType = data.getStringExtra("getType");
            switch (getType){
                case "scan":
                    String bankNo = data.getStringExtra("cardNum");
                    payDialog.setCardNumber(false, bankNo);
                    break;
                case "input":
                    payDialog.setCardNumber(true, "");
                    break;
            }
        } else if (resultCode == 33) {
            String getType = data.getStringExtra("getType");
            switch (getType){
                case "scan":
                    String bankNo = data.getStringExtra("cardNum");
                    payDialog.setBindCardNumber(false, bankNo);
                    break;
                case "input":
                    payDialog.setBindCardNumber(true, "");
                    break;
            }
        } else if (resultCode == 59) {
            finish();
        }
    }

    @Override
    public void onConfirmPay() {
        // The order number, date and amount come from the QryOrderInfoToCash reply, not from the
        // detail reply.
        payDialog.requestPayment(orderInfoToCash.response.ordNo,
                orderInfoToCash.response.creDt,
                orderInfoToCash.response.txnAmt);
    }

    @Override
    public void onPaySuccess(String password, String verificationCode, String payType) {
        // The password, code and pay type arguments are not used.
        navigateToPayResult();
    }

    private void navigateToPayResult() {
        // The incoming extras bundle is reused, so the result screen also receives every key this
        // screen was started with. The amount goes through formatAmount first.
        extras.putString("paymentMoney", formatAmount(orderInfoToCash.response.txnAmt));
        extras.putString("type", orderType);
        extras.putBoolean("payGoal", true);
        extras.putString("ordNo", orderInfoToCash.response.ordNo);
        // This screen finishes right after starting the result screen, so going back does not
        // return here.
        ActivityNavigator.start(context, MobileResultActivity.class, "", extras);
        finish();
    }

    /**
     * 分转元，保留两位小数
     */
    public String formatAmount(String amount) {
        // The amount is read as a number of cents and divided by 100. The pattern gives at least
        // one integer digit and exactly two decimals. For example, "1234" gives "12.34" and "5"
        // gives "0.05". Text that is not a number throws NumberFormatException.
        double number = new Double(amount);
        double number1 = number / 100;
        return "" + new DecimalFormat("######0.00").format(number1);
    }

    @Override
    public void onPopupDismiss() {
        // When a popup over the pay dialog closes, the same dialog instance is shown again.
        payDialog.show();
    }

}
