/*
 * Collects an amount and a payment method, then pays the receiver named in the extras. The next
 * button converts the entered amount to cents and opens a six-digit password dialog, and the
 * verified password comes back through onPasswordConfirmed. With the cash-balance method the
 * balance transfer is requested at once. With a bank card chosen in the picker, an SMS popup runs
 * first, and its confirmation supplies the code and order details for the bank-card transfer
 * request. A successful response of either kind opens the shared result screen with the amount and
 * a success flag.
 */
package com.mr.ui.activity.receipt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.BnkCrdTransferToAcc;
import com.mr.model.TransferToAcc;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.common.CommonResultActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.bankcard.BankCardSelectListener;
import com.mr.ui.view.popup.GetQuickPaySmsPopwind;
import com.mr.ui.view.popup.callback.QuickPayCallback;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.utils.MoneyUtils;
import com.mr.utils.DisplayUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PwdVerifier;

import org.json.JSONObject;

/**
 * @Description: 收款
 */
public class ReceiptAmountActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener,
        BankCardSelectListener, QuickPayCallback {

    private TextView payeeNameView;
    private EditText amountInput;
    private Button nextButton;//下一步按钮
    private TextView payWayView;//显示支付方式的text
    private LinearLayout payWayInfoLayout;//选择支付方式的布局
    private TextView changeWayView;//更换支付方式
    /**
     * Starts as "account"; any value other than "account" is treated as the bank-card path in
     * onPasswordConfirmed.
     */
    private String payWay;//支付方式，account：账户余额 bank：银行卡
    private BankCardPicker payWayPicker;//支付方式选择框
    private PayPasswordDialog passwordDialog;//支付密码框
    /**
     * Filled in by onPasswordConfirmed before either transfer request is built.
     */
    private String payPassword;//支付密码
    private TransferToAcc accountTransfer;//余额转账
    /**
     * 用户基本信息
     */
    private String payerBalance;//付款人账户余额
    private String receiverName;
    private String receiverId;

    /**
     * Set only from onBankCardSelected with a non-null card. requestBankCardTransfer reads its
     * agreement number, and showQuickPaySms passes it to the SMS popup.
     */
    private EntityBankCardInfo bankCard;
    private GetQuickPaySmsPopwind quickPaySmsPopup;
    /**
     * Set on each valid next-button press and reused by both transfer requests and the
     * result-screen extras, so it holds the last amount submitted.
     */
    private String payAmount;
    private BnkCrdTransferToAcc bankCardTransfer;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receipt_amount);
        payeeNameView = findView(R.id.tv_receiptto);
        amountInput = findView(R.id.et_amout);
        nextButton = findView(R.id.btn_next);
        payWayView = findView(R.id.tv_receiptway);
        changeWayView = findView(R.id.tv_change_receipt_way);
        payWayInfoLayout = findView(R.id.lly_payway_info);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.receipt_title);
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // The screen opens on the cash-balance method; payWayView text and payWay are kept in step
        // here and in onBankCardSelected.
        payWayView.setText("现金余额");
        payWay = "account";
        receiverName = extras.getString("rcvNm");
        receiverId = extras.getString("rcvId");
        payeeNameView.setText("向" + receiverName + "付款");

        String text = "付款，更换";
        // In this five-character label index is 3, so the first three characters get the grey
        // color and the last two the button text color, all at 14sp.
        int index = text.indexOf("更");

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(DisplayUtils.spToPx(context, 14));
        builder.setSpan(textSize, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan partColor = new ForegroundColorSpan(Color.parseColor("#666666"));
        builder.setSpan(partColor, 0, index, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.btn_txt_color));
        builder.setSpan(color, index, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        changeWayView.setText(builder);
        payerBalance = extras.getString("payAccBal");
        // Choices made in the picker come back through onBankCardSelected.
        payWayPicker = new BankCardPicker(ReceiptAmountActivity.this, 2324, this);
        passwordDialog = new PayPasswordDialog(this, R.style.toast_dialog);
    }

    public void showPasswordDialog() {
        passwordDialog.show();
        // 监听密码输入框输入情况
        passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {
            @Override
            public void onPasswordChanged(String password) {
                // Verification starts automatically once six characters are entered; the result
                // arrives in onPasswordConfirmed.
                if (password.length() == 6) {
                    passwordDialog.dismiss();
                    // 校验支付密码
                    PwdVerifier pwdVerifier = new PwdVerifier(ReceiptAmountActivity.this, context, className, dialog);
                    pwdVerifier.verify(passwordDialog.passwordView.getDalreLiaEdit());
                }
            }
        });
    }

    @Override
    protected void initExtras() {
        // Relies on initData having already looked up nextButton, payWayInfoLayout and
        // amountInput.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the amount text is converted to cents with
                // MoneyUtils before the password dialog opens.
                if (TextUtils.isEmpty(amountInput.getText().toString().trim())) {
                    ToastUtils.show(context, "请输入转账金额!");
                } else if (TextUtils.isEmpty(payWayView.getText().toString().trim())) {
                    ToastUtils.show(context, "请选择支付方式!");
                } else {
                    payAmount = MoneyUtils.toFen(amountInput.getText().toString().trim());
                    showPasswordDialog();
                }
            }
        });
        payWayInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWayPicker.show();
            }
        });
        amountInput.addTextChangedListener(new ButtonStateWatcher(nextButton, amountInput));
    }

    /**
     * 网络请求，余额转账
     */
    public void requestAccountTransfer() {
        dialog.show();
        // A new request model is built on each call, so no values carry over from an earlier
        // attempt.
        accountTransfer = new TransferToAcc();
        accountTransfer.request.rcvId = receiverId;
        // The name is read again from the same "rcvNm" extra that filled receiverName.
        accountTransfer.request.rcvNm = extras.getString("rcvNm");
        accountTransfer.request.userNo = UserUtils.getUserNo();
        accountTransfer.request.actAmt = payerBalance;//付款人账户余额
        accountTransfer.request.payAmt = payAmount;
        accountTransfer.request.payPwd = payPassword;
        accountTransfer.request.mark = "";
        accountTransfer.request.trRcvMod = "0";
        sendRequest(ApiPaths.TRANSFER_TO_ACC, accountTransfer.request.toMap(), this);
    }

    private void requestBankCardTransfer(String smsCode, String ppdOutOrd, String upopTxnTm) {
        dialog.show();
        bankCardTransfer = new BnkCrdTransferToAcc();
        bankCardTransfer.request.rcvId = receiverId;
        bankCardTransfer.request.userNo = UserUtils.getUserNo();
        bankCardTransfer.request.smsCode = smsCode;
        // Needs bankCard to be set. This method runs only after payWay became "bank", which
        // happens only in the bank-card case of onBankCardSelected. That case reads the card
        // first, so bankCard is set by then.
        bankCardTransfer.request.qpAgrNo = bankCard.agrNo;
        bankCardTransfer.request.ppdOutOrd = ppdOutOrd;
        bankCardTransfer.request.upopTxnTm = upopTxnTm;
        bankCardTransfer.request.payAmt = payAmount;
        bankCardTransfer.request.payPwd = payPassword;
        bankCardTransfer.request.mark = "";
        bankCardTransfer.request.trRcvMod = "0";
        sendRequest(ApiPaths.BNK_CRD_TRANSFER_TO_ACC, bankCardTransfer.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        dialog.dismiss();
        // The same shared return-code check as in the other handlers; when it reports the code
        // handled, neither the success path nor the toast runs.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }
        // The branches match serviceType against the same ApiPaths constants passed to
        // sendRequest, and the two success branches do the same thing.
        if (TextUtils.equals(serviceType, ApiPaths.TRANSFER_TO_ACC)) {
            if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) {
                // Writes into the activity's extras, so the result screen gets the original extras
                // plus where, result and payMoney, the amount in cents.
                extras.putString("where", "receipt");
                extras.putString("result", "success");
                extras.putString("payMoney", payAmount);
                ActivityNavigator.start(context, CommonResultActivity.class, "", extras);
            } else {
                // On a failure code the server message is shown and this screen stays open with
                // its inputs kept.
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        } else if (TextUtils.equals(serviceType, ApiPaths.BNK_CRD_TRANSFER_TO_ACC)) {
            if (TextUtils.equals(MR_ApplicationController.responseCommon.getReturnCode(), "MCA00000")) {
                extras.putString("where", "receipt");
                extras.putString("result", "success");
                extras.putString("payMoney", payAmount);
                ActivityNavigator.start(context, CommonResultActivity.class, "", extras);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // Network errors only close the progress dialog; no message is shown and the entered state
        // is kept.
        dialog.dismiss();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {
        payPassword = password;
        if (TextUtils.equals(payWay, "account")) {
            requestAccountTransfer();
        } else {
            // Bank-card payments first open the SMS popup; the transfer request is sent only from
            // onVerifyCodeConfirmed.
            showQuickPaySms();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Result code 79 closes this screen; any other result code is ignored, and requestCode
            // is not checked.
            case 79:
                finish();
                break;
            default:
                break;
        }
    }

    private void showQuickPaySms() {
        // A new popup is created on each call and bound to the current amount and card.
        quickPaySmsPopup = new GetQuickPaySmsPopwind(this, this);
        quickPaySmsPopup.bindPayInfo(payAmount, bankCard, 4098);
        quickPaySmsPopup.toggle();
    }

    @Override
    public void onBankCardSelected(int cardType, EntityBankCardInfo bankCard) {
        // A null card leaves the previous card in place, but case TYPE_BANK_CARD still dereferences the
        // parameter and would throw on null.
        if (bankCard != null) {
            this.bankCard = bankCard;
        }
        // TYPE_CASH switches back to the balance but keeps the last stored card; any other card
        // type leaves the method unchanged.
        switch (cardType) {
            case BankCardPicker.TYPE_CASH:
                payWayView.setText("现金余额");
                payWay = "account";
                break;
            case BankCardPicker.TYPE_BANK_CARD:
                payWayView.setText(bankCard.bnkName + "（" + bankCard.crdNoLast + "）");
                payWay = "bank";
                break;
            default:
                break;
        }
    }

    @Override
    public void onVerifyCodeConfirmed(String smsCode, String ppdOutOrd, String upopTxnTm) {
        // The SMS code, order number and transaction time from the popup go straight into the
        // bank-card transfer request.
        requestBankCardTransfer(smsCode, ppdOutOrd, upopTxnTm);
    }
}
