/*
 * Shows one life-payment bill passed in through extras and lets the user pay it. initViews reads
 * the bill fields and stores serviceFee from MoneyUtils.subtract on afbPayAmt and payAmt.
 * initListeners fills the text views and decides whether the payment-way choice is shown, and
 * initExtras wires the two payment-way rows and the pay button. The pay button builds a
 * CardPaymentView whose confirm callback submits the order; onResponse then hands the returned
 * order number back to that same view to request the payment. paymentView and payAmount are shared
 * state: createPaymentView sets them, and the order request and its response read them later.
 */
package com.mr.ui.activity.lifepayment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.PayLifeOrder;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.view.pay.CardPaymentView;
import com.mr.ui.view.pay.PayDialogListener;
import com.mr.ui.view.popup.listener.PopupListener;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 生活缴费账单详细界面
 */
public class PaymentBillDetail extends CommonBaseActivity implements IRequestListener, PayDialogListener, PopupListener {
    private LinearLayout prePaymentCardLayout;
    private LinearLayout balanceCardLayout;
    private LinearLayout penaltyLayout;
    private LinearLayout paymentWayLayout;

    private Button payButton;

    private TextView dateText;
    private TextView billText;
    private TextView instNmText;
    private TextView billKeyText;
    private TextView penaltyText;
    private TextView prePaymentCardText;
    private TextView balanceCardText;
    private TextView serviceFeeText;

    private ImageView prePaymentChoose;
    private ImageView balanceChoose;

    /**
     * Recreated by each requestPayOrder call; onResponse parses the reply into this same object,
     * so a reply is always read against the most recent request.
     */
    private PayLifeOrder payLifeOrder;
    private String billType;
    private String billTypeName;
    private String billDate;
    private String billKey;
    /**
     * Bill amount as a string of hundredths (formatAmount divides it by 100); the balance option
     * and the vip route pay this amount.
     */
    private String payAmt;
    /**
     * Amount charged on the pre-payment card route; it and payAmt are the two inputs to
     * serviceFee.
     */
    private String afbPayAmt;
    /**
     * Amount actually submitted with the order and passed to requestPayment, chosen in
     * createPaymentView as either payAmt or afbPayAmt.
     */
    private String payAmount;
    private String instNm;
    private String penalty;
    private String instCd;
    private String contractNo;
    private String vipLevel;
    private String serviceFee;

    /**
     * The two payment ways exclude each other: each row click sets one flag true and the other
     * false. Both start false, so before any row click neither is set.
     */
    private boolean balanceSelected;
    private boolean prePaymentSelected;
    private CardPaymentView paymentView;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The layout must be set before the findView lookups below, because they search the
        // inflated view tree.
        setContentView(R.layout.activity_payment_bill_detail);

        prePaymentCardLayout = (LinearLayout) findView(R.id.lly_prePaymentCard);
        balanceCardLayout = (LinearLayout) findView(R.id.lly_balanceCard);
        penaltyLayout = (LinearLayout) findView(R.id.lly_penalty);
        paymentWayLayout = (LinearLayout) findView(R.id.lly_paymentWay);

        payButton = (Button) findView(R.id.btn_immed_pay);

        dateText = (TextView) findView(R.id.tv_date);
        billText = (TextView) findView(R.id.tv_bill);
        instNmText = (TextView) findView(R.id.tv_instNm);
        billKeyText = (TextView) findView(R.id.tv_billKey);
        penaltyText = (TextView) findView(R.id.tv_penalty);
        prePaymentCardText = (TextView) findView(R.id.tv_prePaymentCard);
        balanceCardText = (TextView) findView(R.id.tv_balanceCard);
        prePaymentChoose = (ImageView) findView(R.id.iv_prePaymentCardChoose);
        balanceChoose = (ImageView) findView(R.id.iv_balanceCardChoose);
        serviceFeeText = (TextView) findView(R.id.tv_service_fee);
    }

    @Override
    protected void initViews() {
        // Every bill field comes from the extras bundle filled by the bill list screen. billType
        // must be non-null, because a switch on a null String throws NullPointerException.
        billType = extras.getString("type");
        billDate = extras.getString("billDate");
        billKey = extras.getString("billKey");
        payAmt = extras.getString("payAmt");
        instNm = extras.getString("instNm");
        penalty = extras.getString("penalty");
        instCd = extras.getString("instCd");
        contractNo = extras.getString("contractNo");
        afbPayAmt = extras.getString("afbPayAmt");
        serviceFee = MoneyUtils.subtract(afbPayAmt, payAmt);
        vipLevel = extras.getString("vipLevel");

        // billTypeName is the label later passed to the payment view; an unknown type leaves it
        // null and keeps the default title.
        switch (billType) {
            case "water":
                setTitleRes(R.string.pay_water);
                billTypeName = "水费缴费";
                break;

            case "electricity":
                setTitleRes(R.string.pay_electricity);
                billTypeName = "电费缴费";
                break;

            case "gas":
                setTitleRes(R.string.pay_gas);
                billTypeName = "燃气费缴费";
                break;

            case "rail":
                setTitleRes(R.string.pay_broadband);
                billTypeName = "上海铁通缴费";
                break;

            case "east":
                setTitleRes(R.string.pay_east_tv);
                billTypeName = "东方卫视缴费";
                break;

            case "telecom":
                setTitleRes(R.string.pay_dian_xin);
                billTypeName = "电信分帐号缴费";
                break;
            default:
                break;
        }
        initBackButton();

    }

    @Override
    protected void initListeners() {
        // The penalty is compared as the exact string "0". Any other value, such as "150", shows
        // the penalty notice and hides the payment way and the pay button.
        if (StringUtils.isEqual(penalty, "0")) {
            penaltyLayout.setVisibility(View.GONE);
        } else {
            penaltyLayout.setVisibility(View.VISIBLE);
            penaltyText.setText("需要缴纳" + formatAmount(penalty) + "元的滞纳金");
            paymentWayLayout.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
        }
        // The bill line shows payAmt, without the service fee.
        billText.setText(formatAmount(payAmt));
        // For vipLevel "1" there is no choice of payment way. The button goes straight to
        // createPaymentView, and the vip branch there pays payAmt.
        if (TextUtils.equals(vipLevel, "1")) {
            serviceFeeText.setVisibility(View.GONE);
            paymentWayLayout.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
            payButton.setText("下一步");
        } else {
            // This runs after the penalty check, so the payment way is shown again even when a
            // penalty hid it; the row clicks in initExtras are what make the pay button visible.
            paymentWayLayout.setVisibility(View.VISIBLE);
        }

        // instNm and billKey are shown exactly as received, while the date goes through
        // formatDate.
        dateText.setText(formatDate(billDate));
        instNmText.setText(instNm);
        billKeyText.setText(billKey);
    }

    /**
     * 格式化金额
     */
    @SuppressLint("UseValueOf")
    public String formatAmount(String amount) {
        // Amounts arrive as strings of hundredths: "12345" becomes 123.45 and "5" becomes 0.05. A
        // null string makes the Double constructor throw NullPointerException, and a non-numeric
        // string makes it throw NumberFormatException.
        Double d = ((new Double(amount)) / 100);
        // The pattern keeps at least one integer digit and exactly two decimals, so 0.5 prints as
        // "0.50".
        return new DecimalFormat("######0.00").format(d);
    }

    @Override
    protected void initExtras() {
        prePaymentCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing the pre-payment card shows a total of afbPayAmt, then posts message 0
                // so that the handler shows the service-fee line.
                payButton.setVisibility(View.VISIBLE);
                Resources res = context.getResources();
                prePaymentChoose.setImageDrawable(res.getDrawable(R.mipmap.btn_radio_on));
                balanceChoose.setImageDrawable(res.getDrawable(R.mipmap.btn_radio_off));
                prePaymentSelected = true;
                balanceSelected = false;
                payButton.setText("去支付(总计 ¥" + formatAmount(afbPayAmt) + ")");
                handler.sendEmptyMessage(0);
            }
        });
        balanceCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance option is gated. Without real-name verification, or without a pay
                // password, a PasswordDialog opens with a different mode argument for each case,
                // and the current selection stays unchanged.
                if (!UserUtils.isRealNameVerified()) {
                    extras.putString("fromFlg", "realname");
                    final PasswordDialog dialog = new PasswordDialog(context, R.style.toast_dialog, 0);
                    dialog.show();
                } else if (!UserUtils.isPayPwdSet()) {
                    extras.putString("fromFlg", "realname");
                    final PasswordDialog dialog = new PasswordDialog(context, R.style.toast_dialog, 1);
                    dialog.show();
                } else {
                    payButton.setVisibility(View.VISIBLE);
                    Resources res = context.getResources();
                    balanceChoose.setImageDrawable(res.getDrawable(R.mipmap.btn_radio_on));
                    prePaymentChoose.setImageDrawable(res.getDrawable(R.mipmap.btn_radio_off));
                    prePaymentSelected = false;
                    balanceSelected = true;
                    // The balance total is payAmt alone; the same message 0 then makes the handler
                    // hide the service-fee line.
                    payButton.setText("去支付(总计 ¥" + formatAmount(payAmt) + ")");
                    handler.sendEmptyMessage(0);
                }
            }
        });
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPaymentView();
            }
        });
    }

    /**
     * 根据支付方式创建支付界面并显示
     */
    private void createPaymentView() {
        // Picks the CardPaymentView mode value and the amount. The vip route pays payAmt,
        // pre-payment pays afbPayAmt and balance pays payAmt. Without real-name verification, the
        // vip and pre-payment routes both switch to the same value, 2326.
        if (TextUtils.equals(vipLevel, "1")) {
            if (UserUtils.isRealNameVerified()) {
                paymentView = new CardPaymentView(this, 2320, this, this);
            } else {
                paymentView = new CardPaymentView(this, 2326, this, this);
            }
            payAmount = payAmt;
        } else {
            if (prePaymentSelected) {
                if (UserUtils.isRealNameVerified()) {
                    paymentView = new CardPaymentView(this, 2322, this, this);
                } else {
                    paymentView = new CardPaymentView(this, 2326, this, this);
                }
                payAmount = afbPayAmt;
            } else if (balanceSelected) {
                paymentView = new CardPaymentView(this, 2323, this, this);
                payAmount = payAmt;
            }
        }
        // The view gets its label and amount here; requestPayment later reuses the same payAmount,
        // so the shown and the requested amounts match.
        paymentView.setPayInfo(billTypeName, payAmount);
        paymentView.show();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (balanceSelected || prePaymentSelected) {
                    if (prePaymentSelected) {
                        serviceFeeText.setVisibility(View.VISIBLE);
                        serviceFeeText.setText("(" + "服务费：¥" + formatAmount(serviceFee) + ")");
                    } else {
                        serviceFeeText.setVisibility(View.INVISIBLE);
                    }
                }

            }
        }
    };

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Only closes the progress dialog; no message is shown and the payment view is left as it
        // is.
        dialog.dismiss();
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // A reply is processed only when ResponseChecker.handleReturnCode returns false; the
        // progress dialog is closed on both branches.
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            switch (serviceType) {
                case "PayLifeOrder":
                    // Only return code MCA00000 parses the order. ordNo and creDt from the parsed
                    // order, together with payAmount, go to the open payment view.
                    if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                        payLifeOrder.response.parseResponseParams(response);
                        paymentView.requestPayment(payLifeOrder.response.ordNo, payLifeOrder.response.creDt, payAmount);
                    } else {
                        ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    }
                    break;
                default:
                    break;
            }
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 32 and 33 both report how a card number was obtained, either "scan" with
        // cardNum or "input". 32 goes to setCardNumber and 33 to setBindCardNumber. 59 is passed
        // on to this screen's caller and closes it, and the list screen handles 59 the same way.
        if (resultCode == 32) {
            String getType = data.getStringExtra("getType");
            switch (getType) {
                case "scan":
                    String cardNum = data.getStringExtra("cardNum");
                    paymentView.setCardNumber(false, cardNum);
                    break;
                case "input":
                    paymentView.setCardNumber(true, "");
                    break;
                default:
                    break;
            }
        } else if (resultCode == 33) {
            String getType = data.getStringExtra("getType");
            switch (getType) {
                case "scan":
                    String cardNum = data.getStringExtra("cardNum");
                    paymentView.setBindCardNumber(false, cardNum);
                    break;
                case "input":
                    paymentView.setBindCardNumber(true, "");
                    break;

                default:
                    break;
            }
        } else if (resultCode == 59) {
            setResult(59);
            finish();
        }
    }

    /**
     * 按缴费类型提交缴费订单
     */
    private void requestPayOrderByBillType() {
        // Maps billType to the payKind code sent to the server, using the same codes as the list
        // screen's queryBills (rail "05", east "04"). An unknown type sends no order.
        switch (billType) {
            case "water":
                requestPayOrder("01");
                break;
            case "electricity":
                requestPayOrder("02");
                break;
            case "gas":
                requestPayOrder("03");
                break;
            case "rail":
                requestPayOrder("05");
                break;
            case "east":
                requestPayOrder("04");
                break;
            case "telecom":
                requestPayOrder("06");
                break;
            default:
                break;
        }
    }

    /**
     * 生活缴费订单信息
     */
    public void requestPayOrder(String payKind) {
        // The progress dialog stays up until onResponse or onErrorResponse dismisses it.
        dialog.show();
        payLifeOrder = new PayLifeOrder();
        payLifeOrder.request.payKind = payKind;
        payLifeOrder.request.billDate = billDate;
        payLifeOrder.request.instNm = instNm;
        payLifeOrder.request.instCd = instCd;
        // payAmount is only set in createPaymentView, so the order must be submitted after the
        // payment view has been created. onConfirmPay keeps this order.
        payLifeOrder.request.payAmt = payAmount;
        payLifeOrder.request.billKey = billKey;
        // User fields and pesTyp are read from extras. The list screen's queryBills writes pesTyp
        // into the extras it passes to this screen.
        payLifeOrder.request.usrNo = extras.getString("userNo");
        payLifeOrder.request.cusNm = extras.getString("userName");
        payLifeOrder.request.mblNo = extras.getString("mobileNo");
        payLifeOrder.request.contractNo = contractNo;
        payLifeOrder.request.pesTyp = extras.getString("pesTyp");
        payLifeOrder.request.customerNm = extras.getString("customerNm", "");
        payLifeOrder.request.jrnNo = extras.getString("jrnNo");
        // ordPayTyp is "O" only for the pre-payment card. Balance sends "C", and so do vip users,
        // who never see the choice.
        if (prePaymentSelected) {
            payLifeOrder.request.ordPayTyp = "O";
        } else {
            payLifeOrder.request.ordPayTyp = "C";
        }
        payLifeOrder.request.vipLevel = vipLevel;
        sendRequest(ApiPaths.PAY_LIFE_ORDER, payLifeOrder.request.toMap(), this);
    }

    @Override
    public void onPaySuccess(String returnCode, String message, String ordNo) {
        // Opens the result screen with the current extras; this screen is not finished here.
        ActivityNavigator.start(context, LifePayMentResultActivity.class, "", extras);
    }

    @Override
    public void onConfirmPay() {
        // The user's confirmation in the payment view starts the order request, and the order
        // reply then drives requestPayment on that same view.
        requestPayOrderByBillType();
    }

    @Override
    public void onPopupDismiss() {
        // Re-shows the payment view once a popup is dismissed.
        paymentView.show();
    }

    /**
     * 格式化账单日期
     */
    public String formatDate(String dateStr) {
        // An 8-character string is split 4/2/2 into year, month and day, joined by the Chinese
        // year, month and day characters. A 6-character string gets only year and month, any other
        // length is returned unchanged, and null becomes an empty string.
        if (dateStr == null) {
            dateStr = "";
        } else if (dateStr.length() == 8) {
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(4, 6);
            String day = dateStr.substring(6, 8);
            dateStr = year + "年" + month + "月" + day + "日";
        } else if (dateStr.length() == 6) {
            String year = dateStr.substring(0, 4);
            String month = dateStr.substring(4, 6);
            dateStr = year + "年" + month + "月";
        }
        return dateStr;
    }
}
