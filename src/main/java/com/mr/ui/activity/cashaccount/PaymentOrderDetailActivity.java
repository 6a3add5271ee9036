/*
 * Shows one income or expense record, using values passed in extras and, for types 01 to 05, one
 * detail query chosen by the record type. initData binds the views. initListeners reads orderNo,
 * userNo, txTyp, curBal and dcFlg, sets the type, direction and sign, and sends one of four
 * queries. onResponse parses the reply into the matching model and calls showDetails, which writes
 * the amount, time and payment method. The sign string is shared state: initListeners sets it and
 * only showDetails reads it. initData must run before initListeners, because initListeners writes
 * into the views that initData binds.
 */
package com.mr.ui.activity.cashaccount;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryConsumeDetails;
import com.mr.model.QryRechangeDetails;
import com.mr.model.QryTransferDetails;
import com.mr.model.QryWithdrawDetails;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.utils.ResponseChecker;
import com.mr.utils.text.StringUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 收支详情
 */
public class PaymentOrderDetailActivity extends CommonBaseActivity implements IRequestListener {
/**
 * Filled from extras in initListeners; orderNo and userNo go into every detail request.
 */
private String txType, orderNo, userNo;
    private TextView orderNumberView, typeView, amountView, payTypeView, createTimeView, noteView, tradingView, balanceView;
    /**
     * sign holds "+", "-" or "" and is put in front of the amount in showDetails; curBal is shown
     * as passed in and is never taken from a response.
     */
    private String curBal,dcFlag,sign;//当前账户余额
    /**
     * Each model is created just before its request is sent and is read again in onResponse, so
     * only the model that matches txType is non-null.
     */
    private QryRechangeDetails rechargeDetails;
    private QryWithdrawDetails withdrawDetails;
    private QryTransferDetails transferDetails;
  private QryConsumeDetails consumeDetails;
private  LinearLayout descLayout;
    @Override
    protected void initData(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_order_detail);
        orderNumberView = (TextView) findView(R.id.tv_stroe_oder_number);
        typeView = (TextView) findView(R.id.tv_type);
        amountView = (TextView) findView(R.id.tv_trading_limit);
        payTypeView = (TextView) findView(R.id.tv_pay_type);
        createTimeView = (TextView) findView(R.id.tv_creat_time);
        noteView = (TextView) findView(R.id.tv_note);
        tradingView = (TextView) findView(R.id.tv_trading);
        balanceView = (TextView) findView(R.id.tv_balance);
        descLayout=(LinearLayout) findView(R.id.lly_des);
    }


    /**
     * 根据类型切换页面详情
     */
    public void showDetails(String requestName) {
        // Called only from onResponse after the matching model's response was parsed, so the model
        // field used by each case is already set.
        switch (requestName) {
            case "QryRechangeDetails":
                amountView.setText(sign+ AmountFormatter.format(rechargeDetails.response.payAmt,2) + "元");
               // rechargeTyp "04" shows the bank name with the card's last digits, so bnkName X
               // and crdNoLast 1234 give "X(1234)"; "05" shows 网银; any other value leaves
               // payTypeView as it was.
               switch (rechargeDetails.response.rechargeTyp){
                   case"04":
                  payTypeView.setText(rechargeDetails.response.bnkName + "(" + rechargeDetails.response.crdNoLast + ")");
                       break;
                   case "05":
                       payTypeView.setText("网银");
                       break;
               }
              createTimeView.setText(formatDateTime(rechargeDetails.response.orderDate,rechargeDetails.response.orderTime));
                break;
            case "QryWithdrawDetails":
                amountView.setText(sign+ AmountFormatter.format(withdrawDetails.response.payAmt,2) + "元");
                createTimeView.setText(formatDateTime(withdrawDetails.response.orderDate,withdrawDetails.response.orderTime));
                payTypeView.setText("现金余额");
                break;


            case "QryTransferDetails":
                amountView.setText(sign+ AmountFormatter.format(transferDetails.response.payAmt,2) + "元");
                createTimeView.setText(formatDateTime(transferDetails.response.orderDate, transferDetails.response.orderTime));
                // Concatenating with "" turns a null orderDesc into the text "null" instead of
                // throwing.
                noteView.setText(""+transferDetails.response.orderDesc);
                // A transTyp other than "0" or "1" leaves the payment method unchanged.
                switch (transferDetails.response.transTyp){
                    case "0":
                        payTypeView.setText("现金余额");
                        break;
                    case "1":
                        payTypeView.setText("银行卡快捷");
                        break;
                }
                break;

            case "QryConsumeDetails":
                amountView.setText(sign+ AmountFormatter.format(consumeDetails.response.payAmt,2) + "元");
                createTimeView.setText(formatDateTime(consumeDetails.response.orderDate,consumeDetails.response.orderTime));
// Consumption and refund records both use the consume query; txType decides whether payCapMod is
// decoded or the fixed cash-balance text is shown.
if(TextUtils.equals(txType,"03")){//退款
    showPayCapMode(consumeDetails.response.payCapMod);
}else{//消费
                payTypeView.setText("现金余额");
}

                break;
        }
    }

    private void showPayCapMode(String payCapMod) {
        // Maps one-character payCapMod codes to labels; unknown codes leave the view unchanged,
        // and a null code throws NullPointerException, as any String switch does.
        switch (payCapMod){
            //1现金余额
            case "1":
                payTypeView.setText("现金余额");
                break;
            //2快捷支付
            case "2":
                payTypeView.setText("快捷支付");
                break;
            case "3":
                payTypeView.setText("网银支付");
                break;
            case "7":
                payTypeView.setText("网关支付");
                break;
            //  9信用卡快捷
            case "9":
                payTypeView.setText("信用卡快捷支付");
                break;
            // A借记卡快捷
            case "A":
                payTypeView.setText("借记卡快捷支付");
                break;
            case "O":
                payTypeView.setText("OK卡支付");
                break;
            case "W":
                payTypeView.setText("喔噻支付");
                break;
        }
    }

    /**
     * 格式化收支详情创建时间
     */
    public String formatDateTime(String orderDate, String orderTime) {
        // Returned when either part is empty, so the view is cleared rather than showing part of a
        // timestamp.
        String createOrderDate = "";
        if (StringUtils.isEmpty(orderDate) || StringUtils.isEmpty(orderTime)) {
            return createOrderDate;
        }
        StringBuffer s1 = new StringBuffer();
        // Expects orderDate as eight characters yyyyMMdd and orderTime as six characters HHmmss.
        // Slices [0,4), [4,6), [6,8) become year-month-day and [0,2), [2,4), [4,6) become
        // hour:minute:second. Shorter strings throw StringIndexOutOfBoundsException, and extra
        // trailing characters are ignored.
        s1.append(orderDate.substring(0, 4)).append("-").append(orderDate.substring(4, 6)).append("-").append(orderDate.substring(6, 8));
        s1.append(" ").append(orderTime.substring(0, 2)).append(":").append(orderTime.substring(2, 4)).append(":").append(orderTime.substring(4, 6));
        createOrderDate = s1.toString();
        return createOrderDate;

    }

    @Override
    protected void initViews() {
        initBackButton();
        setTitleText("收支详情");
    }

    @Override
    protected void initListeners() {
        // Reads the keys that the starting screen put into extras; any key that is missing comes
        // back as null.
        orderNo = extras.getString("orderNo");
        userNo = extras.getString("userNo");
        txType = extras.getString("txTyp");
        curBal = extras.getString("curBal");
        dcFlag = extras.getString("dcFlg");
        orderNumberView.setText(orderNo);
        sign = "";
        // A null txTyp throws NullPointerException here; a value outside 01 to 05 sends no
        // request, so only the order number and balance are filled.
        switch (txType) {
            case "01":
                typeView.setText("充值");
                tradingView.setText("收入");
                sign = "+";
                requestRechargeDetails();
                break;
            case "02":
                typeView.setText("消费");
                tradingView.setText("支出");
                sign = "-";
                queryConsumeDetails();
                break;
            case "03":
                typeView.setText("退款");
                tradingView.setText("收入");
                // For refunds the amount and time are first shown from the entry's crAmt, sysDt
                // and sysTm, without a sign. If the consume query succeeds, showDetails overwrites
                // both with "+" and the query's own values.
                amountView.setText(AmountFormatter.format(extras.getString("crAmt"),2) + "元");
                createTimeView.setText(formatDateTime(extras.getString("sysDt"), extras.getString("sysTm")));
                queryConsumeDetails();
                sign = "+";
                break;
            case "04":
                typeView.setText("提现");
                tradingView.setText("支出");
                requestWithdrawDetails();
                sign = "-";
                break;
            case "05":
                typeView.setText("转账");
                descLayout.setVisibility(View.VISIBLE);
                // A dcFlg other than D or C leaves the direction text unset and the sign empty.
                switch (dcFlag){
                    case "D":
                        tradingView.setText("转出");
                        sign="-";
                        break;
                    case "C":
                        tradingView.setText("转入");
                        sign="+";
                        break;
                }
                requestTransferDetails();
                break;
        }
        // Runs for every type, including unknown ones, so the balance always shows.
        balanceView.setText(AmountFormatter.format(curBal,2) + "元");
    }

    /**
     * 充值详情
     */

    public void requestRechargeDetails() {
        // The dialog stays up until onResponse or onErrorResponse dismisses it.
        dialog.show();
        rechargeDetails = new QryRechangeDetails();
        rechargeDetails.request.orderNo = orderNo;
        rechargeDetails.request.userNo = userNo;
        sendRequest(ApiPaths.QRY_RECHARGE_DETAILS, rechargeDetails.request.toMap(), this);

    }

    /**
     * 提现详情
     */

    public void requestWithdrawDetails() {
        dialog.show();
        withdrawDetails = new QryWithdrawDetails();
        withdrawDetails.request.orderNo = orderNo;
        withdrawDetails.request.userNo = userNo;
        sendRequest(ApiPaths.QRY_WITHDRAW_DETAILS, withdrawDetails.request.toMap(), this);
    }

    /**
     * 转账详情
     */

    public void requestTransferDetails() {
        dialog.show();
        transferDetails = new QryTransferDetails();
        transferDetails.request.orderNo = orderNo;
        transferDetails.request.userNo = userNo;
        sendRequest(ApiPaths.QRY_TRANSFER_DETAILS, transferDetails.request.toMap(), this);
    }
    /**
     * 消费退款详情
     */
public void queryConsumeDetails(){
    dialog.show();
    consumeDetails=new QryConsumeDetails();
    consumeDetails.request.orderNo=orderNo;
    consumeDetails.request.userNo=userNo;
    sendRequest(ApiPaths.QRY_CONSUME_DETAILS,consumeDetails.request.toMap(),this);
}
    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onResponse(String requestName, JSONObject result, String extra) {
        // When ResponseChecker handles the return code itself, the dialog is closed and no model
        // is parsed.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        switch (requestName) {
            case "QryRechangeDetails":
                // Only MCA00000 counts as success; any other code shows the server message and
                // leaves the views as initListeners set them.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    rechargeDetails.response.parseResponseParams(result);
                    showDetails(requestName);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
            case "QryWithdrawDetails":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    withdrawDetails.response.parseResponseParams(result);
                    showDetails(requestName);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;


            case "QryTransferDetails":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    transferDetails.response.parseResponseParams(result);
                    showDetails(requestName);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

            case "QryConsumeDetails":
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    consumeDetails.response.parseResponseParams(result);
                    showDetails(requestName);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;
        }
        // Reached for every request name, including unmatched ones, so the dialog is closed after
        // any reply.
        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String requestName, MR_VolleyError error, String extra) {
dialog.dismiss();
    }
}
