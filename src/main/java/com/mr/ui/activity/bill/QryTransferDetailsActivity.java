/*
 * Shows the details of one bill order, which is a recharge, a withdrawal or a transfer, as chosen
 * by the "DetailType" extra. initListeners builds the matching request model from the "orderNo"
 * and "userNo" extras, sends it with this activity as the listener and shows the loading dialog.
 * onResponse checks the application-wide return code, parses the reply into that same model and
 * fills the summary rows and a three-step progress track (created, in progress, done).
 * updateStatus, formatFullTime, formatShortTime and maskCardNumber are the shared helpers those
 * branches use to light steps and format times and account numbers.
 */
package com.mr.ui.activity.bill;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryRechangeDetails;
import com.mr.model.QryTransferDetails;
import com.mr.model.QryWithdrawDetails;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ImageLoader;
import com.mr.utils.ResponseChecker;
import com.mr.utils.text.StringUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * Acts as its own IRequestListener, so every reply for the detail request returns to onResponse or
 * onErrorResponse here.
 */
public class QryTransferDetailsActivity extends CommonBaseActivity implements IRequestListener {


    /**
     * Holds the "DetailType" extra. It decides which one of the three detail models below is
     * created, so per screen only that model is non-null and only its response branch can use it
     * safely.
     */
    private String detailType;
    private String orderNo;
    /**
     * Each model pairs a request (orderNo, userNo, toMap) with a response that parseResponseParams
     * fills from the reply JSON.
     */
    private QryRechangeDetails rechargeDetails;
    private QryWithdrawDetails withdrawDetails;
    private QryTransferDetails transferDetails;
    //--------转账明细----------------------------------------
    private TextView cardNumberText;
    private TextView amountText;
    private TextView productNameText;
    private TextView statusText;
    private TextView paymentTypeText;
    private TextView orderNumberText;
    private TextView createTimeText;
    private TextView messageText;
    //---------订单处理进度---------------------------
    private TextView inProgressText;
    private TextView doneText;
    private ImageView createStatusIcon;
    private TextView orderCreateTimeText;
    private ImageView statusIcon;
    private TextView orderInTimeText;
    private ImageView overStatusIcon;
    private TextView orderOverTimeText;

    //-----------------------充值提现---------------------------------------------------
    private TextView payTypeText;
    private RelativeLayout decLayout;
    private ImageView typeIcon;
    private LinearLayout orderStateLayout;
    /**
     * These hold the last parsed order date, time, state code and state text. Every response
     * branch overwrites them before the shared formatting and status code reads them.
     */
    private String orderDate = null;
    private String orderTime = null;
    private String orderStateNo = null;
    private String orderStateInfo = null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The content view must be set before the findView calls, or every lookup would find
        // nothing.
        setContentView(R.layout.activity_detail_transfer);
        cardNumberText = (TextView) findView(R.id.tv_card_number);
        amountText = (TextView) findView(R.id.tv_amount_of_transaction);
        productNameText = (TextView) findView(R.id.tv_product_name);
        statusText = (TextView) findView(R.id.tv_transfction_status);
        paymentTypeText = (TextView) findView(R.id.tv_payment_type);
        orderNumberText = (TextView) findView(R.id.tv_order_number);
        createTimeText = (TextView) findView(R.id.tv_creat_time);
        inProgressText = (TextView) findView(R.id.tv_in_rechange);
        doneText = (TextView) findView(R.id.tv_over_rechange);
        orderCreateTimeText = (TextView) findView(R.id.tv_order_creat_time);
        orderInTimeText = (TextView) findView(R.id.tv_order_in_time);
        orderOverTimeText = (TextView) findView(R.id.tv_order_over_time);
        createStatusIcon = (ImageView) findView(R.id.iv_staus_creat);
        statusIcon = (ImageView) findView(R.id.iv_status);
        overStatusIcon = (ImageView) findView(R.id.iv_status_over);
        payTypeText = (TextView) findView(R.id.tv_pay_type);
        decLayout = (RelativeLayout) findView(R.id.rl_dec);
        typeIcon = (ImageView) findView(R.id.iv_type);
        orderStateLayout = (LinearLayout) findView(R.id.lly_order_state);
        messageText = (TextView) findView(R.id.tv_message);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.title_bill_details);
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // Every branch below reads these extras. A null DetailType makes the String switch throw a
        // NullPointerException.
        detailType = extras.getString("DetailType");
        orderNo = extras.getString("orderNo");
        // A type that matches no case sends no request, but the dialog is still shown below and
        // stays up, since no response will arrive to dismiss it.
        switch (detailType) {
            case "QryRechargeList":
                rechargeDetails = new QryRechangeDetails();
                rechargeDetails.request.orderNo = orderNo;
                rechargeDetails.request.userNo = extras.getString("userNo");
                // The request map goes out under the recharge path. The reply then comes back to
                // onResponse with the identifier "QryRechangeDetails".
                sendRequest(ApiPaths.QRY_RECHARGE_DETAILS, rechargeDetails.request.toMap(), this);
                break;
            case "QryWithdrawList":
                withdrawDetails = new QryWithdrawDetails();
                withdrawDetails.request.orderNo = orderNo;
                withdrawDetails.request.userNo = extras.getString("userNo");
                sendRequest(ApiPaths.QRY_WITHDRAW_DETAILS, withdrawDetails.request.toMap(), this);
                break;
            case "QryTransferList":
                // decLayout is bound in initData, so this relies on initData having run before
                // initListeners.
                decLayout.setVisibility(View.VISIBLE);
                transferDetails = new QryTransferDetails();
                transferDetails.request.orderNo = orderNo;
                transferDetails.request.userNo = extras.getString("userNo");
                sendRequest(ApiPaths.QRY_TRANSFER_DETAILS, transferDetails.request.toMap(), this);
                break;
        }
        // The dialog is shown after the request is queued. onResponse dismisses it on every path,
        // and onErrorResponse dismisses it as well.
        dialog.show();
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onResponse(String identifier, JSONObject response, String method) {
        // The shared return code is checked first. If ResponseChecker reports that it handled the
        // code itself (returns true), the dialog is closed and nothing is parsed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon
                .getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        // The identifier picks the branch. Each branch parses into the model created in
        // initListeners, so a reply must match the request that was sent.
        switch (identifier) {
            case "QryTransferDetails"://转账订单
                // "MCA00000" is the success code. Any other code only shows the server message in
                // a toast, and the dialog is then dismissed at the end of the method.
                if (TextUtils
                        .equals(MR_ApplicationController.responseCommon.getReturnCode(),
                                "MCA00000")) {
                    transferDetails.response.parseResponseParams(response);
                    orderDate = transferDetails.response.orderDate;
                    orderTime = transferDetails.response.orderTime;
                    orderStateNo = transferDetails.response.orderStateNo;
                    // For transfers the status text comes from the "orderStateInfo" extra passed
                    // by the caller, not from the response.
                    orderStateInfo = extras.getString("orderStateInfo");
                    typeIcon.setImageResource(R.mipmap.transfer_fee);
                    // orderDec gives the direction. "0" is an outgoing transfer shown with a minus
                    // amount; "1" is incoming, hides the progress layout and shows a plus amount.
                    // Any other value leaves the counterparty and amount rows unset.
                    switch (transferDetails.response.orderDec) {
                        case "0":
                            cardNumberText.setText("转账到：" + transferDetails.response.oppositeName + "(" + maskCardNumber(transferDetails.response.oppositeId) + ")");
                            amountText.setText("-¥" + AmountFormatter.format(transferDetails.response.payAmt, 2));
                            break;
                        case "1":
                            orderStateLayout.setVisibility(View.GONE);
                            cardNumberText.setText("转账来自：" + transferDetails.response.oppositeName + "(" + maskCardNumber(transferDetails.response.oppositeId) + ")");
                            amountText.setText("+¥" + AmountFormatter.format(transferDetails.response.payAmt, 2));
                            break;
                    }
                    statusText.setText(orderStateInfo);
                    payTypeText.setText("转账");
                    // transTyp "0" shows the cash account. Every other value, null included, shows
                    // the bank card quick-pay label.
                    if (TextUtils.equals(transferDetails.response.transTyp, "0")) {
                        paymentTypeText.setText("现金账户");
                    } else {
                        paymentTypeText.setText("银行卡快捷");
                    }
                    orderNumberText.setText(orderNo);
                    createTimeText.setText(formatFullTime(orderDate, orderTime));
                    messageText.setText(transferDetails.response.orderDesc);
                    // The created step is lit blue with a short time only when orderDate is
                    // present; otherwise its time is blanked and its icon is grey.
                    if (StringUtils.isEmpty(orderDate)) {
                        orderCreateTimeText.setText("");
                        createStatusIcon.setBackgroundResource(R.drawable.shape_oval_gray);
                    } else {
                        orderCreateTimeText.setText(formatShortTime(orderDate, orderTime));
                        createStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                    }

                    // Most states light both later steps using the order's creation time. BB is
                    // the exception: it lights only the middle step and puts the state text in the
                    // progress label.
                    switch (orderStateNo) {
                        case "S1":
                            updateStatus("转账中", "转账成功", orderDate, orderTime, true, true);
                            break;
                        case "RP":
                            updateStatus("转账中", orderStateInfo, orderDate, orderTime, true, true);
                            break;
                        case "RF":
                            updateStatus("转账中", orderStateInfo, orderDate, orderTime, true, true);
                            break;
                        case "BB":
                            updateStatus(orderStateInfo, "转账成功", orderDate, orderTime, true, false);
                            break;
                        case "BF":
                            updateStatus("转账中", orderStateInfo, orderDate, orderTime, true, true);
                            break;
                        case "W5":
                            updateStatus("转账中", orderStateInfo, orderDate, orderTime, true, true);
                            break;
                        default:
                            // With no state text, "转账失败" is written both to the status row and to
                            // the done step. For example, state "XX" with empty info shows the
                            // failed text on both.
                            if (TextUtils.isEmpty(orderStateInfo)) {
                                statusText.setText("转账失败");
                                updateStatus("转账中", "转账失败", orderDate, orderTime, true, true);
                            } else {
                                updateStatus("转账中", orderStateInfo, orderDate, orderTime, true, true);
                            }
                            break;
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "QryWithdrawDetails"://提现
                if (TextUtils
                        .equals(MR_ApplicationController.responseCommon.getReturnCode(),
                                "MCA00000")) {
                    withdrawDetails.response.parseResponseParams(response);
                    orderDate = withdrawDetails.response.orderDate;
                    orderTime = withdrawDetails.response.orderTime;
                    orderStateNo = withdrawDetails.response.orderStateNo;
                    // Unlike transfers, withdrawals take their status text from the response.
                    orderStateInfo = withdrawDetails.response.orderStateInfo;
                    amountText.setText("¥" + AmountFormatter.format(withdrawDetails.response.payAmt, 2));
                    cardNumberText.setText(withdrawDetails.response.bnkName);
                    paymentTypeText.setText("现金余额");
                    statusText.setText(orderStateInfo);
                    orderNumberText.setText(orderNo);
                    createTimeText.setText(formatFullTime(orderDate, orderTime));
                    payTypeText.setText("提现");
                    if (StringUtils.isEmpty(orderDate)) {
                        orderCreateTimeText.setText("");
                        createStatusIcon.setBackgroundResource(R.drawable.shape_oval_gray);
                    } else {
                        orderCreateTimeText.setText(formatShortTime(orderDate, orderTime));
                        createStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                    }
                    // The bank icon URL is the configured base plus the lower-cased bnkNo plus
                    // ".png", for example base + "abc.png" for bnkNo "ABC". The withdrawal mipmap
                    // is passed as both fallback images, and a null bnkNo throws at toLowerCase.
                    ImageLoader.loadImage(context, Config.getBankIconUrl() + withdrawDetails.response.bnkNo.toLowerCase() + ".png",
                            typeIcon, R.mipmap.bill_account_withdrawals, R.mipmap.bill_account_withdrawals);
                    // S1, S2, R8 and R9 light both later steps with the state text as the done
                    // label. W3, W4, F2 and every other code light only the middle step and show
                    // "提现成功" as the done label.
                    switch (orderStateNo) {
                        case "S1":
                            updateStatus("提现中", orderStateInfo, orderDate, orderTime, true, true);
                            break;
                        case "S2":
                            updateStatus("提现中", orderStateInfo, orderDate, orderTime, true, true);
                            break;
                        case "R8":
                            updateStatus("提现中", orderStateInfo, orderDate, orderTime, true, true);
                            break;
                        case "R9":
                            updateStatus("提现中", orderStateInfo, orderDate, orderTime, true, true);
                            break;
                        case "W3":
                        case "W4":
                            updateStatus(orderStateInfo, "提现成功", orderDate, orderTime, true, false);
                            break;
                        case "F2":
                        default:
                            updateStatus(orderStateInfo, "提现成功", orderDate, orderTime, true, false);
                            break;
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "QryRechangeDetails":
                if (TextUtils
                        .equals(MR_ApplicationController.responseCommon.getReturnCode(),
                                "MCA00000")) {
                    rechargeDetails.response.parseResponseParams(response);
                    // The whole progress layout is hidden for recharges, but the step views below
                    // are still filled.
                    orderStateLayout.setVisibility(View.GONE);
                    orderDate = rechargeDetails.response.orderDate;
                    orderTime = rechargeDetails.response.orderTime;
                    orderStateNo = rechargeDetails.response.orderStateNo;
                    orderStateInfo = rechargeDetails.response.orderStateInfo;
                    // The two leading spaces are part of the displayed text, before the masked
                    // usrId.
                    cardNumberText.setText("  " + maskCardNumber(rechargeDetails.response.usrId));
                    payTypeText.setText("充值");
                    statusText.setText(orderStateInfo);
                    amountText.setText("¥" + AmountFormatter.format(rechargeDetails.response.payAmt, 2));
                    // The payment row reads as bank name plus the last card digits in brackets,
                    // for example "Bank(1234)".
                    paymentTypeText.setText(rechargeDetails.response.bnkName + "(" + rechargeDetails.response.crdNoLast + ")");
                    orderNumberText.setText(orderNo);
                    createTimeText.setText(formatFullTime(orderDate, orderTime));
                    if (StringUtils.isEmpty(rechargeDetails.response.orderDate)) {
                        orderCreateTimeText.setText("");
                        createStatusIcon.setBackgroundResource(R.drawable.shape_oval_gray);
                    } else {
                        orderCreateTimeText.setText(formatShortTime(orderDate, orderTime));
                        createStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                    }
                    ImageLoader.loadImage(context, Config.getBankIconUrl() + rechargeDetails.response.bnkNo.toLowerCase() + ".png",
                            typeIcon, R.mipmap.bill_account_found, R.mipmap.bill_account_found);
                    // The middle step depends on the send date, not the order state. It stays grey
                    // with an empty time until sendDate is present.
                    if (StringUtils.isEmpty(rechargeDetails.response.sendDate)) {
                        orderInTimeText.setText("");
                        statusIcon.setBackgroundResource(R.drawable.shape_oval_gray);
                    } else {
                        orderInTimeText.setText(formatShortTime(rechargeDetails.response.sendDate, rechargeDetails.response.sendTime));
                        statusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                        inProgressText.setTextColor(getResources().getColor(R.color.btn_txt_color));
                    }
                    // S1, R2, E1, F1 and C1 are handled the same way. The state text goes to the
                    // done step, whose time is the post date and time, or the order creation time
                    // when postDate is empty.
                    switch (orderStateNo) {
                        case "S1":
                            inProgressText.setText("充值中");
                            doneText.setText(orderStateInfo);
                            if (StringUtils.isEmpty(rechargeDetails.response.postDate)) {
                                orderOverTimeText.setText(formatShortTime(orderDate, orderTime));
                            } else {
                                orderOverTimeText.setText(formatShortTime(rechargeDetails.response.postDate, rechargeDetails.response.postTime));
                            }
                            overStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                            doneText.setTextColor(getResources().getColor(R.color.btn_txt_color));
                            break;
                        case "R2":
                            inProgressText.setText("充值中");
                            doneText.setText(orderStateInfo);
                            if (StringUtils.isEmpty(rechargeDetails.response.postDate)) {
                                orderOverTimeText.setText(formatShortTime(orderDate, orderTime));
                            } else {
                                orderOverTimeText.setText(formatShortTime(rechargeDetails.response.postDate, rechargeDetails.response.postTime));
                            }
                            overStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                            doneText.setTextColor(getResources().getColor(R.color.btn_txt_color));
                            break;
                        case "E1":
                            inProgressText.setText("充值中");
                            doneText.setText(orderStateInfo);
                            if (StringUtils.isEmpty(rechargeDetails.response.postDate)) {
                                orderOverTimeText.setText(formatShortTime(orderDate, orderTime));
                            } else {
                                orderOverTimeText.setText(formatShortTime(rechargeDetails.response.postDate, rechargeDetails.response.postTime));
                            }
                            overStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                            doneText.setTextColor(getResources().getColor(R.color.btn_txt_color));
                            break;
                        case "F1":
                            inProgressText.setText("充值中");
                            doneText.setText(orderStateInfo);
                            if (StringUtils.isEmpty(rechargeDetails.response.postDate)) {
                                orderOverTimeText.setText(formatShortTime(orderDate, orderTime));
                            } else {
                                orderOverTimeText.setText(formatShortTime(rechargeDetails.response.postDate, rechargeDetails.response.postTime));
                            }
                            overStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                            doneText.setTextColor(getResources().getColor(R.color.btn_txt_color));
                            break;
                        case "C1":
                            inProgressText.setText("充值中");
                            doneText.setText(orderStateInfo);
                            if (StringUtils.isEmpty(rechargeDetails.response.postDate)) {
                                orderOverTimeText.setText(formatShortTime(orderDate, orderTime));
                            } else {
                                orderOverTimeText.setText(formatShortTime(rechargeDetails.response.postDate, rechargeDetails.response.postTime));
                            }
                            overStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                            doneText.setTextColor(getResources().getColor(R.color.btn_txt_color));
                            break;
                        // Any other state shows the processing label with "充值成功", lights the done
                        // icon and clears the done time.
                        default:
                            //充值成功
                            inProgressText.setText("处理中");
                            doneText.setText("充值成功");
                            orderOverTimeText.setText("");
                            overStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
                            doneText.setTextColor(getResources().getColor(R.color.btn_txt_color));
                            break;
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // This is reached for every identifier, matched or not, after the success or toast
        // handling.
        dialog.dismiss();
    }

    /**
     * progressInfo and doneInfo are always written. status1 lights the middle step and status2 the
     * final step; both are stamped with the same date and time, which every caller passes as the
     * order's creation date and time. A flag set to false leaves that step's time, icon and colour
     * as they were.
     */
    private void updateStatus(String progressInfo, String doneInfo, String date, String time, boolean status1, boolean status2) {
        inProgressText.setText(progressInfo);
        doneText.setText(doneInfo);
        if (status1) {
            // formatShortTime needs date plus time to be at least 12 characters, so an empty
            // orderDate would throw here.
            orderInTimeText.setText(formatShortTime(date, time));
            statusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
            inProgressText.setTextColor(getResources().getColor(R.color.btn_txt_color));
        }
        if (status2) {
            orderOverTimeText.setText(formatShortTime(date, time));
            overStatusIcon.setBackgroundResource(R.drawable.shape_oval_blue);
            doneText.setTextColor(getResources().getColor(R.color.btn_txt_color));
        }
    }

    @Override
    public void onErrorResponse(String identifier, MR_VolleyError error, String method) {
        // On a network error the dialog is closed and nothing else happens: no message is shown
        // and the fields keep their layout values.
        dialog.dismiss();
    }

    /**
     * 20161105132609---to  2016-11-05 13:26:09
     */
    public String formatFullTime(String d, String string) {
        // The date and time are joined and split by fixed index: 0-3 year, 4-5 month, 6-7 day, 8-9
        // hour, 10-11 minute and 12-13 second. Fewer than 14 characters throws
        // ArrayIndexOutOfBoundsException, and characters after index 13 are ignored. A null
        // argument is joined as the text "null".
        String orderDate = d + string;
        StringBuffer sb = new StringBuffer();
        char[] charArray = orderDate.toCharArray();
        for (int i = 0; i < 4; i++) {
            sb.append(charArray[i]);
        }
        sb.append("-");
        for (int i = 4; i < 6; i++) {
            sb.append(charArray[i]);
        }
        sb.append("-");
        for (int i = 6; i < 8; i++) {
            sb.append(charArray[i]);
        }
        sb.append(" ");
        for (int i = 8; i < 10; i++) {
            sb.append(charArray[i]);
        }
        sb.append(":");
        for (int i = 10; i < 12; i++) {
            sb.append(charArray[i]);
        }
        sb.append(":");
        for (int i = 12; i < 14; i++) {
            sb.append(charArray[i]);
        }
        return sb.toString();
    }

    /**
     * 20161105132609----to---11-05 13:26
     */
    public String formatShortTime(String orderDate, String orderTime) {
        // Uses indices 4 to 11 of the joined string, so the year and seconds are dropped. It needs
        // at least 12 characters or it throws ArrayIndexOutOfBoundsException.
        String d = orderDate + orderTime;
        StringBuffer sb = new StringBuffer();
        char[] charArray = d.toCharArray();
        for (int i = 4; i < 6; i++) {
            sb.append(charArray[i]);
        }
        sb.append("-");
        for (int i = 6; i < 8; i++) {
            sb.append(charArray[i]);
        }
        sb.append(" ");
        for (int i = 8; i < 10; i++) {
            sb.append(charArray[i]);
        }
        sb.append(":");
        for (int i = 10; i < 12; i++) {
            sb.append(charArray[i]);
        }
        return sb.toString();
    }


    /**
     * Keeps the first three and last three characters. Input shorter than three characters throws
     * in the first loop, and a null value throws a NullPointerException.
     */
    public String maskCardNumber(String cardNumber) {
        char[] arr = cardNumber.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 3; i++) {
            sb.append(arr[i]);
        }
        // The loop starts at index 2, so it writes arr.length - 5 stars, and none when the length
        // is 5 or less. For a 10-character value it writes 5 stars between the kept ends.
        for (int i = 2; i < arr.length - 3; i++) {
            sb.append("*");
        }
        for (int i = arr.length - 3; i < arr.length; i++) {
             sb.append(arr[i]);
        }
        return sb.toString();
    }


}
