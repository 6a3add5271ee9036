/*
 * Shows one member card's number, balance and artwork, and offers recharge, transfer, phone
 * binding, password change, card info, trade details, unbinding and binding the card to the user.
 * The card data arrives in the extras Bundle. Click handlers also write into that Bundle before
 * handing it to the next screen, so keys set by one action stay for later ones. Four requests go
 * out through sendRequest with this activity as the listener. onResponse dispatches on the service
 * path, reads the return code from the shared MR_ApplicationController.responseCommon and always
 * dismisses the dialog. Results 101, 80 and 79 go back to the caller on back, after unbinding, and
 * when a child returns 79 for a card that was not scanned.
 */
package com.mr.ui.activity.carddetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrilix.okpayment.android.R;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.IRequestListener;
import com.mr.model.BindOKCrd;
import com.mr.model.OKCrdQuery;
import com.mr.model.QryCardBindMbl;
import com.mr.model.UnBindBleCrd;
import com.mr.model.entity.EntityBankCardInfo;
import com.mr.ui.activity.api.ApiPaths;
import com.mr.ui.activity.bindphone.InputMemberCardActivity;
import com.mr.ui.activity.modifycardpwd.InputOldPwdActivity;
import com.mr.ui.activity.recharge.RechargeByCashAndBnkCardActivity;
import com.mr.ui.activity.recharge.RechargeToVipCardActivity;
import com.mr.ui.activity.resetbindphone.ChooseWayToResetActivity;
import com.mr.ui.activity.transfer.TransferToVipCardActivity;
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.CardDetailDialog;
import com.mr.ui.dialog.PasswordDialog;
import com.mr.ui.dialog.ConfirmDialog;
import com.mr.ui.dialog.MessageDialog;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.bankcard.BankCardSelectListener;
import com.mr.ui.view.popup.InputIdentificationAndMemberCodePop;
import com.mr.ui.view.statusbar.StatusBarUtils;
import com.mr.utils.format.AmountFormatter;
import com.mr.utils.ResponseChecker;
import com.mr.utils.UserUtils;
import com.mr.utils.ViewUtils;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;

import org.json.JSONObject;

/**
 * 会员卡信息管理Activity
 */
public class ManageMemberCardActivity extends CommonBaseActivity implements
        IRequestListener, BankCardSelectListener {
    /**
     * Set from the cardInfoFrom extra. With scan or input the title shows the details text button,
     * and with bag it shows the menu icon. When a child returns result 79, only a scanned card
     * reloads its balance; any other card finishes instead.
     */
    private String cardInfoFrom;
    /**
     * Taken from the cardType extra. 1 and 3 pick the card artwork, and every value except 3 swaps
     * the full action rows for the temp rows. The value is also forwarded to the cash and
     * bank-card recharge screens.
     */
    private String cardType;
    private LinearLayout rechargeLayout;
    private LinearLayout transferLayout;
    private LinearLayout bindPhoneLayout;
    private LinearLayout pwdManagerLayout;
    /**
     * The temp rows stand in for pwdManagerLayout and cardInfoLayout when those are hidden, and
     * they have the same click behavior.
     */
    private LinearLayout pwdManagerTempLayout;
    private LinearLayout cardInfoLayout;
    private LinearLayout cardInfoTempLayout;
    private LinearLayout bindIntoCardLayout;
    /**
     * One dialog serves both the unbind prompt and the no-bound-phone prompt, and each show
     * replaces its button listeners.
     */
    private ConfirmDialog confirmDialog;
    private ImageView cardLogoImage;
    /**
     * Card number from the chkNo extra; it is sent with every request and formatted into
     * cardNoText.
     */
    private String cardNo;
    private PopupWindow menuPopup;
    private RelativeLayout rightLayout;
    private RelativeLayout bgLayout;
    private TextView balanceText;
    private UnBindBleCrd unBindBleCrd;
    private MessageDialog unbindSuccessDialog;
    /**
     * Only ever compared with 01, to pick the bind-phone label at start and the screen that
     * bindPhoneLayout opens. A card-info query overwrites it.
     */
    private String bindFlg;
    private TextView cardNoText;
    private TextView bindPhoneText;
    private String bindMobile;
    private ImageView rightImage;
    private TextView titleRightText;
    private OKCrdQuery okCrdQuery;
    private QryCardBindMbl qryCardBindMbl;
    private BindOKCrd bindOKCrd;
    private InputIdentificationAndMemberCodePop inputCodePop;
    private CardDetailDialog bindResultDialog;
    /**
     * Holds U or B and defaults to U when the extra is empty. On U, recharge opens
     * RechargeToVipCardActivity; on B it opens the channel picker; any other value does nothing. A
     * successful bind sets it to B.
     */
    private String bindSelf;
    /**
     * Built in initListeners with this activity as its BankCardSelectListener, so the user's
     * choice comes back through onBankCardSelected.
     */
    private BankCardPicker rechargeChannelDialog;
    protected PasswordDialog setPayPwdDialog;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The views found here are used by initViews, initListeners and initExtras, so they must
        // be found before those run.
        setContentView(R.layout.activity_vip_card);
        rightLayout = (RelativeLayout) findView(R.id.rl_right);
        bgLayout = (RelativeLayout) findView(R.id.rly_bg);
        rightImage = (ImageView) findView(R.id.img_right);
        rechargeLayout = (LinearLayout) findView(R.id.ll_recharge);
        transferLayout = (LinearLayout) findView(R.id.ll_transfer);
        bindPhoneLayout = (LinearLayout) findView(R.id.ll_bind_phone);
        pwdManagerLayout = (LinearLayout) findView(R.id.ll_pwd_manager);
        pwdManagerTempLayout = (LinearLayout) findView(R.id.ll_pwd_manager_temp);
        cardInfoLayout = (LinearLayout) findView(R.id.ll_card_info);
        cardInfoTempLayout = (LinearLayout) findView(R.id.ll_card_info_temp);
        balanceText = (TextView) findView(R.id.tv_balance);
        cardNoText = (TextView) findView(R.id.tv_card_no);
        cardLogoImage = (ImageView) findView(R.id.iv_card_logo);
        bindPhoneText = (TextView) findView(R.id.tv_bind_phone);
        titleRightText = (TextView) findView(R.id.title_right);
        bindIntoCardLayout = (LinearLayout) findView(R.id.ll_bind_into_card);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews() {
        StatusBarUtils.setStatusBarColor(this, R.color.gray);
        setTitleText("预付费卡查询");
        initBackButton();
        rightLayout.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.mipmap.hide_app);
        ViewGroup.LayoutParams lp = rightImage.getLayoutParams();
        // The width is in pixels, as LayoutParams sizes are, so the icon's physical size varies
        // with screen density.
        lp.width = 50;
        rightImage.setLayoutParams(lp);
        titleRightText.setText("明细");
        // The back view is looked up by id and may be absent. When present, tapping it returns
        // result 101, the same as the hardware back key in onKeyDown.
        if (findViewById(R.id.action_bar_back) != null) {
            findViewById(R.id.action_bar_back).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setResult(101);
                            finish();
                        }
                    }
            );
        }
    }

    /**
     * Overridden with no body; the status bar color comes from the StatusBarUtils call in
     * initViews.
     */
    @Override
    protected void applyStatusBarColor() {
    }

    @Override
    protected void initListeners() {
        unbindSuccessDialog = new MessageDialog(this);
        confirmDialog = new ConfirmDialog(context);
        unBindBleCrd = new UnBindBleCrd();
        // extras must already hold chkNo and cardInfoFrom. Both are dereferenced below, by
        // substring and by the string switch, and each throws on null.
        cardNo = extras.getString("chkNo");
        bindFlg = extras.getString("bindFlg");
        cardInfoFrom = extras.getString("cardInfoFrom");
        bindSelf = extras.getString("bindSelf");
        // A missing or empty bindSelf is treated as U.
        bindSelf = TextUtils.isEmpty(bindSelf) ? "U" : bindSelf;

        String isbindcardbagflag = extras.getString("isbindcardbagflag");
        // The bind row and bindResultDialog go together. The dialog is created only when the row
        // is shown, and it is used only after a bind started from that row.
        if (TextUtils.equals(isbindcardbagflag, "U")) {
            bindIntoCardLayout.setVisibility(View.VISIBLE);
            bindResultDialog = new CardDetailDialog(context, R.style.toast_dialog);
        } else {
            bindIntoCardLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals(bindFlg, "01")) {
            bindPhoneText.setText(getResources().getString(R.string.reset_bind_phone));
        } else {
            bindPhoneText.setText(getResources().getString(R.string.bind_phone));
        }

        cardType = extras.getString("cardType");

        // Type 3 keeps every action row from the layout. Type 1 and all other types hide the
        // recharge, transfer, password and card-info rows and show the temp password and card-info
        // rows. The two differ only in background and logo.
        if (TextUtils.equals(cardType, "1")) {
            ViewUtils.hide(rechargeLayout, transferLayout,
                    pwdManagerLayout, cardInfoLayout);
            ViewUtils.showViews(pwdManagerTempLayout, cardInfoTempLayout);
            bgLayout.setBackgroundResource(R.mipmap.bg_bl_vip_card);
            cardLogoImage.setBackgroundResource(R.mipmap.pre_bl_hcard);
        } else if (TextUtils.equals(cardType, "3")) {
            bgLayout.setBackgroundResource(R.mipmap.bg_afb_vip_card);
            cardLogoImage.setBackgroundResource(R.mipmap.pre_an_hcard);
        } else {
            ViewUtils.hide(rechargeLayout, transferLayout,
                    pwdManagerLayout, cardInfoLayout);
            ViewUtils.showViews(pwdManagerTempLayout, cardInfoTempLayout);
            cardLogoImage.setBackgroundResource(R.mipmap.bc_card_default);
        }
        // Groups the number as three, three and the rest, so cardNo needs at least six characters.
        // For example, 123456789 becomes "123 456 789".
        cardNoText.setText(cardNo.substring(0, 3) + " "
                + cardNo.substring(3, 6) + " " + cardNo.substring(6));

        balanceText.setText(AmountFormatter.format(AmountFormatter
                .parse(extras.getString("chkBal"))));
        // Any other value leaves both title buttons as initViews set them.
        switch (cardInfoFrom) {
            case "scan":
            case "input":
                rightLayout.setVisibility(View.GONE);
                titleRightText.setVisibility(View.VISIBLE);
                break;
            case "bag":
                rightLayout.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.GONE);
                break;
        }
        rechargeChannelDialog = new BankCardPicker(this, 2337, this);
    }

    @Override
    protected void initExtras() {
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showMenuPopup();
            }
        });
        titleRightText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // These keys are written into the shared extras, so they stay there for every
                // screen opened from this activity afterwards.
                extras.putString("chkNo", cardNo);
                extras.putString("crdType", "member");
                ActivityNavigator.start(context, TradeDetailActivity.class,
                        "", extras);
            }
        });
        rechargeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (TextUtils.equals(bindSelf, "U")) {
                    extras.putString("cardId", cardNo);
                    ActivityNavigator.start(context, RechargeToVipCardActivity.class,
                            "", extras);
                } else if (TextUtils.equals(bindSelf, "B")) {
                    rechargeChannelDialog.show();
                }
            }
        });

        transferLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String mainBody = extras.getString("mainBody");
                // Only the two listed mainBody values allow a transfer. Any other value, including
                // a missing mainBody, gets a toast instead.
                if (TextUtils.equals(mainBody, "80035") || TextUtils.equals(mainBody, "80115")) {
                    extras.putString("cardId", cardNo);
                    ActivityNavigator.start(context, TransferToVipCardActivity.class, "", extras);
                } else {
                    ToastUtils.show(context, "不支持此会员卡转账。");
                }
            }
        });

        bindPhoneLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses the latest bindFlg, which a card-info query may have refreshed since start.
                if (TextUtils.equals(bindFlg, "01")) {
                    ActivityNavigator.start(context,
                            ChooseWayToResetActivity.class, "", extras);
                } else {
                    ActivityNavigator.start(context,
                            InputMemberCardActivity.class, "", extras);
                }
            }
        });

        pwdManagerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityNavigator.start(context,
                        InputOldPwdActivity.class, "", extras);
            }
        });
        pwdManagerTempLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(context,
                        InputOldPwdActivity.class, "", extras);
            }
        });
        // Both card-info rows run the bound-phone query, and onResponse picks the next screen from
        // its result.
        cardInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                requestCardBindPhone();
            }
        });
        cardInfoTempLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                requestCardBindPhone();
            }
        });
        bindIntoCardLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Any flag other than Y, including null, opens the set-password dialog and puts
                // fromFlg = setpaypwd into extras. Only Y goes on to the code input and the bind
                // request.
                if (!TextUtils.equals(UserUtils.getPayPwdFlag(), "Y")) {
                    setPayPwdDialog = new PasswordDialog(context,
                            R.style.toast_dialog, 2);

                    extras.putString("fromFlg", "setpaypwd");
                    setPayPwdDialog.show();
                } else {
                    showPwdInput();
                }
            }
        });
    }

    /**
     * 查询会员卡绑定的手机号
     */
    protected void requestCardBindPhone() {
        // The dialog shown here is dismissed in onResponse or onErrorResponse.
        dialog.show();
        // A new model is built per request, so onResponse parses into the instance from the latest
        // query.
        qryCardBindMbl = new QryCardBindMbl();
        qryCardBindMbl.request.cardNo = cardNo;
        sendRequest(ApiPaths.QRY_CARD_BIND_MBL, qryCardBindMbl.request.toMap(),
                this);
    }

    /**
     * Reached only from onActivityResult on result 79 for a scanned card. It reloads the balance,
     * sending the memberPwd extra as the card password.
     */
    private void requestCardBalance() {
        dialog.show();
        okCrdQuery = new OKCrdQuery();
        okCrdQuery.request.chkNo = cardNo;
        okCrdQuery.request.chkPswd = extras.getString("memberPwd");
        sendRequest(ApiPaths.OK_CRD_QUERY, okCrdQuery.request.toMap(), this);
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    private void showMenuPopup() {
        View menuView = View.inflate(context,
                R.layout.popwindow_card_menu, null);
        // A new popup is built on each call, and menuPopup always points to the most recent one.
        menuPopup = new PopupWindow(this);
        menuPopup.setContentView(menuView);
        // 设置popupWindow的宽度、高度
        menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        menuPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置背景以至于获取焦点，点击外部区域消失
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.update();
        menuPopup.setTouchable(true);
        menuPopup.setOutsideTouchable(true);
        RelativeLayout billLayout = (RelativeLayout) menuView
                .findViewById(R.id.rly_bill);
        RelativeLayout unbindLayout = (RelativeLayout) menuView
                .findViewById(R.id.rly_unbind);
        // Same navigation as the details text button in initExtras.
        billLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                extras.putString("chkNo", cardNo);
                extras.putString("crdType", "member");
                ActivityNavigator.start(context, TradeDetailActivity.class,
                        "", extras);
            }
        });
        unbindLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The popup stays open while the user confirms, and unbindCard dismisses it.
                showUnbindConfirm();
            }
        });
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
            }
        });
        menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.LEFT,
                0, 0);
    }

    private void showUnbindConfirm() {
        // Button labels are set only here. showNoBindPhoneDialog reuses this dialog without
        // setting them, so it keeps these labels.
        confirmDialog.cancelButton.setText("取消");
        confirmDialog.confirmButton.setText("确定");
        confirmDialog.messageView.setText("您确定要解绑该卡？");
        confirmDialog.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                unbindCard();
            }
        });
        confirmDialog.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void showNoBindPhoneDialog() {
        confirmDialog.messageView.setText("该会员卡还未绑定手机，请绑定手机");
        // Confirm only closes the dialog, while cancel opens InputMemberCardActivity with the
        // current extras.
        confirmDialog.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                ActivityNavigator.start(context,
                        InputMemberCardActivity.class,
                        "", extras);
            }
        });
        confirmDialog.show();
    }

    /**
     * unbindCard is only reached from the popup menu, because it dismisses menuPopup, which exists
     * only after showMenuPopup has run.
     */
    private void unbindCard() {
        menuPopup.dismiss();
        dialog.show();
        unBindBleCrd.request.crdNo = cardNo;
        // usrNo comes from the userNo extra here, whereas bindCard uses UserUtils.getUserNo().
        unBindBleCrd.request.panTyp = "00";
        unBindBleCrd.request.usrNo = extras.getString("userNo");
        sendRequest(ApiPaths.UNBIND_BLE_CRD, unBindBleCrd.request.toMap(), this);
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        // The return code comes from the shared responseCommon, not from the response argument,
        // which is parsed only for body fields. When handleReturnCode returns true, no service
        // branch runs.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            dialog.dismiss();
        } else {
            if (TextUtils.equals(serviceType, ApiPaths.UNBIND_BLE_CRD)) {
                // Every branch handles only MCA00000 as its expected case. Any other code shows
                // responseCommon's message as a toast.
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    unbindSuccessDialog.messageView.setText("解绑成功");
                    unbindSuccessDialog.confirmButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            unbindSuccessDialog.dismiss();
                            // Result 80 is passed back to the caller after the user acknowledges
                            // the unbind message.
                            setResult(80);
                            finish();
                        }
                    });
                    unbindSuccessDialog.show();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            } else if (TextUtils.equals(serviceType, ApiPaths.QRY_CARD_BIND_MBL)) {
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    qryCardBindMbl.response.parseResponseParams(response);
                    // bindFlg and mblNo are kept so that later bindPhoneLayout clicks and the next
                    // screen see the fresh values.
                    bindFlg = qryCardBindMbl.response.bindFlg;
                    bindMobile = qryCardBindMbl.response.bindMbl;
                    extras.putString("mblNo", bindMobile);
                    if (TextUtils.equals("01", bindFlg)) {
                        ActivityNavigator.start(context, ModifyMemberCardDetailActivity.class, "", extras);
                    } else {
                        showNoBindPhoneDialog();
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            } else if (TextUtils.equals(serviceType, ApiPaths.OK_CRD_QUERY)) {
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    okCrdQuery.response.parseResponseParams(response);
                    String balance = okCrdQuery.response.chkBal;
                    // An empty balance clears the text instead of being formatted.
                    if (TextUtils.isEmpty(balance)) {
                        balanceText.setText("");
                    } else {
                        balanceText.setText(AmountFormatter.format(AmountFormatter.parse(balance)));
                    }
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            } else if (TextUtils.equals(serviceType, ApiPaths.BIND_OK_CRD)) {
                if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                    // From now on, recharge clicks open the channel picker instead of
                    // RechargeToVipCardActivity.
                    bindSelf = "B";
                    showBindResult(cardNo);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
            }
            // Runs for every service path, including one that matched none of the branches above.
            dialog.dismiss();
        }
    }

    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error, String url) {
        // A failure only closes the dialog; no message is shown and no field changes.
        dialog.dismiss();
    }

    private void showPwdInput() {
        // A new popup is built each time. Its confirm button closes it and binds with the entered
        // code.
        inputCodePop = new InputIdentificationAndMemberCodePop(this,
                false);
        inputCodePop.confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                inputCodePop.dismiss();
                bindCard(inputCodePop.getIdentificationCode());
            }
        });
        inputCodePop.toggle(true);
    }

    /**
     * Shows the card number it is given. Confirming hides the bind row, so the bind cannot be
     * started again from this screen.
     */
    private void showBindResult(String text) {
        bindResultDialog.messageText.setText(text);
        bindResultDialog.confirmButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindResultDialog.dismiss();
                        bindIntoCardLayout.setVisibility(View.GONE);
                    }
                }
        );
        bindResultDialog.show();
    }

    /**
     * Public, but within this file it is reached only from showPwdInput's confirm button. chkPswd
     * comes from the memberPwd extra.
     */
    public void bindCard(String code) {
        bindOKCrd = new BindOKCrd();
        bindOKCrd.request.usrNo = UserUtils.getUserNo();
        bindOKCrd.request.chkNo = cardNo;
        bindOKCrd.request.chkPswd = extras.getString("memberPwd");
        bindOKCrd.request.autCode = code;
        dialog.show();
        sendRequest(ApiPaths.BIND_OK_CRD, bindOKCrd.request.toMap(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so a 79 from any child screen lands here and
        // other codes are ignored. A scanned card stays and refreshes its balance; any other
        // passes 79 up and closes.
        switch (resultCode) {
            case 79:
                if (TextUtils.equals(cardInfoFrom, "scan")) {
                    requestCardBalance();
                } else {
                    setResult(79);
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean canBack = false;
        // Only the first back event is consumed, returning result 101. Repeats from a held key and
        // all other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setResult(101);
            finish();
            canBack = true;
        } else {
            canBack = super.onKeyDown(keyCode, event);
        }
        return canBack;
    }

    @Override
    public void onBankCardSelected(int countType, EntityBankCardInfo selectedBankCardInfo) {
        // These codes come from BankCardPicker. TYPE_POINT_CARD recharges directly, TYPE_CASH recharges by cash,
        // and TYPE_BANK_CARD recharges with the selected bank card. Any other code is ignored.
        switch (countType) {
            case BankCardPicker.TYPE_POINT_CARD:
                extras.putString("cardId", cardNo);
                ActivityNavigator.start(context, RechargeToVipCardActivity.class,
                        "", extras);
                break;
            case BankCardPicker.TYPE_CASH:
                extras.putString("type", "cash");
                extras.putString("cardType", cardType);
                extras.putString("cardId", cardNo);
                ActivityNavigator.start(context, RechargeByCashAndBnkCardActivity.class, "", extras);
                break;
            case BankCardPicker.TYPE_BANK_CARD:
                // Only this branch stores the selected bank card object, alongside type bank, for
                // the recharge screen.
                extras.putSerializable("entitybankcardinfo", selectedBankCardInfo);
                extras.putString("type", "bank");
                extras.putString("cardType", cardType);
                extras.putString("cardId", cardNo);
                ActivityNavigator.start(context, RechargeByCashAndBnkCardActivity.class, "", extras);
                break;
        }
    }
}
