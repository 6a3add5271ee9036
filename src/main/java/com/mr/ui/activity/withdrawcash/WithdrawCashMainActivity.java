/*
 * Withdraws account balance to a bound debit card. On start it queries the user's bound cards and
 * drops any whose type ends in "1" or whose valid flag is "3". It shows the first remaining card
 * and wires the amount watchers; with no card left, it shows a prompt and a tap opens the add-card
 * screen. The next button opens a six-digit password dialog whose input goes to PwdVerifier, and
 * onPasswordConfirmed then sends the withdraw request using the selected card's agreement number.
 * Both requests answer through onResponse, which dispatches on service type; a successful
 * withdrawal opens the result screen with the amount and a bank label.
 */
package com.mr.ui.activity.withdrawcash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.app.callback.PayPasswordCallback;
import com.mr.app.config.Config;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.QryBindCrdInfo;
import com.mr.model.Withdraw;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.bankcard.AddBankCardActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.bankcard.BankCardSelectListener;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ImageLoader;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WithdrawCashMainActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener, BankCardSelectListener {

    private Button deleteNumButton;
    private EditText amountInput;
    private RelativeLayout bankInfoLayout;
    private ImageView bankLogo;
    private TextView bankName;
    private TextView bankCardType;
    private TextView practicableAmountView;
    private TextView withdrawAllView;
    private Button nextButton;
    private BankCardPicker bankCardSelector;
    private QryBindCrdInfo bindCardInfo;
    /**
     * Starts empty in initListeners so that clicks before the card query returns take the no-card
     * branches; onResponse then replaces it with the filtered server list.
     */
    private ArrayList<EntityBankCardInfo> bankCards;
    private PayPasswordDialog passwordDialog;
    private Withdraw withdrawRequest;
    /**
     * Set by showBankCard from the displayed card and sent as the withdraw target; stays null
     * until a card is shown, which the next button's empty-list check guards.
     */
    private String agreementNo;
    private String cardNoLast;
    private String bankNo;
    private String withdrawAmount;
    private String payPwd;
    /**
     * Raw balance string taken from the "payAccBal" extra; used for the available-amount label and
     * the withdraw-all shortcut.
     */
    private String balance;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdraw_main);
        bankInfoLayout = (RelativeLayout) findView(R.id.rll_bank_info);
        bankLogo = (ImageView) findView(R.id.iv_bank_logo);
        bankName = (TextView) findView(R.id.tv_bank_name);
        bankCardType = (TextView) findView(R.id.tv_bankcard_type);
        deleteNumButton = (Button) findView(R.id.btn_delelte_num);
        nextButton = (Button) findView(R.id.btn_next);
        amountInput = (EditText) findView(R.id.et_withdraw_amount);
        withdrawAllView = (TextView) findView(R.id.tv_withdraw_all);
        practicableAmountView = (TextView) findView(R.id.tv_practicable_amount);

    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.account_withdraw);
        initBackButton();
    }

    @Override
    protected void initListeners() {
        // The card query is sent first; its response fills bankCards and the card area.
        queryBankCards();
        balance = extras.getString("payAccBal");
        // Passing this activity as listener makes the picker report choices through
        // onBankCardSelected.
        bankCardSelector = new BankCardPicker(this, 2325, this);
        bankCards = new ArrayList<>();
        passwordDialog = new PayPasswordDialog(this, R.style.toast_dialog);
        // If formatting the balance throws, the label falls back to the currency unit alone.
        try {
            practicableAmountView.setText(AmountFormatter.format(balance, 2) + "元");
        } catch (Exception e) {
            practicableAmountView.setText("元");
        }

    }

    // 查询已绑定的银行卡
    private void queryBankCards() {
        bindCardInfo = new QryBindCrdInfo();
        bindCardInfo.request.userNo = UserUtils.getUserNo();
        dialog.show();
        sendRequest(ApiPaths.QRY_BIND_CRD_INFO, bindCardInfo.request.toMap(), this);
    }

    @Override
    protected void initExtras() {
        withdrawAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Fills the field with the whole balance; if formatting fails the field is
                    // cleared instead.
                    amountInput.setText(MoneyUtils.formatAmount(balance));
                } catch (Exception e) {

                    amountInput.setText("");
                }

            }
        });
        bankInfoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With usable cards the picker opens; otherwise the add-card screen starts with
                // "from" set in the shared extras.
                if (bankCards.size() > 0)
                    bankCardSelector.show();
                else {
                    extras.putString("from", "CashierDesk");
                    ActivityNavigator.start(context, AddBankCardActivity.class, "", extras);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mMountInputString = amountInput.getText().toString().trim();
                // Checks run in order: a card must exist, then the amount must be non-empty; the
                // amount is not compared with the balance here.
                if (bankCards.size() <= 0) {
                    ToastUtils.show(context, "无可用提现方式，请添加储蓄卡");
                } else if (TextUtils.isEmpty(mMountInputString)) {
                    ToastUtils.show(context, "提现金额不能为空");
                } else {
                    showPasswordDialog();
                }
            }
        });
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {

        dialog.dismiss();
        // The return code is read from the shared responseCommon, not from the response argument,
        // and this method handles the response only when handleReturnCode returns false.
        if (!ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {

            if (TextUtils.equals(serviceType, ApiPaths.QRY_BIND_CRD_INFO)) // 绑定银行卡查询
            {
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    bindCardInfo.response.parseResponseParams(response);
                    bankCards = bindCardInfo.response.data;

                    // Removing shifts later cards down, so i is stepped back to recheck the same
                    // slot. For example, with [A type "01", B type "02"]: at i=0 A is removed, i
                    // becomes -1 and then 0, and B, now at index 0, is checked and kept.
                    for (int i = 0; i < bankCards.size(); i++) {
                        if (bankCards.get(i).crdTyp.endsWith("1") || TextUtils.equals(bankCards.get(i).validFlag, "3")) {
                            bankCards.remove(i);
                            i--;
                        }

                    }

                    // Amount watchers are attached only once a usable card exists, so with no card
                    // the input has no delete-button or next-button handling.
                    if (bankCards.size() > 0) {
                        showBankCard(bankCards.get(0));
                        Map<EditText, String> mEditTexts = new HashMap<>();
                        mEditTexts.put(amountInput, "1");
                        amountInput.addTextChangedListener(new AmountTextWatcher(deleteNumButton, nextButton, mEditTexts));
                        amountInput.setOnFocusChangeListener(new ButtonFocusListener(deleteNumButton));


                    } else {
                        bankName.setText("无可用提现方式，请添加储蓄卡");
                        bankCardType.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            } else if (TextUtils.equals(serviceType, ApiPaths.WITHDRAW)) {
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // The amount is read from the field when the response arrives, not taken from
                    // the request that was sent.
                    withdrawAmount = amountInput.getText().toString().trim();
                    // The label combines the shown bank name with the card's last digits, as in
                    // name + " （1234）".
                    String withdrawToBank = bankName.getText().toString().trim() + " （" + cardNoLast + "）";
                    extras.putString("withdraw_amount", MoneyUtils.toFen(withdrawAmount));
                    extras.putString("withdraw_to_bank", withdrawToBank);
                    ActivityNavigator.start(context, WithdrawResultActivity.class, "", extras);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            }
        }
    }

    /**
     * Hides the keyboard and installs a listener on the dialog's password view. When the entry
     * reaches exactly six characters, it closes the dialog, shows the progress dialog and hands
     * the entered text to PwdVerifier along with this activity.
     */
    public void showPasswordDialog() {// 芝麻星星小窗口(支付密码输入框)

        passwordDialog.show();
        hideKeyboard();
        passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {

            @Override
            public void onPasswordChanged(String password) {
                if (password.length() == 6) {
                    passwordDialog.dismiss();
                    dialog.show();

                    new PwdVerifier(WithdrawCashMainActivity.this, context, className, dialog)
                            .verify(passwordDialog.passwordView.getDalreLiaEdit());

                }
            }
        });
    }

    // 隐藏软键盘
    private void hideKeyboard() {

        // Uses the amount field's window token, so the keyboard is hidden for the window holding
        // that field.
        final InputMethodManager mInputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A network error only closes the progress dialog; no message is shown.
        dialog.dismiss();

    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {
        payPwd = password;
        submitWithdraw();
    }

    private void submitWithdraw() {
        dialog.show();
        withdrawRequest = new Withdraw();
        withdrawRequest.request.agrNo = agreementNo;
        // The amount is re-read from the field and converted with MoneyUtils.toFen before sending.
        withdrawRequest.request.payAmt = MoneyUtils.toFen(amountInput.getText().toString().trim());
        withdrawRequest.request.payPwd = payPwd;
        withdrawRequest.request.userNo = UserUtils.getUserNo();
        sendRequest(ApiPaths.WITHDRAW, withdrawRequest.request.toMap(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode. Code 89, which the result screen's done button
        // sets, is passed up and this screen closes. Code 96 restarts this screen with the same
        // extras and finishes the current one, so the card query runs again.
        switch (resultCode) {
            case 89:
                setResult(89);
                finish();
                break;
            case 96:
                setResult(resultCode);
                ActivityNavigator.start(context, WithdrawCashMainActivity.class, "", extras);
                finish();
                break;
        }
    }

    @Override
    public void onBankCardSelected(int payType, EntityBankCardInfo cardInfo) {
        // A null selection leaves the current card in place.
        if (cardInfo != null) {
            showBankCard(cardInfo);
        }
    }

    /**
     * Copies the card's display fields and its agreement number, which submitWithdraw sends. The
     * logo URL is the configured bank icon base plus the lower-cased bank number plus ".png", with
     * back_icon as the image for both loading and failure.
     */
    private void showBankCard(EntityBankCardInfo bankCard) {
        bankName.setText(bankCard.bnkName);
        cardNoLast = bankCard.crdNoLast;
        bankCardType.setText("储蓄卡" + " | " + "尾号" + cardNoLast);
        agreementNo = bankCard.agrNo;
        bankNo = bankCard.bnkNo;
        ImageLoader.loadImage(context, Config.getBankIconUrl() + bankNo.toLowerCase() + ".png", bankLogo, R.mipmap.back_icon,
                R.mipmap.back_icon);
    }

}
