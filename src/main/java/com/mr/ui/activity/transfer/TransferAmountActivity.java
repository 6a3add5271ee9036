/*
 * Collects the amount, remark, arrival mode and payment source for a transfer to a payee whose id,
 * name and VIP level arrive in extras, then sends one of two transfer requests. The next button
 * stores the trimmed amount and opens the password dialog. A six-character password goes to
 * PwdVerifier, which calls back onPasswordConfirmed. With payMode "account" the account transfer
 * is sent at once; with "bank" an SMS popup runs first, and its onVerifyCodeConfirmed sends the
 * bank card transfer. Both requests read the shared fields amountStr, payPassword, transferMode
 * and the remark, and a successful reply opens TransferResultActivity.
 */
package com.mr.ui.activity.transfer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.mr.ui.base.CommonBaseActivity;
import com.mr.ui.dialog.PayPasswordDialog;
import com.mr.ui.view.bankcard.BankCardPicker;
import com.mr.ui.view.bankcard.BankCardSelectListener;
import com.mr.ui.view.popup.GetQuickPaySmsPopwind;
import com.mr.ui.view.popup.callback.QuickPayCallback;
import com.mr.ui.view.viewhelper.ButtonStateWatcher;
import com.mr.ui.view.wheelview.TransferWheel;
import com.mr.utils.MoneyUtils;
import com.mr.utils.ResponseChecker;
import com.mr.utils.misc.ActivityNavigator;
import com.mr.utils.misc.ToastUtils;
import com.mr.utils.pwdControls.PasswordChangedListener;
import com.mr.utils.pwdControls.PwdVerifier;
import com.mr.utils.UserUtils;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 转账到钱包
 */
public class TransferAmountActivity extends CommonBaseActivity implements PayPasswordCallback, IRequestListener, BankCardSelectListener, QuickPayCallback {
    private String payeeName;//转入账户名
    private String payAccountBalance;                   //转出账户余额
    private String payeeId;//账户号
    private String vipLevel;                        //vip等级
    private TextView transferWayView;          //付款方式显示信息
    private TextView changeWayView;             //"更换"
    private EditText amountEdit;          //转账金额输入框
    private EditText remarksEdit;                               //备注输入框
    private TextView vipDescView;                               //转账账户描述
    private ImageView vipIconView;                           //vip标志
    private Button nextButton;                                  //下一步
    private String amountStr;                                  //金额字符
    private String payPassword;                                 //支付密码
    private PayPasswordDialog passwordDialog;                   //输入密码弹出窗口

    //转账布局
    private LinearLayout mainLayout;                            //转账时间选择主布局
    /**
     * A new object is built on each account transfer, so each request is filled from scratch.
     */
    private TransferToAcc transferRequest;              //转账到钱包
    private PopupWindow transferPopup;                          //时间选择框
    private View popupView;                                     //popuWindow的视图
    private RelativeLayout arriveTimeLayout;                   //选择到账时间条
    private TextView arriveTimeView;                          //转账类型

    //PopupWindow控件
    private TransferWheel transferWheel;                  //wheelView转账方式选择
    private String[] wheelItems;                               //wheelView列表item
    private final int initialMode = 1;
    /**
     * Confirmed arrival mode. Only the popup's confirm button changes it; it is sent as trRcvMod
     * and passed on as transfer_time.
     */
    private int transferMode = 0;                           //转账方式，0为实时，1为普通，2为隔日
    /**
     * Pending wheel choice. onDismiss resets it to transferMode, so a choice that is not confirmed
     * is discarded.
     */
    private int wheelSelection = 0;                            //wheelView选中条目

    //银行卡转账相关字段
    private String payMode = "account";                         //是否银行卡支付，若是银行卡支付，此变量为"bank"
    private BankCardPicker bankCardPicker;                      //银行卡选择器
    /**
     * Last non-null card from the picker; the bank request takes its agrNo.
     */
    private EntityBankCardInfo bankCard;              //转帐相关银行卡信息
    private BnkCrdTransferToAcc bankCardTransfer; //银行卡转账给钱包
    private GetQuickPaySmsPopwind smsPopup;                     //银行卡支付短信验证框

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer_account);

        vipDescView = (TextView) findView(R.id.tv_vip_des);
        amountEdit = (EditText) findView(R.id.et_input_amount);
        remarksEdit = (EditText) findView(R.id.et_transferaccount_remarks);
        transferWayView = (TextView) findView(R.id.tv_transfer_way);
        changeWayView = (TextView) findView(R.id.tv_transfer_change);
        vipIconView = (ImageView) findView(R.id.iv_is_vip);
        nextButton = (Button) findView(R.id.btn_next);

        mainLayout = (LinearLayout) findView(R.id.lly_transfer_amout_main);
        arriveTimeLayout = (RelativeLayout) findView(R.id.rll_arrive_time);
        arriveTimeView = (TextView) findView(R.id.tv_transferway_arrive_time);

        //初始化wheelView列表
        wheelItems = new String[]{"实时到账", "普通到账", "次日到账"};
    }

    @Override
    protected void initViews() {
        setTitleRes(R.string.home_account_transfer);
        initBackButton();
    }

    //读取转账信息并初始化界面
    @Override
    protected void initListeners() {
        // extras is filled by the previous screen; TransferByCashActivity puts rcvId, rcvNm and
        // transferVipLevel before starting this one.
        payeeName = extras.getString("rcvNm");
        payAccountBalance = extras.getString("payAccBal");
        vipLevel = extras.getString("transferVipLevel");
        payeeId = extras.getString("rcvId");

        //认证大于0，显示VIP标志
        if (TextUtils.equals(vipLevel, "0")) {
            // Only the exact string "0" hides the icon; any other value, null included, shows it.
            vipIconView.setVisibility(View.GONE);
        } else {
            vipIconView.setVisibility(View.VISIBLE);
        }
        vipDescView.setText(payeeName);
        transferWayView.setText("现金余额");

        //将"更换"两字设为蓝色
        int formerLength = "付款，".length();
        SpannableStringBuilder spannableStringBuilder =
                new SpannableStringBuilder("付款，更换");
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(Color.parseColor("#005CE1"));
        // With formerLength 3 and a total length of 5, the span covers characters 3 and 4, the
        // last two characters of the label.
        spannableStringBuilder.setSpan(foregroundColorSpan, formerLength,
                "付款，更换".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        changeWayView.setText(spannableStringBuilder);

        // The activity is both the context and the selection listener, so picks come back through
        // onBankCardSelected.
        bankCardPicker = new BankCardPicker(this, 2324, this);
        // One dialog is created here and reused by every showPasswordDialog call.
        passwordDialog = new PayPasswordDialog(this, R.style.toast_dialog);

    }

    //弹出输入交易密码框
    public void showPasswordDialog() {
        //设置键盘监听
        passwordDialog.passwordView.setOnPasswordChangedListener(new PasswordChangedListener() {
            @Override
            public void onPasswordChanged(String text) {
                // Verification starts as soon as the sixth character is entered; shorter input
                // just waits. Each showPasswordDialog call sets a new listener on the same view,
                // replacing the previous one.
                if (text.length() == 6) {
                    passwordDialog.dismiss();
                    // The verifier calls onPasswordConfirmed through this activity as the
                    // callback, and that is where the payment path is chosen.
                    new PwdVerifier(
                            TransferAmountActivity.this, context, className, dialog)
                            .verify(passwordDialog.passwordView.getDalreLiaEdit());
                }
            }
        });

        // The keyboard is hidden for both input fields so it does not cover the password dialog.
        hideKeyboard();
        passwordDialog.show();
    }

    //隐藏软键盘
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getApplicationContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(amountEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(remarksEdit.getWindowToken(), 0);
    }

    //初始化popupWindow的显示
    private void showPopup() {
        // A new view and PopupWindow are built on every call, so the wheel and its listeners are
        // set up again each time the arrival-time row is tapped.
        popupView = this.getLayoutInflater().inflate(R.layout.popup_transfer_prescription, null, false);
        transferPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        transferPopup.setFocusable(true);
        transferPopup.setOutsideTouchable(false);

        transferPopup.setBackgroundDrawable(new BitmapDrawable());

        //设置界面透明度
        setWindowAlpha(0.4f);
        transferPopup.setAnimationStyle(R.style.popWindow_animation);
        transferWheel = (TransferWheel) popupView.findViewById(R.id.tansfer_wheel);
        // With offset 1, the wheel reports indices one higher than positions in wheelItems, and
        // the onSelected mapping undoes this: index 1 gives 0 (real-time) and index 3 gives 2
        // (next day).
        transferWheel.setOffset(1);
        transferWheel.setItems(Arrays.asList(wheelItems));
        // Reopening shows the last confirmed mode, since onDismiss copied transferMode back into
        // wheelSelection.
        transferWheel.setSeletion(wheelSelection);

        //监听关闭
        transferPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);//popup消失之后设置透明度恢复原状
                // Runs on every dismissal. After confirm it changes nothing, because transferMode
                // was just set from wheelSelection; after cancel it throws the pending choice
                // away.
                wheelSelection = transferMode;
            }
        });
        setupPopupListeners();
    }

    //弹出框监听
    private void setupPopupListeners() {
        //wheelview，修改转账方式
        transferWheel.setOnWheelViewListener(new TransferWheel.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Any other index leaves wheelSelection at its previous value.
                switch (selectedIndex) {
                    case 1:
                        wheelSelection = 0;
                        break;
                    case 2:
                        wheelSelection = 1;
                        break;
                    case 3:
                        wheelSelection = 2;
                        break;
                    default:
                        break;
                }

            }
        });

        popupView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferPopup.dismiss();
            }
        });

        popupView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel choice becomes the transfer mode only when it is confirmed here.
                transferMode = wheelSelection;
                // Each label is the wheelItems entry at the same index as the mode.
                switch (transferMode) {
                    case 0:
                        arriveTimeView.setText("实时到账");
                        break;
                    case 1:
                        arriveTimeView.setText("普通到账");
                        break;
                    case 2:
                        arriveTimeView.setText("次日到账");
                        break;

                    default:
                        break;
                }
                transferPopup.dismiss();
            }
        });
    }

    //转账到钱包
    public void requestAccountTransfer() {
        // The progress dialog shown here is dismissed in onResponse or onErrorResponse.
        dialog.show();
        transferRequest = new TransferToAcc();
        transferRequest.request.rcvId = payeeId;
        // rcvNm is read from extras again; it is the same value stored in payeeName.
        transferRequest.request.rcvNm = extras.getString("rcvNm");
        transferRequest.request.userNo = UserUtils.getUserNo();
        // actAmt carries the balance string exactly as received in payAccBal.
        transferRequest.request.actAmt = payAccountBalance;
        transferRequest.request.payAmt = MoneyUtils.toFen(amountStr);
        // payPassword was set by onPasswordConfirmed just before this method is called.
        transferRequest.request.payPwd = payPassword;
        transferRequest.request.mark = remarksEdit.getText().toString().trim();
        transferRequest.request.trRcvMod = transferMode + "";
        // The amount sent is MoneyUtils.toFen of the entered text, and trRcvMod is the mode
        // number as a string: "0" real-time, "1" normal, "2" next day.
        this.sendRequest(ApiPaths.TRANSFER_TO_ACCOUNT, transferRequest.request.toMap(),  this);
    }

    //银行卡转账
    private void submitBankCardTransfer(String smsCode, String ppdOutOrd, String upopTxnTm) {
        dialog.show();
        bankCardTransfer = new BnkCrdTransferToAcc();
        bankCardTransfer.request.rcvId = payeeId;
        bankCardTransfer.request.userNo = UserUtils.getUserNo();
        bankCardTransfer.request.smsCode = smsCode;
        // bankCard is non-null here. payMode becomes "bank" only after bankCard.bnkName was read
        // without throwing, and the field keeps the last non-null card.
        bankCardTransfer.request.qpAgrNo = bankCard.agrNo;
        // smsCode, ppdOutOrd and upopTxnTm come straight from the SMS popup through
        // onVerifyCodeConfirmed.
        bankCardTransfer.request.ppdOutOrd = ppdOutOrd;
        bankCardTransfer.request.upopTxnTm = upopTxnTm;
        // Uses the same amountStr as the account path, also converted with MoneyUtils.toFen.
        bankCardTransfer.request.payAmt = MoneyUtils.toFen(amountStr);
        bankCardTransfer.request.payPwd = payPassword;
        bankCardTransfer.request.mark = remarksEdit.getText().toString().trim();
        bankCardTransfer.request.trRcvMod = transferMode + "";
        this.sendRequest(ApiPaths.BANK_CARD_TRANSFER, bankCardTransfer.request.toMap(),  this);
    }



    @Override
    protected void initExtras() {
        amountEdit.addTextChangedListener(new ButtonStateWatcher(nextButton, amountEdit));
        //支付方式选择
        changeWayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen payment source returns through onBankCardSelected.
                bankCardPicker.show();
            }
        });

        //下一步：金额不为空时弹出密码框
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // amountStr is stored here and read later by both request builders and the SMS
                // popup, so it is set before the password dialog opens.
                amountStr = amountEdit.getText().toString().trim();

                // Only an empty amount is rejected here; any other text opens the password dialog.
                if (TextUtils.isEmpty(amountStr)) {
                    ToastUtils.show(context, "转账金额不能为空!");
                } else {

                    showPasswordDialog();

                }
            }
        });

        //选择到账时间
        arriveTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showPopup has to run first because it creates transferPopup anew on each tap.
                showPopup();
                transferPopup.showAtLocation(mainLayout, Gravity.BOTTOM, 0, 0);
            }
        });

    }




    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    public void onPasswordConfirmed(String password, String second, String third) {
        // Only the first argument is used; the verified password is kept for whichever request
        // follows.
        payPassword = password;
        // payMode is "account" unless payType TYPE_BANK_CARD set it to "bank"; the bank path needs an SMS code
        // before the request is sent.
        if (TextUtils.equals(payMode, "account")) {
            requestAccountTransfer();
        } else {
            showQuickPaySms();
        }


    }

    //设置界面透明度
    public void setWindowAlpha(float alpha) {
        // The alpha applies to the whole activity window: 0.4 while the popup is open and 1.0
        // after it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void showQuickPaySms() {
            // A new popup is made for each password confirmation. The activity is its callback, so
            // the entered code returns through onVerifyCodeConfirmed.
            smsPopup = new GetQuickPaySmsPopwind(this, this);
            // The amount is passed in fen, as in the requests, together with the selected
            // bankCard.
            smsPopup.bindPayInfo(MoneyUtils.toFen(amountStr), bankCard,
                    4098);
            smsPopup.toggle();


    }
    @Override
    public void onErrorResponse(String serviceType, MR_VolleyError error,String url) {
        // Only the progress dialog is closed; no message is shown, and the entered data stays.
        dialog.dismiss();
    }

    @Override
    public void onResponse(String serviceType, JSONObject response, String url) {
        dialog.dismiss();
        // The return code is read from the shared responseCommon, not from response. When
        // handleReturnCode reports that it handled the code, nothing else runs.
        if (ResponseChecker.handleReturnCode(context, MR_ApplicationController.responseCommon.getReturnCode(), extras)) {
            return;
        }
        // Both services share the same outcome. On "MCA00000" the mode is added to extras as
        // transfer_time (for example "2" for next day) and TransferResultActivity opens; otherwise
        // the server message is shown.
        if (TextUtils.equals(serviceType, ApiPaths.TRANSFER_TO_ACCOUNT)) {

            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                extras.putString("transfer_time", transferMode + "");
                ActivityNavigator.start(context, TransferResultActivity.class, "", extras);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }else if (TextUtils.equals(serviceType, ApiPaths.BANK_CARD_TRANSFER)) {

            if (TextUtils.equals("MCA00000", MR_ApplicationController.responseCommon.getReturnCode())) {
                extras.putString("transfer_time", transferMode + "");
                ActivityNavigator.start(context, TransferResultActivity.class, "", extras);
            } else {
                ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode. 86 is passed up and this screen closes; 96
        // opens this screen again with the same extras and closes the current one.
        switch (resultCode) {
            case 86:
                setResult(86);
                finish();
                break;
            case 96:
                setResult(resultCode);
                ActivityNavigator.start(context, TransferAmountActivity.class, "", extras);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBankCardSelected(int payType, EntityBankCardInfo bankCard) {
        // A null card keeps the previous card, but case TYPE_BANK_CARD reads the argument, so a null card
        // with that payType throws.
        if (bankCard != null) {
            this.bankCard = bankCard;
        }
        // payType is one of BankCardPicker's constants.
        switch (payType) {
            //余额支付方式
            case BankCardPicker.TYPE_CASH:
                transferWayView.setText("现金余额");
                payMode = "account";
                break;

            //银行卡支付方式
            case BankCardPicker.TYPE_BANK_CARD:

                // The label and payMode are updated only for payTypes TYPE_CASH and TYPE_BANK_CARD; any other payType
                // changes neither.
                transferWayView.setText(bankCard.bnkName + "（" + bankCard.crdNoLast + "）");
                payMode = "bank";
                break;

            default:
                break;
        }
    }

    @Override
    public void onVerifyCodeConfirmed(String smsCode, String ppdOutOrd, String upopTxnTm) {
        // The SMS popup calls this once the code is entered; it starts the bank card request.
        submitBankCardTransfer(smsCode, ppdOutOrd, upopTxnTm);
    }

}
