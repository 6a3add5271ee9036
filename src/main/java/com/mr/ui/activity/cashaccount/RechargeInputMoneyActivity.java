/*
 * Lets the user recharge the cash account from a bound card. initListeners asks for the bound
 * cards, and onResponse drops the unusable ones and shows the first card left. The next button
 * checks the amount and opens a six-digit pay-password dialog; the verified password arrives in
 * onPasswordConfirmed, which stores it and opens the SMS code popup. onVerifyCodeConfirmed then
 * sends the quick-recharge request, and on success the result screen opens. amount, selectedCard
 * and payPwd are shared fields filled along this path, and submitRecharge depends on all three.
 */
package com.mr.ui.activity.cashaccount;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.mr.model.QuickRecharge;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.bankcard.AddBankCardActivity;
import com.mr.ui.activity.recharge.RechargeResultActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.bankcard.BankCardSelectListener;
import com.mr.ui.view.popup.GetQuickPaySmsPopwind;
import com.mr.ui.view.popup.callback.QuickPayCallback;
import com.mr.ui.view.viewhelper.AmountTextWatcher;
import com.mr.ui.view.viewhelper.ButtonFocusListener;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ImageLoader;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.input.KeyboardUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PwdVerifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值金额输入页面
 */

public class RechargeInputMoneyActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener,
        BankCardSelectListener, QuickPayCallback {
    /**
     * amount is the trimmed text read when next is tapped; later edits to the field are not seen
     * by the SMS popup or the recharge request.
     */
    private String amount, crdTyp;
    private EditText amountEdit;
    private RelativeLayout bankInfoLayout;
    private Button nextButton;
    private TextView bankNameView, bankCardTypeView;
    private Button deleteNumButton;
    private ImageView bankLogo;
    private QryBindCrdInfo bindCardInfo;
    /**
     * Replaced by the response list once the cards load; until then it is empty, so taps act as if
     * no card were bound.
     */
    private ArrayList<EntityBankCardInfo> bankCards;
    private BankCardPicker bankCardPicker;
    /**
     * Null until the user picks a card or taps next, which falls back to the first card.
     */
    private EntityBankCardInfo selectedCard;
    private GetQuickPaySmsPopwind smsPopup;
    private QuickRecharge quickRecharge;
    private PayPasswordDialog payPwdDialog;
    private String payPwd;
    @Override
    protected void initData(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_input);
        amountEdit = (EditText) findView(R.id.et_recharge_amount);
        bankInfoLayout = (RelativeLayout) findView(R.id.rll_bank_info);
        bankLogo = (ImageView) findView(R.id.iv_bank_logo);
        bankNameView = (TextView) findView(R.id.tv_bank_name);
        nextButton = (Button) findView(R.id.btn_next);
        bankCardTypeView = (TextView) findView(R.id.tv_bankcard_type);
        deleteNumButton = (Button) findView(R.id.btn_delelte_num);
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.cashaccount_title_top);
        initBackButton();
        Map<EditText, String> amountMap = new HashMap<>();
        // Only the amount field is watched, and the watcher also receives the delete and next
        // buttons.
        amountMap.put(amountEdit, "1");
        amountEdit.addTextChangedListener(new AmountTextWatcher(deleteNumButton, nextButton, amountMap));
        amountEdit.setOnFocusChangeListener(new ButtonFocusListener(deleteNumButton));
    }
    @Override
    protected void initListeners() {
        bankCards = new ArrayList<>();
        // Built before the card list arrives; bankCards is set to an empty list first so the click
        // handlers can read its size at once.
        bankCardPicker = new BankCardPicker(this, 2325, this);
        requestBindCards();
    }

    private void requestBindCards() {
        //获取绑定卡的信息
        bindCardInfo = new QryBindCrdInfo();
        bindCardInfo.request.userNo = UserUtils.getUserNo();
        dialog.show();
        sendRequest(ApiPaths.QRY_BIND_CRD_INFO, bindCardInfo.request.toMap(), this);
    }

    @Override
    protected void initExtras() {
        //下一步，先判断充值金额，选卡完毕，输入支付密码
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = amountEdit.getText().toString().trim();
                // Checks run in order: empty, not above zero, then no usable card. A non-numeric
                // amount makes Double.parseDouble throw NumberFormatException.
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.show(context, "充值金额不能为空!");
                    return;
                } else if (Double.parseDouble(amount) <= 0) {//判断充值金额
                    ToastUtils.show(context, "充值金额需大于0元");
                    return;
                } else if (bankCards.size() <= 0) {
                    ToastUtils.show(context, "没有可充值的银行卡,请先绑定一张可用的储蓄卡");
                    return;
                } else {
                    KeyboardUtils.hideSoftInput(context, amountEdit);
                    // Keeps a card chosen in the picker; otherwise uses the first card, which is
                    // the one shown after loading.
                    if (selectedCard == null) {
                        selectedCard = bankCards.get(0);
                    }
                    showPayPasswordDialog();
                }
            }
        });
        bankInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankCards.size() > 0) {
                    bankCardPicker.show();
                } else {
                    // With no usable card, tapping the bank row opens the add-card screen and
                    // closes this one.
                    ActivityNavigator.start(context, AddBankCardActivity.class, "", extras);
                    finish();

                }

            }
        });

    }

    @Override
    public void onResponse(String requestName, JSONObject result, String extra) {
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
            return;
        }
        if (TextUtils.equals(requestName, ApiPaths.QRY_BIND_CRD_INFO)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {

                bindCardInfo.response.parseResponseParams(result);
                // bankCards now points to the same list as the response model, so the removals
                // below also change bindCardInfo.response.data.
                bankCards = bindCardInfo.response.data;
                //信用卡不能用于充值
                for (int i = 0; i < bankCards.size(); i++) {
                    crdTyp = bankCards.get(i).crdTyp;
                    //删除信用卡或状态不合法的卡
                    if (crdTyp.endsWith("1") || TextUtils.equals(bankCards.get(i).validFlag, "3")) {
                        bankCards.remove(i);
                        // Stepping i back after remove makes the loop check the element that
                        // shifted into slot i. For [debit, credit, credit, debit], i=1 removes the
                        // first credit, i drops to 0 and returns to 1, and the second credit, now
                        // at index 1, is removed as well.
                        i--;
                    }
                }
                //自动显示第一张银行卡的信息
                if (bankCards.size() > 0) {
                    bankNameView.setText(bankCards.get(0).bnkName);
                    bankCardTypeView.setText("储蓄卡 | 尾号" + bankCards.get(0).crdNoLast);
                    // The icon URL is the configured base plus the lower-cased bank number and
                    // ".png"; back_icon is passed as both placeholder and error image.
                    ImageLoader.loadImage(context, Config.getBankIconUrl() + bankCards.get(0).bnkNo.toLowerCase() + ".png", bankLogo, R.mipmap.back_icon, R.mipmap.back_icon);
                } else {
                    bankNameView.setText("无可用充值方式，请添加储蓄卡");
                    bankCardTypeView.setVisibility(View.GONE);
                }

            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }
        else if (TextUtils.equals(requestName, ApiPaths.QUICK_RECHARGE)) {
            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                extras.putString("from", "recharge_by_cash");
                ActivityNavigator.start(this, RechargeResultActivity.class, "", extras);
            } else {
                ToastUtils.show(this, MR_ApplicationController.responseCommon.getMessage());
            }
        }

        dialog.dismiss();
    }

    @Override
    public void onErrorResponse(String requestName, MR_VolleyError error, String extra) {
        dialog.dismiss();
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Result 0x04f is passed up unchanged and this screen closes; 0x60 is also passed up,
            // then a fresh copy of this screen starts with the same extras. Other codes are
            // ignored.
            case 0x04f:
                setResult(0x04f);
                finish();
                break;
            case 0x60:
                setResult(resultCode);
                ActivityNavigator.start(context, RechargeInputMoneyActivity.class, "", extras);
                finish();
                break;

        }
    }

    /**
     * 弹出支付密码输入框，输满6位后校验
     */

    private void showPayPasswordDialog() {
        //快捷充值的时候,输入支付密码
        payPwdDialog = new PayPasswordDialog(this, R.style.toast_dialog);
        payPwdDialog.show();
        payPwdDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {
            @Override
            public void onPasswordChanged(String psw) {
                // Verification starts only once 6 characters have been entered. The dialog closes
                // first, and the result comes back through onPasswordConfirmed.
                if (psw.length() == 6) {
                    payPwdDialog.dismiss();
                    new PwdVerifier(RechargeInputMoneyActivity.this, RechargeInputMoneyActivity.this.context,
                            "recharge", dialog).verify(payPwdDialog.passwordView.getDalreLiaEdit());
                }
            }
        });
    }

    /**
     * 弹出快捷支付短信验证码窗口
     */
    private void showSmsPopup() {
        smsPopup = new GetQuickPaySmsPopwind(this, this);
        // The amount goes through MoneyUtils.toFen here and again in submitRecharge, from the same
        // stored string, so the popup and the request get the same value.
        smsPopup.bindPayInfo(MoneyUtils.toFen(amount), selectedCard, 4098);
        smsPopup.toggle();
    }

    private void submitRecharge(String smsCode, String ppdOutOrd, String upopTxnTm) {
        quickRecharge = new QuickRecharge();
        // Needs payPwd from onPasswordConfirmed and selectedCard from the click handler or picker;
        // both are set before the SMS step can start.
        quickRecharge.request.rechargeAmt = MoneyUtils.toFen(amount);
        quickRecharge.request.bnkNo = selectedCard.bnkNo;
        quickRecharge.request.agrNo = selectedCard.agrNo;
        quickRecharge.request.talCrdNo = selectedCard.crdNoLast;
        quickRecharge.request.smsCode = smsCode;//短信验证码
        quickRecharge.request.bnkPhone = selectedCard.bankPhone;
        quickRecharge.request.payPwd = payPwd;
        quickRecharge.request.userNo = UserUtils.getUserNo();
        quickRecharge.request.crdTyp = selectedCard.crdTyp;//卡类型
        quickRecharge.request.ppdOutOrd = ppdOutOrd;
        quickRecharge.request.upopTxnTm = upopTxnTm;
        //提交充值订单
        dialog.show();
        sendRequest(ApiPaths.QUICK_RECHARGE, quickRecharge.request.toMap(), this);
    }

    //选择银行卡
    @Override
    public void onBankCardSelected(int position, EntityBankCardInfo card) {
        // Updates both the stored card and the shown row, so the next tap uses this card.
        this.selectedCard = card;
        bankNameView.setText(card.bnkName);
        bankCardTypeView.setText("储蓄卡 | 尾号" + card.crdNoLast);
        ImageLoader.loadImage(context, Config.getBankIconUrl() + card.bnkNo.toLowerCase() + ".png", bankLogo, R.mipmap.back_icon, R.mipmap.back_icon);
    }

    //点击输入短信验证码
    @Override
    public void onVerifyCodeConfirmed(String smsCode, String ppdOutOrd, String upopTxnTm) {
        submitRecharge(smsCode, ppdOutOrd, upopTxnTm);
    }


    @Override
    public void onPasswordConfirmed(String payPwd, String second, String third) {
        // Stored for submitRecharge, which runs only after the SMS code is confirmed.
        this.payPwd = payPwd;
        showSmsPopup();
    }
}
