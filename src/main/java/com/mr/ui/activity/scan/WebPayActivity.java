/*
 * Shows a payment sheet for an order whose details arrive in the activity's extras. initListeners
 * copies the order fields and four channel flags out of extras. initPayView then turns the flag
 * combination into the integer passed to CardPaymentView, fills in title and amount, makes both
 * close paths finish the activity, and posts a message so the handler shows the sheet. Confirming
 * calls requestPayment with the stored order number, date and amount. On success the same extras
 * bundle, with result fields added, goes to MobileResultActivity, and card numbers returned
 * through onActivityResult are pushed into the current sheet.
 */
package com.mr.ui.activity.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.ui.activity.moblierecharge.MobileResultActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.view.pay.CardPaymentView;
import com.mr.ui.view.pay.PayDialogListener;
import com.mr.ui.view.payment.PaymentDialog;
import com.mr.ui.view.popup.listener.PopupListener;
import com.mr.utils.MoneyUtils;
import com.mr.utils.MaskUtils;
import com.mr.utils.UserUtils;
import com.mr.utils.text.StringUtils;
import com.mr.utils.prefs.SharedPrefs;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

/**
 * OK支付
 *
 */
public class WebPayActivity extends CommonBaseActivity implements PayDialogListener, PopupListener {

    private TextView userInfoView;
    private ImageView headPic;
    private CardPaymentView payView;

    private String title;
    private String amount;

    /**
     * The helpers below compare these flags only against "1", so a missing extra (null) reads the
     * same as "0".
     */
    private String dqpPayFlag;       //个人借记卡支付标志 0 无可用渠道    1 有可用渠道
    private String cqpPayFlag;       //个人信用卡支付标志
    private String okPayFlag;        //余额支付标志
    private String cashPayFlag;
    private String orderNo;          //商户订单号
    private String createDate;       //创建日期

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_pay);

        headPic = findView(R.id.iv_headPic);
        userInfoView = findView(R.id.tv_user_info);
    }

    @Override
    protected void initViews() {
        setTitleText("OK支付");
        initBackButton();
        showAvatar();
        showUserName();
    }

    /**
     * 根据保存的性别显示头像
     */
    private void showAvatar() {
        // The gender code is stored in SharedPrefs under the current user number. An empty value
        // shows the male picture, "1" shows female and "2" male; any other value leaves the
        // layout's image unchanged.
        String sex = (String) SharedPrefs.get(WebPayActivity.this, UserUtils.getUserNo(), "");
        if (TextUtils.isEmpty(sex)) {
            headPic.setImageResource(R.mipmap.img_profilepic_male_color);
        } else {
            switch (sex) {
                case "1":
                    headPic.setImageResource(R.mipmap.img_profilepic_female_color);
                    break;
                case "2":
                    headPic.setImageResource(R.mipmap.img_profilepic_male_color);
                    break;
            }
        }
    }

    /**
     * 初始化信息
     */
    private void showUserName() {
        String name = UserUtils.getUserName();
        // A verified user with an empty name keeps the layout's text, while an unverified user
        // sees the masked mobile number.
        if (UserUtils.isRealNameVerified()) {//判断是否实名认证并显示相应的用户名
            if (!TextUtils.isEmpty(name)) {
                userInfoView.setText(MaskUtils.maskName(name));
            }
        } else {
            userInfoView.setText(StringUtils.maskMobile(UserUtils.getMobileNo()));
        }
    }

    @Override
    protected void initListeners() {
        // The title joins merchant and goods names with "-", and a missing extra is written by
        // string concatenation as "null". These fields must be set before initPayView reads them.
        title = extras.getString("mercNm") + "-" + extras.getString("goodsNm");
        amount = extras.getString("qryOrderInfoToCashtxnAmt");
        dqpPayFlag = extras.getString("qryOrderInfoToCashdqpPayFlg");
        cqpPayFlag = extras.getString("qryOrderInfoToCashcqpPayFlg");
        okPayFlag = extras.getString("qryOrderInfoToCashokPayFlg");
        cashPayFlag = extras.getString("qryOrderInfoToCashcashPayFlg");
        orderNo = extras.getString("qryOrderInfoToCashordNo");
        createDate = extras.getString("qryOrderInfoToCashcreDt");

        initPayView();
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * Message 1 shows whichever payView is current when the queued message is handled, not when it
     * was posted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    payView.show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Example: okPayFlag "1", cashPayFlag "1", cqpPayFlag "0", dqpPayFlag "1" takes the first
     * branch and its second inner case, giving 2321. Card flags are consulted only when
     * cashPayFlag is "1". With the balance flag alone, real-name verification chooses between 2322
     * and 2326.
     */
    private void initPayView() {
        if (isOkPay() && isCashPay()) {
            if (isCqpPay() && isDqpPay()) {
                payView = new CardPaymentView(this, 2320, this, this);
            } else if (!isCqpPay() && isDqpPay()) {
                payView = new CardPaymentView(this, 2321, this, this);
            } else if (isCqpPay() && !isDqpPay()) {
                payView = new CardPaymentView(this, 2327, this, this);
            } else {
                payView = new CardPaymentView(this, 2328, this, this);
            }
        } else if (isOkPay() && !isCashPay()) {
            if (UserUtils.isRealNameVerified()) {
                payView = new CardPaymentView(this, 2322, this, this);
            } else {
                payView = new CardPaymentView(this, 2326, this, this);
            }
        } else if (!isOkPay() && isCashPay()) {
            if (isCqpPay() && isDqpPay()) {
                payView = new CardPaymentView(this, 2323, this, this);
            } else if (!isCqpPay() && isDqpPay()) {
                payView = new CardPaymentView(this, 2324, this, this);
            } else if (isCqpPay() && !isDqpPay()) {
                payView = new CardPaymentView(this, 2329, this, this);
            } else {
                payView = new CardPaymentView(this, 2336, this, this);
            }
        } else {
            // Reached only when neither the balance flag nor the cash flag is "1". Returning here
            // shows no sheet and leaves payView at its previous value, which is null on the first
            // call.
            ToastUtils.show(context, "无可用支付方式");
            return;
        }

        payView.setPayInfo(title, amount);
        // The close view closes the dialog and then finishes; the dialog's own close listener also
        // finishes, so either path ends the activity.
        payView.getDialog().getCloseView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payView.getDialog().close();
                finish();
            }
        });
        payView.getDialog().setOnCloseListener(new PaymentDialog.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });

        if (payView != null) {
            handler.sendEmptyMessage(1);
        }
    }

    private Boolean isOkPay() {
        return TextUtils.equals(okPayFlag, "1");
    }

    private Boolean isCashPay() {
        return TextUtils.equals(cashPayFlag, "1");
    }

    private Boolean isDqpPay() {
        return TextUtils.equals(dqpPayFlag, "1");
    }

    private Boolean isCqpPay() {
        return TextUtils.equals(cqpPayFlag, "1");
    }

    @Override
    public void onConfirmPay() {
        payView.requestPayment(orderNo, createDate, amount);
    }

    /**
     * 跳转支付结果页
     */
    @Override
    public void onPaySuccess(String returnCode, String message, String ordNo) {
        returnPayResult();
    }

    /**
     * 返回支付结果
     */
    private void returnPayResult() {
        // These keys are added to the bundle this activity received, so every incoming key also
        // travels to the result page.
        extras.putString("type", "支付结果");
        extras.putBoolean("payGoal", true);
        extras.putString("ordNo", orderNo);
        // If formatting the amount throws, paymentMoney is simply absent and navigation still
        // happens.
        try {
            extras.putString("paymentMoney", MoneyUtils.formatAmount(amount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityNavigator.start(context, MobileResultActivity.class, "", extras);
        this.finish();
    }

    /**
     * 更改支付方式
     */
    @Override
    public void onPopupDismiss() {
        // Each dismissal builds and shows a new sheet from the stored flags, replacing the payView
        // reference.
        initPayView();
    }

    /**
     * 绑卡请求回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String bankCard;
        String cardNum = null;

        // For result codes 32 and 33, data and its getType extra must be non-null, because
        // switching on a null String throws. "scan" passes the returned cardNum with false,
        // "input" passes an empty string with true, and other types do nothing. Code 32 goes to
        // setCardNumber, 33 to setBindCardNumber, and any other code is ignored.
        if (resultCode == 32) {
            switch (data.getStringExtra("getType")) {
                case "scan":
                    bankCard = "scan";
                    break;
                case "input":
                    bankCard = "input";
                    break;
                default:
                    bankCard = "";
            }

            switch (bankCard) {
                case "scan":
                    cardNum = data.getStringExtra("cardNum");
                    payView.setCardNumber(false, cardNum);
                    break;
                case "input":
                    payView.setCardNumber(true, "");
                    break;
            }
        } else if (resultCode == 33) {
            switch (data.getStringExtra("getType")) {
                case "scan":
                    bankCard = "scan";
                    break;
                case "input":
                    bankCard = "input";
                    break;
                default:
                    bankCard = "";
            }

            switch (bankCard) {
                case "scan":
                    cardNum = data.getStringExtra("cardNum");
                    payView.setBindCardNumber(false, cardNum);
                    break;
                case "input":
                    payView.setBindCardNumber(true, "");
                    break;
            }
        }
    }
}
